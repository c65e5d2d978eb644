/*
 * Holder for one frame header filled by FrameInfoUtils.getFrameInfo; unsigned wire values are
 * widened to int or long so they stay non-negative.
 */
package vstc.AVUSA.widgets.scalabletimebarview.bean;

/** 录像文件中每帧前面的帧头 */
public class FrameInfo {

	public long startCode;
	public int type; // 0 I帧 1 P帧
	public int streamId;
	public int miliTime;
	public long secondTime;
	public long frameNo;
	public long length; // 帧数据长度
	public int version;
	public int sessionId;

	public int getType() {
		return type;
	}

	public int getMiliTime() {
		return miliTime;
	}

	public long getSecondTime() {
		return secondTime;
	}
}
