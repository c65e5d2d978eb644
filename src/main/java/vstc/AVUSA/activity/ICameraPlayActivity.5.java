package vstc.AVUSA.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurface;
import com.meldelix.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.AudioPlayer;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.CustomBuffer;
import vstc.AVUSA.utilss.CustomBufferData;
import vstc.AVUSA.utilss.CustomBufferHead;
import vstc.AVUSA.utilss.DatabaseUtil;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

public class ICameraPlayActivity extends Activity implements
		View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener,
		CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener, GLFrameSurfaceListener,
	    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		BridgeService.BabyCallInterface {
	private Bitmap bitmap;
	private Bitmap bmp;
	private LinearLayout progress;
	private GLFrameSurface videoSurfaceView = null;
	private String cameraType = "0";
	private boolean isTakeVideo = false;
	private boolean isMutiPoint = false;
	public VideoRecorder videoRecorder;
	private long videotime = 0;
	public boolean needInit = true;
	private String strDID = null;
	private DatabaseUtil dbUtil;
	private String currentDid = null;

	Handler ppHandler = new Handler() {
		public void handleMessage(Message msg) {
			progress.setVisibility(View.GONE);
			isCanTouch = true;
		};
	};
	
	Handler viewHandler = new Handler(){
		public void handleMessage(Message msg) {
			videoSurfaceView.setBackgroundDrawable(null);
		}
	};

	private GLFrameRenderer mGLFRenderer = null;
	private int mVideoHeight = 0;
	private int mVideoWidth = 0;
	private boolean isInit = false;

	private boolean bDisplayFinished = true;

	public void setVideoData(String did, byte[] videobuf, int h264Data,
			int len, int width, int height, int time, int originFrameLen, int milistamp) {
		if (!did.equalsIgnoreCase(strDID) && !did.equalsIgnoreCase(currentDid)) {
			return;
		}
		if (progress.isShown()) {
			Message msg = ppHandler.obtainMessage();
			msg.sendToTarget();
		}
		
		Message msgs = new Message();
		msgs.obj = originFrameLen;
		speedHandler.sendMessage(msgs);
		
		if (!isInit) {
			isInit = true;
			timeHandler.removeMessages(0);
		}
		if (needInit) {
			needInit = false;
			if (h264Data == 1) {
				cameraType = "64";
			} else {
				cameraType = "0";
			}
		}
		if (h264Data == 1) {// H264
			if(videoSurfaceView.getBackground() != null){
				Message msg = viewHandler.obtainMessage();
				msg.sendToTarget();
			}
			int rgbLen = width * height;
			if (mGLFRenderer == null) {
				return;
			}
			if (mVideoWidth != width || mVideoHeight != height) {
				mGLFRenderer.setViewSize(width, height);
				mGLFRenderer.update(width, height);
				mVideoWidth = width;
				mVideoHeight = height;
			}
			PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
			frame.videoBuffer = videobuf;
			frame.width = width;
			frame.height = height;
			frame.h264Data = h264Data;
			mDisplayFrame = frame;
			mGLFRenderer.update(videobuf, rgbLen);
		} else {
			if (bDisplayFinished) {
				bDisplayFinished = false;
			} else {
				return;
			}
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("len", len);
			msg.obj = videobuf;
			msg.setData(b);
			msg.what = 2;
			videoHandler.sendMessage(msg);
		}
		if (isTakeVideo && videoRecorder != null && cameraType.equals("0")) {
			if (videotime == -1) {
				videotime = time;
			}
			videoRecorder.VideoRecordData(2, videobuf, width, height,
					(int) ((time - videotime) * 1000 + milistamp));
		}
	}

	public void callBackH264Data(String did, byte[] h264, int type, int size,
			int sessid, int version, int time, int miltime) {
		if (isTakeVideo) {
			if (videotime == -1) {
				videotime = time;
			}
			if (videoRecorder != null) {
				videoRecorder.VideoRecordData(type, h264, size, 0,
						(int) ((time - videotime) * 1000 + miltime));
			}
		}
	}

	private Bitmap getCameraSnapshot(){
		Bitmap bm = null;
		if (cameraType.equals("0")) {// RGB
			bm = bmp;
		} else {// H264
			bm = getH264Snapshot();
		}
		return bm;
	}

	private Bitmap getH264Snapshot() {
		Bitmap bitmap = null;
		if (mDisplayFrame != null) {
			int mwidth = mDisplayFrame.width;
			int mheight = mDisplayFrame.height;
			int frmsize = mwidth * mheight;
			if (frmsize > 0) {
				ByteBuffer rgb565 = PPPManager.shareInstance().getRgb565(mDisplayFrame);
				bitmap = Bitmap.createBitmap(mwidth, mheight,
						Bitmap.Config.RGB_565);
				bitmap.copyPixelsFromBuffer(rgb565);
			}
		}
		return bitmap;
	}

	private void setPositionPicture(int position) {
		bitmap = scaleBitmap(getCameraSnapshot());
		if (bitmap != null) {
			savePicToSDcard(bitmap, 1, position);
		}
	}

	/**
	 * Scales the bitmap down to a thumbnail sized from a fifth of the display.
	 */
	public Bitmap scaleBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int btmWidth = bmp.getWidth();
		int btmHeight = bmp.getHeight();
		int disWidth;
		int disHeidht;
		disWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
		disHeidht = getWindowManager().getDefaultDisplay().getHeight() / 5;
		Log.i("info", "缩放尺寸" + disWidth + "////" + disHeidht);
		float scaleW;
		float scaleH;
		scaleW = (float) disHeidht / btmWidth;
		scaleH = (float) disWidth / btmHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);
		return Bitmap.createBitmap(bmp, 0, 0, btmWidth, btmHeight, matrix, true);

	}
	
	private String getStrDate(){
		Date d = new Date();
    	SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
    	String strDate = f.format(d);
    	return strDate;
	}

	private synchronized void savePicToSDcard(Bitmap bmp, int type, int position) {
		if (bmp != null) {
			
			String strDate = getStrDate();
			dbUtil.open();
			Cursor cursor = dbUtil.queryVideoOrPictureByDate(strDID, strDate,"picture");
			Log.d("info", "takepicture cursor.size:"+cursor.getCount());
			int seri = cursor.getCount()+1;
			Log.d("info", "takepicture seri:"+seri);
			Log.d("info", "takepicture strDate:"+strDate);
			dbUtil.close();
			FileOutputStream fos = null;
			try {
				File div = null;
				if (type == 0) {
					div = new File(Environment.getExternalStorageDirectory(),
							"/DCIM/Camera");
				} else if (type == 1) {
					div = new File(Environment.getExternalStorageDirectory(),
							"/eye4/preset");
				}

				if (!div.exists()) {
					div.mkdirs();
				}
				File file = null;
				if (type == 0) {
					file = new File(div,  strDate+"_"+seri+strDID+ ".jpg");
				} else if (type == 1) {
					file = new File(div, strDID + "_" + position + ".jpg");
				}

				fos = new FileOutputStream(file);

				if (bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
					fos.flush();
					Log.d("tag", "takepicture success");
					if (type == 0) {
						dbUtil.open();
						dbUtil.createVideoOrPic(strDID, file.getAbsolutePath(), "picture", strDate);
						dbUtil.close();
						String filePath = file.getAbsolutePath();
						String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
						String name = fileName.substring(0,10);

						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ICameraPlayActivity.this, getResources().getString(R.string.ptz_takepic_ok), 500).show();
								Toast.makeText(ICameraPlayActivity.this, getResources().getString(R.string.success_save_to_sd), 500).show();
								
							}
						});
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
						if (bitmap != null && !bitmap.isRecycled()) {
							Log.i("info", "拍照回收");
							bitmap.recycle();
						}
					} else {
						savePresetBitmap(file.getAbsolutePath(), position);
					}
				}
			} catch (Exception e) {
				Log.d("tag", "exception:" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void savePresetBitmap(String path, int position) {
		String sp_name = strDID + "_preset";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		sp.edit().putString(strDID + "_" + position, path).commit();
	}

	private String getPresetBitmap(int position) {
		String sp_name = strDID + "_preset";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		String path = sp.getString(strDID + "_" + position, null);
		return path;
	}

	private boolean hasPresetBitmap() {
		String sp_name = strDID + "_preset";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		String path = null;
		boolean flag = false;
		for (int i = 1; i <= 5; i++) {
			path = sp.getString(strDID + "_" + i, null);
			if (path != null) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void savePresetResolution(int current) {
		String sp_name = strDID + "_resolution";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		sp.edit().putInt(strDID, current).commit();
	}

	private int getPresetResolution() {
		String sp_name = strDID + "_resolution";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		int path = sp.getInt(strDID, 2);
		return path;
	}
	private void saveTalkOrListener(int current) {
		String sp_name = strDID + "TalkOrListener";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		sp.edit().putInt(strDID, current).commit();
	}

	private int getTalkOrListener() {
		String sp_name = strDID + "TalkOrListener";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		int path = sp.getInt(strDID, 0);
		return path;
	}

	private void changeLocalPresetToNull(int position) {
		String sp_name = strDID + "_preset";
		SharedPreferences sp = this.getSharedPreferences(sp_name,
				Activity.MODE_PRIVATE);
		sp.edit().putString(strDID + "_" + position, null).commit();
	}
	private boolean queraPresetBitmap(int pos) {
		String path = getPresetBitmap(pos);
		return path != null;
	}

	private PPPManager.VideoFrame mDisplayFrame;
	private CustomBuffer AudioBuffer;
	private AudioPlayer audioPlayer;
	byte[] h264;
	private ImageView imgUp;
	private ImageView imgDown;
	private ImageView imgLeft;
	private ImageView imgRight;
	public void setAudioData(byte[] pcm, int len) {
		if (audioPlayer.isAudioPlaying()) {
			CustomBufferHead head = new CustomBufferHead();
			CustomBufferData data = new CustomBufferData();
			head.length = len;
			head.startcode = 0xff00ff;
			data.head = head;
			data.data = pcm;
			AudioBuffer.addData(data);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (isMutiPoint) {
		} else {
			float x1 = e1.getX();
			float x2 = e2.getX();
			float y1 = e1.getY();
			float y2 = e2.getY();
			float xx;
			float yy;
			if (x1 > x2) {
				xx = x1 - x2;
			} else {
				xx = x2 - x1;
			}
			if (y1 > y2) {
				yy = y1 - y2;
			} else {
				yy = y2 - y1;
			}

			if (xx > yy) {
				if (x1 > x2 && xx > 50.0f) {
					// left
					Log.d("tag", "向右");
					int k = 4;
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (y2 - y1 > 0.0f & Math.abs(yy) > 100.0f) {
								move2UpRight();
							} else if (y2 - y1 < 0.0f & Math.abs(yy) > 100.0f) {
								move2LowerRight();
							} else {
								move2Right();
							}
						}
						mGLFRenderer.screenMove((int) (xx / (float) k), 1);
					} else {
						if (y2 - y1 > 0.0f & Math.abs(yy) > 100.0f) {
							move2UpRight();
						} else if (y2 - y1 < 0.0f & Math.abs(yy) > 100.0f) {
							move2LowerRight();
						} else {
							move2Right();
						}
					}
				} else if (x1 < x2 && xx > 50.0f) {
					Log.d("tag", "向左");
					int k = 4;
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (y2 - y1 > 0.0f & Math.abs(yy) > 100.0f) {
								move2UpLeft();
							} else if (y2 - y1 < 0.0f & Math.abs(yy) > 100.0f) {
								move2LeftLower();
							} else {
								move2Left();
							}
						}
						mGLFRenderer.screenMove((int) (xx / (float) k), 2);
					} else {
						if (y2 - y1 > 0.0f & Math.abs(yy) > 100.0f) {
							move2UpLeft();
						} else if (y2 - y1 < 0.0f & Math.abs(yy) > 100.0f) {
							move2LeftLower();
						} else {
							move2Left();
						}
					}
				}

			} else {
				if (y1 > y2 && yy > 50.0f) {
					// down
					Log.d("tag", "向下");
					int k = 4;
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (x2 - x1 > 0.0f & Math.abs(xx) > 100.0f) {
								move2LowerRight();
							} else if (x2 - x1 < 0.0f & Math.abs(xx) > 100.0f) {
								move2LeftLower();
							} else {
								move2Down();
							}
						}
						mGLFRenderer.screenMove((int) (yy / (float) k), 3);
					} else {
						if (x2 - x1 > 0.0f & Math.abs(xx) > 100.0f) {
							move2LowerRight();
						} else if (x2 - x1 < 0.0f & Math.abs(xx) > 100.0f) {
							move2LeftLower();
						} else {
							move2Down();
						}
					}
				} else if (y1 < y2 && yy > 50.0f) {
					// up
					Log.d("tag", "向上");
					int k = 4;
					if (mGLFRenderer.getZoom()) {
						if (mGLFRenderer.getOffset()) {
							if (x2 - x1 > 0.0f & Math.abs(xx) > 100.0f) {
								move2UpRight();
							} else if (x2 - x1 < 0.0f & Math.abs(xx) > 100.0f) {
								move2UpLeft();
							} else {
								move2Up();
							}
						}
						mGLFRenderer.screenMove((int) (yy / (float) k), 4);
					} else {
						if (x2 - x1 > 0.0f & Math.abs(xx) > 100.0f) {
							move2UpRight();
						} else if (x2 - x1 < 0.0f & Math.abs(xx) > 100.0f) {
							move2UpLeft();
						} else {
							move2Up();
						}
					}
				}
			}
		}

		return false;
	}
	private boolean isControlPTZ;
	public void move2Right() {
		isControlPTZ = true;
		NativeCaller.PPPPPTZControl(strDID, 6);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.imageview_yin_xian);
		imgRight.setBackgroundResource(R.drawable.down_image);
		imgRight.startAnimation(animation);
		imgRight.setVisibility(View.INVISIBLE);
	}

	public void move2Left() {
		isControlPTZ = true;
		NativeCaller.PPPPPTZControl(strDID, 4);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.imageview_yin_xian);
		imgLeft.setBackgroundResource(R.drawable.right_image);
		imgLeft.startAnimation(animation);
		imgLeft.setVisibility(View.INVISIBLE);
	}

	public void move2Up() {
		isControlPTZ = true;
		NativeCaller.PPPPPTZControl(strDID, 0);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.imageview_yin_xian);
		imgUp.setBackgroundResource(R.drawable.up_image);
		imgUp.startAnimation(animation);
		imgUp.setVisibility(View.INVISIBLE);

	}

	public void move2Down() {
		isControlPTZ = true;
		NativeCaller.PPPPPTZControl(strDID, 2);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.imageview_yin_xian);
		imgDown.setBackgroundResource(R.drawable.left_image);
		imgDown.startAnimation(animation);
		imgDown.setVisibility(View.INVISIBLE);
	}
}
