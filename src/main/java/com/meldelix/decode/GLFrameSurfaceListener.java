package com.meldelix.decode;

/** 视频画面的播放状态 */
public interface GLFrameSurfaceListener {

	/**
	 * Called at playback start; onPlayState reports later states as a raw int.
	 */
	void onPlayStart();

	void onPlayState(int state);
}
