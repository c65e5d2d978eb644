/*
 * Backs a list of cameras awaiting a firmware upgrade, one row per FrimwareUpgradeInfo, whose
 * statu value (1 not upgraded, 2 upgrading, 3 upgraded, 4 failed) drives each row's button. An
 * upgrade, started from a row button or from oneKeyUpgrade, writes the device to LoginTokenDB,
 * calls NativeCaller.UpgradeFirmware, sets statu 2 and starts a thread that waits 50 s and then
 * asks changePushHandler every 2 s to reconnect until the status changes or its retries run out.
 * Because the constructor registers the adapter with BridgeService, upgradePPPP receives device
 * reports; a report of 2 marks the entry upgraded, and handler broadcasts it, then removes it from
 * the list and the database 3 s later. When the list empties, the activity finishes. Background
 * threads reach the UI only through the three Handlers, which bind to the looper of the thread
 * that builds the adapter.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import vstc.AVUSA.bean.FrimwareUpgradeInfo;
import vstc.AVUSA.client.R;
import vstc.AVUSA.client.camerset.OneUpgradeFirmwareActivity;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.AsyncImageLoader;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**一键升级的适配器 */
public class OneUpgradeFirmwareAdapter extends BaseAdapter implements BridgeService.OneUpgradePPPPNotifyInterface {
	public static final boolean D = false;
	private Context context;
	private ArrayList<FrimwareUpgradeInfo> upgradeInfos;
	private LayoutInflater li;
	private OneUpgradeFirmwareActivity actyivity;
	/**
	 * Side length in pixels; getView gives each row's image view a wh by wh square.
	 */
	private int wh;
	private LoginTokenDB loginDB;
	private DatabaseUtil dbUtil;

	public AsyncImageLoader imageLode;

	public OneUpgradeFirmwareAdapter(Context context,
			ArrayList<FrimwareUpgradeInfo> upgradeInfos,
			OneUpgradeFirmwareActivity actyivity, int wh) {
		this.context = context;
		this.upgradeInfos = upgradeInfos;
		li = LayoutInflater.from(context);
		this.actyivity = actyivity;
		this.wh = wh;
		loginDB = new LoginTokenDB(context);
		// From here on, BridgeService status reports for devices reach upgradePPPP.
		BridgeService.setOneUpgradePPPPNotifyInterface(this);
		dbUtil = new DatabaseUtil(context);
		imageLode = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return upgradeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return upgradeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids shift whenever handler case 2 removes an entry.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;

		if (convertView == null) {
			convertView = li.inflate(R.layout.upgrade_firmware_items, null);
			viewHolder = new ViewHolder();

			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_upgrade_log);
			viewHolder.tvNew = (TextView) convertView.findViewById(R.id.tv_upgrade_news);
			viewHolder.tvNow = (TextView) convertView.findViewById(R.id.tv_upgrade_now);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_upgrade_name);
			viewHolder.tvLog = (TextView) convertView.findViewById(R.id.tv_upgrade_log);
			viewHolder.tvDis = (TextView) convertView.findViewById(R.id.tv_upgrade_hulue);
			viewHolder.btnUpgrade = (Button) convertView.findViewById(R.id.btn_upgrade);
			viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb_upgrade);
			viewHolder.rlLog = (RelativeLayout) convertView.findViewById(R.id.rl_upgrade_log);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据标记设置按钮状态和文字
		if (upgradeInfos.get(position).getStatu() == 1) {
			// 未升级
			viewHolder.btnUpgrade.setText(context.getResources().getString(R.string.upgrade_for_one_up));
			viewHolder.btnUpgrade.setEnabled(true);
			viewHolder.btnUpgrade.setClickable(true);
			viewHolder.btnUpgrade.setBackgroundResource(R.drawable.upgrade_btn_back);
		} else if (upgradeInfos.get(position).getStatu() == 2) {
			// 升级中
			viewHolder.btnUpgrade.setText(context.getResources().getString(R.string.upgrade_for_one_up2));
			viewHolder.btnUpgrade.setClickable(false);
			viewHolder.btnUpgrade.setEnabled(false);
			viewHolder.btnUpgrade.setBackgroundResource(R.drawable.upgrade_btn_back1);
		} else if (upgradeInfos.get(position).getStatu() == 3) {
			// 已升级
			viewHolder.btnUpgrade.setText(context.getResources().getString(R.string.ok));
			viewHolder.btnUpgrade.setEnabled(false);
			viewHolder.btnUpgrade.setClickable(false);
			viewHolder.btnUpgrade.setBackgroundResource(R.drawable.upgrade_btn_back1);
		} else if (upgradeInfos.get(position).getStatu() == 4) {
			// 升级失败
			viewHolder.btnUpgrade.setText(context.getResources().getString(R.string.upgrade_for_one_upfail));
			viewHolder.btnUpgrade.setEnabled(true);
			viewHolder.btnUpgrade.setClickable(true);
			viewHolder.btnUpgrade.setBackgroundResource(R.drawable.upgrade_btn_back);
		}
		viewHolder.iv.getLayoutParams();
		// This replaces the image view's layout params with fresh LinearLayout params, so the
		// square size holds however the row was inflated.
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
		viewHolder.iv.setLayoutParams(lp);
		// A new listener per bind ties the tvDis click to this row's current position.
		MyClickListener clickListener = new MyClickListener(position);
		viewHolder.tvDis.setOnClickListener(clickListener);
		viewHolder.tvNew.setText(context.getResources().getString(R.string.upgrade_for_one_new)+ upgradeInfos.get(position).getServerVer());
		viewHolder.tvNow.setText(context.getResources().getString(R.string.upgrade_for_one_now)+ upgradeInfos.get(position).getLocalVer());
		viewHolder.tvName.setText(upgradeInfos.get(position).getName());

		String imagepath = ContentCommon.BASE_SDCARD_IMAGES
				+ upgradeInfos.get(position).getDid() + ".jpg";
		// 获取本地图片
		Drawable drawable = imageLode.loadDrawableFromURl(upgradeInfos
				.get(position).getDid());
		// loadDrawableFromURl is given the device id; a null result shows the no-snapshot
		// placeholder.
		if (drawable == null) {
			viewHolder.iv.setBackgroundResource(R.drawable.camerlist_nosnapshot);
		} else {
			viewHolder.iv.setBackgroundDrawable(drawable);
		}

		// 升级按钮的响应事件
		viewHolder.btnUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDB.open();
				// 设置升级不检查是否上线
				loginDB.insertNoInspectDid(upgradeInfos.get(position).getDid(),
						0);
				loginDB.close();

				// 升级动作
				NativeCaller.UpgradeFirmware(upgradeInfos.get(
						position).getDid(), upgradeInfos.get(position)
						.getDownServer(), upgradeInfos.get(position)
						.getFilePath(), 0);
				// Statu is set before the button is changed, so later rebinds of this row also
				// show it disabled.
				upgradeInfos.get(position).setStatu(2);
				// The polling thread keeps the object, not the position, so it keeps tracking the
				// right device after other entries are removed.
				final FrimwareUpgradeInfo info = upgradeInfos.get(position);
				((Button) v).setText(context.getResources().getString(
						R.string.upgrade_for_one_up2));
				((Button) v).setBackgroundResource(R.drawable.upgrade_btn_back1);

				((Button) v).setClickable(false);
				((Button) v).setEnabled(false);
				// 轮询升级状态 超时则标记为升级失败
				new Thread(new Runnable() {
					public void run() {
						try {
							// Polling starts only after a fixed 50 s wait.
							Thread.sleep(50000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						// t is decremented before the check, so starting from 30 there are 29
						// reconnect requests, about 58 s of polling, roughly 108 s in all before
						// the row is marked failed.
						int t = 30; // 轮询次数,每次间隔2秒
						// If the entry was removed during the wait, for example by a tvDis click,
						// the thread ends without polling.
						if (upgradeInfos.contains(info)) {
							while (info.getStatu() == 2) {

								t--;
								if (t <= 0) {
									// A report of 2 sets statu to 3 and ends the loop early;
									// running out of tries marks it 4, and message 3 refreshes the
									// list on the handler's thread.
									info.setStatu(4);
									changePushHandler.sendEmptyMessage(3); // 通知刷新
									return;
								}
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// Reconnects are asked for only while the entry is still listed;
								// if it was removed while still at 2, the loop runs until t
								// reaches zero.
								if (upgradeInfos.contains(info)) {
									Bundle bundle = new Bundle();
									bundle.putString("did", info.getDid());
									bundle.putString("user",
											info.getUser());
									bundle.putString("pwd", info.getPwd());
									Message msg = changePushHandler
											.obtainMessage();
									// changePushHandler case 2 reconnects through
									// DisplayStatusUtil.connectByService with the bundle's did and
									// pwd.
									msg.what = 2;
									msg.obj = bundle;
									msg.sendToTarget();
								}
							}

						}

					}
				}).start();
			}
		});

		return convertView;
	}

	/**
	 * 一键升级的响应状态
	 * */
	@Override
	public void upgradePPPP(String did, int type, int param) {
		switch (type) {
		case 0:
			// Only type 0 is handled; params 0 and 1 are dropped, and every other value is stored
			// in LocalCameraData before the check for 2.
			if (param == 0) return;
			if (param == 1) return;
			LocalCameraData.upDateCameraStatus(did, param);
			if (param == 2) {
				boolean found = false;
				// Only the first entry with a matching did is marked 3; that also stops its
				// polling thread's loop.
				for (int i = 0; i < upgradeInfos.size(); i++) {
					if (upgradeInfos.get(i).getDid().equals(did)) {
						upgradeInfos
								.get(i)
								.setStatu(3);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = upgradeInfos.get(i);
						msg.sendToTarget();
						found = true;
						break;
					}
				}
				// A did not in the list still triggers a refresh.
				if (!found) {
					notifyDataSetHandler.sendEmptyMessage(0);
				}
			}

			break;
		}
	}

	/**
	 * Refreshes the list on this handler's thread for reports about devices the list does not
	 * hold.
	 */
	Handler notifyDataSetHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Broadcasts the did, then three seconds later sends case 2 for the same info, so the
			// row shows as done briefly before it is removed.
			case 1:
				final FrimwareUpgradeInfo frimwareUpgradeInfo = (FrimwareUpgradeInfo) msg.obj;
				String did = frimwareUpgradeInfo.getDid();
				Intent intentT = new Intent("com.updata.tpush.server");
				intentT.putExtra("did", did);
				context.sendBroadcast(intentT);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = frimwareUpgradeInfo;
						msg.sendToTarget();
					}
				}, 3 * 1000);

				notifyDataSetChanged();

				break;
			case 2:
				// Removal goes by object equality; MyClickListener also sends this case, so a
				// dismissed row is deleted from the list and the database just as a finished one
				// is.
				FrimwareUpgradeInfo removedInfo = (FrimwareUpgradeInfo) msg.obj;
				upgradeInfos.remove(removedInfo);
				// 删除数据库中的info
				dbUtil.open();
				boolean isSuccess = dbUtil.delUpgrade(removedInfo.getDid());
				LogTools.LogWe("删除升级数据库did:" + removedInfo.getDid() + ":"
						+ isSuccess);
				dbUtil.close();
				notifyDataSetChanged();
				// Once nothing is left, the empty list is broadcast and the activity is closed.
				if (upgradeInfos.size() <= 0) {
					Intent intent = new Intent("com.uptopupgrade");
					intent.putParcelableArrayListExtra("firmware",
							upgradeInfos);
					context.sendBroadcast(intent);
					actyivity.finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 一键升级对设备的监听
	 * */
	Handler changePushHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Builds a set_update_push_user.cgi command with user fixed to admin and the bundle's
			// pwd used as both login and new password, then sends it to the did through
			// NativeCaller.TransferMessage.
			case 1:
				Bundle bundle = (Bundle) msg.obj;
				String cmd = "set_update_push_user.cgi?loginuse=admin&loginpas="
						+ bundle.getString("pwd")
						+ "&user=admin&pwd="
						+ bundle.getString("pwd");
				NativeCaller.TransferMessage(bundle.getString("did"), cmd, 1);
				break;
			case 2:
				Bundle dundle = (Bundle) msg.obj;
				String did = dundle.getString("did");
				String user = dundle.getString("user");
				String pwd = dundle.getString("pwd");
				DisplayStatusUtil.connectByService(did, pwd, context);
				break;
			case 3:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 加载图片的
	 * */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; the static
	 * synchronized list makes that record shared by all instances for the life of the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * holder
	 * */
	class ViewHolder {
		ImageView iv;
		TextView tvNew;
		TextView tvNow;
		TextView tvName;
		TextView tvLog;
		TextView tvDis;
		Button btnUpgrade;
		ProgressBar pb;
		RelativeLayout rlLog;
	}

	/**
	 * 详情的响应事件
	 * */
	class MyClickListener implements View.OnClickListener {

		int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored while the row is upgrading; otherwise the entry is removed via
			// handler case 2.
			if (upgradeInfos.get(position).getStatu() != 2) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = upgradeInfos.get(position);
				msg.sendToTarget();
			}
		}

	}

	/**
	 * Same polling as the row button's thread, but with fewer tries, and on timeout the row goes
	 * back to 1 instead of 4.
	 */
	class MyRunnable implements Runnable {

		private int position;
		private FrimwareUpgradeInfo info;

		public MyRunnable(int position) {
			this.position = position;
			// Captured once here, so the thread follows this object even if positions shift before
			// it runs.
			this.info = upgradeInfos.get(position);
		}

		@Override
		public void run() {
			try {
				Thread.sleep(50000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Starting from 15 gives 14 reconnect requests, about 28 s after the 50 s wait, before
			// the status is reset.
			int t = 15; // 轮询次数,每次间隔2秒
			if (upgradeInfos.contains(info)) {
				// Did, user and pwd are read once, so every request in the loop uses these values.
				String did = info.getDid();
				String user = info.getUser();
				String pwd = info.getPwd();

				while (info.getStatu() == 2) {
					t--;
					if (t <= 0) {
						info.setStatu(1);
						changePushHandler.sendEmptyMessage(3);
						return;
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putString("did", did);
					bundle.putString("user", user);
					bundle.putString("pwd", pwd);
					Message msg = changePushHandler.obtainMessage();
					msg.what = 2;
					msg.obj = bundle;
					msg.sendToTarget();
				}

			}
		}
	}

	/**
	 * 一键升级的动作
	 * */
	public void oneKeyUpgrade() {
		// The database is opened once for the whole loop and closed after it.
		loginDB.open();
		for (int i = 0; i < upgradeInfos.size(); i++) {
			// Only entries already at 2 are skipped; entries at 1, 3 or 4 are all started again.
			if (upgradeInfos.get(i).getStatu() == 2)
				continue;
			// 设置升级不检查是否上线
			loginDB.insertNoInspectDid(upgradeInfos.get(i).getDid(), 0);
			NativeCaller.UpgradeFirmware(upgradeInfos.get(i).getDid(),
					upgradeInfos.get(i).getDownServer(), upgradeInfos.get(i)
							.getFilePath(), 0);

			upgradeInfos.get(i).setStatu(2);
			notifyDataSetChanged();
			// One polling thread is started for each upgrade begun here.
			new Thread(new MyRunnable(i)).start();
		}
		loginDB.close();
	}

}
