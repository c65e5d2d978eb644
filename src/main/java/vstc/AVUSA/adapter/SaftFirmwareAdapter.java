/*
 * Backs a list of devices awaiting firmware upgrades, showing each device's current and server
 * versions, a snapshot and an upgrade button whose label and enabled state follow the item's
 * status code. The row button and oneKeyUpgrade record the device in LoginTokenDB, start the
 * native upgrade and set status 2. Each also starts a worker thread that waits 50 s and then posts
 * a service connection attempt every 2 s, until the status leaves 2 or the attempts run out.
 * BridgeService calls upgradePPPP with connection state; a connected device is set to status 3, a
 * broadcast is sent, and 3 s later the item is dropped from the list and the database. When the
 * list empties the activity is finished.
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

import vstc.AVUSA.activity.CFirmWareUpgradeActivity;
import vstc.AVUSA.bean.FrimwareUpgradeInfo;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.AsyncImageLoader;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * 设备固件升级列表适配器
 */
public class SaftFirmwareAdapter extends BaseAdapter implements BridgeService.OneUpgradePPPPNotifyInterface {
	public static final boolean D = false;
	private ArrayList<FrimwareUpgradeInfo> upgradeInfos;
	private LayoutInflater li;
	private Context context;
	private CFirmWareUpgradeActivity actyivity;
	/**
	 * Side length in pixels applied to each row's snapshot, used for both width and height.
	 */
	private int wh;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Opened and closed around each insert into the no-inspect table.
	 */
	private LoginTokenDB loginDB;


	/**
	 * Lets upgradePPPP ask for a refresh by message, so notifyDataSetChanged runs on the looper of
	 * the thread that built the adapter.
	 */
	Handler notifyDataSetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public AsyncImageLoader imageLode;// 图片加载

	public SaftFirmwareAdapter(Context context,
							   ArrayList<FrimwareUpgradeInfo> lUpgradeInfos,
							   CFirmWareUpgradeActivity actyivity, int wh) {
		this.context = context;
		this.upgradeInfos = lUpgradeInfos;
		this.li = LayoutInflater.from(context);
		this.actyivity = actyivity;
		this.wh = wh;
		loginDB = new LoginTokenDB(context);
		// Registers this adapter with BridgeService so that upgradePPPP receives device connection
		// state.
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
		return position;
	}

	/**
	 * Caches row views so a recycled convertView skips findViewById.
	 */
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView == null) {
			convertView = li.inflate(R.layout.upgrade_firmware_items, null);
			vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_upgrade_log);
			vh.tvNew = (TextView) convertView.findViewById(R.id.tv_upgrade_news);
			vh.tvNow = (TextView) convertView.findViewById(R.id.tv_upgrade_now);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_upgrade_name);
			vh.tvLog = (TextView) convertView.findViewById(R.id.tv_upgrade_log);
			vh.tvDis = (TextView) convertView.findViewById(R.id.tv_upgrade_hulue);
			vh.btnUpgrade = (Button) convertView.findViewById(R.id.btn_upgrade);
			vh.pb = (ProgressBar) convertView.findViewById(R.id.pb_upgrade);
			vh.rlLog = (RelativeLayout) convertView.findViewById(R.id.rl_upgrade_log);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Status codes as used here: 1 ready, 2 upgrading (disabled), 3 done (ok label, disabled),
		// 4 failed (re-enabled). Any other value leaves the button as the recycled row last had
		// it.
		if (upgradeInfos.get(position).getStatu() == 1) {
			vh.btnUpgrade.setText(context.getResources().getString(R.string.upgrade_for_one_up));
			vh.btnUpgrade.setEnabled(true);
			vh.btnUpgrade.setClickable(true);
			vh.btnUpgrade.setBackgroundResource(R.drawable.upgrade_btn_back);
		} else if (upgradeInfos.get(position).getStatu() == 2) {
			vh.btnUpgrade.setText(context.getResources().getString(R.string.upgrade_for_one_up2));
			vh.btnUpgrade.setClickable(false);
			vh.btnUpgrade.setEnabled(false);
			vh.btnUpgrade.setBackgroundResource(R.drawable.upgrade_btn_back1);
		} else if (upgradeInfos.get(position).getStatu() == 3) {
			vh.btnUpgrade.setText(context.getResources().getString(R.string.ok));
			vh.btnUpgrade.setEnabled(false);
			vh.btnUpgrade.setClickable(false);
			vh.btnUpgrade.setBackgroundResource(R.drawable.upgrade_btn_back1);
		} else if (upgradeInfos.get(position).getStatu() == 4) {
			vh.btnUpgrade.setText(context.getResources().getString(R.string.upgrade_for_one_upfail));
			vh.btnUpgrade.setEnabled(true);
			vh.btnUpgrade.setClickable(true);
			vh.btnUpgrade.setBackgroundResource(R.drawable.upgrade_btn_back);
		}

		// The snapshot is forced to a square of wh by wh pixels through new LinearLayout
		// parameters.
		ViewGroup.LayoutParams pl = vh.iv.getLayoutParams();
		pl = new LinearLayout.LayoutParams(wh, wh);
		vh.iv.setLayoutParams(pl);

		// Tapping the dis text removes this row through handler case 2, unless the item is
		// upgrading.
		MyClickListener mcl = new MyClickListener(position);
		vh.tvDis.setOnClickListener(mcl);

		vh.tvNew.setText(context.getResources().getString(R.string.upgrade_for_one_new)
				+ upgradeInfos.get(position).getServerVer());
		vh.tvNow.setText(context.getResources().getString(R.string.upgrade_for_one_now)
				+ upgradeInfos.get(position).getLocalVer());
		vh.tvName.setText(upgradeInfos.get(position).getName());
		String saPath = ContentCommon.BASE_SDCARD_IMAGES + upgradeInfos.get(position).getDid() + ".jpg";

		// The loader is given the device id; a null result shows the placeholder instead.
		Drawable drr = imageLode.loadDrawableFromURl(upgradeInfos.get(position).getDid());
		if (drr == null) {
			vh.iv.setBackgroundResource(R.drawable.camerlist_nosnapshot);
		} else vh.iv.setBackgroundDrawable(drr);

		vh.btnUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device is stored in the no-inspect table with 0 before the native upgrade
				// starts.
				loginDB.open();
				loginDB.insertNoInspectDid(upgradeInfos.get(position).getDid(), 0);
				loginDB.close();
				NativeCaller.UpgradeFirmware(upgradeInfos.get(position).getDid(), upgradeInfos.get(position).getDownServer(),
						upgradeInfos.get(position).getFilePath(), 0);
				// Status and button are updated at once, without waiting for the row to be
				// rebound.
				upgradeInfos.get(position).setStatu(2);
				((Button) v).setText(context.getResources().getString(R.string.upgrade_for_one_up2));
				((Button) v).setBackgroundResource(R.drawable.upgrade_btn_back1);
				((Button) v).setClickable(false);
				((Button) v).setEnabled(false);
				// The worker follows this object, not the position, so removals that shift the
				// list do not redirect it.
				final FrimwareUpgradeInfo item = upgradeInfos.get(position);
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {
							Thread.sleep(50 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Poll budget: i starts at 30 and is decremented before each check, so
						// there are 29 sleeps of 2 s (about 58 s after the first 50 s). If the
						// status is still 2 when i reaches 0, it becomes 4 and message 3 refreshes
						// the list.
						int i = 30;
						if (item != null) {
							while (item.getStatu() == 2) {
								--i;
								if (i <= 0) {
									item.setStatu(4);
									changePushHandler.sendEmptyMessage(3);
									break;
								}

								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Rechecked after the sleep because upgradePPPP may have set
								// status 3 meanwhile; message 2 asks changePushHandler to connect
								// with the stored credentials.
								if (item.getStatu() == 2) {
									Bundle b = new Bundle();
									b.putString("did", item.getDid());
									b.putString("user", item.getUser());
									b.putString("pwd", item.getPwd());
									Message ms = changePushHandler.obtainMessage();
									ms.what = 2;
									ms.obj = b;
									ms.sendToTarget();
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
	 * Case 1 runs after a device connects following its upgrade; case 2 removes an item from the
	 * list and from the upgrade table.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					final FrimwareUpgradeInfo info = (FrimwareUpgradeInfo) msg.obj;
					String did = info.getDid();
					// Broadcasts the device id, then schedules case 2 for the same item 3 s later
					// so the done row stays visible briefly.
					Intent service_t = new Intent("com.updata.tpush.server");
					service_t.putExtra("did", did);
					context.sendBroadcast(service_t);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message msgs = handler.obtainMessage();
							msgs.what = 2;
							msgs.obj = info;
							msgs.sendToTarget();
						}
					}, 3 * 1000);
					notifyDataSetChanged();
					break;
				case 2:
					FrimwareUpgradeInfo frimwareUpgradeInfo = (FrimwareUpgradeInfo) msg.obj;
					// Removes the first element equal to the given info, then deletes the device's
					// upgrade record.
					upgradeInfos.remove(frimwareUpgradeInfo);
					dbUtil.open();
					boolean boo = dbUtil.delUpgrade(frimwareUpgradeInfo.getDid());
					LogTools.LogWe("删除升级数据库did:" + frimwareUpgradeInfo.getDid() + ":" + boo);
					dbUtil.close();
					notifyDataSetChanged();
					// Once the last item is gone, the empty list is broadcast under "firmware" and
					// the hosting activity is closed.
					if (upgradeInfos.size() <= 0) {
						Intent intent = new Intent("com.uptopupgrade");
						intent.putParcelableArrayListExtra("firmware", upgradeInfos);
						context.sendBroadcast(intent);
						actyivity.finish();
					}
					break;
			}
		}
	};

	/**
	 * Case 1 sends a command string holding the bundle's pwd to the device; case 2 starts a
	 * service connection with did and pwd; case 3 only refreshes the list.
	 */
	Handler changePushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Bundle bb = (Bundle) msg.obj;
					NativeCaller.TransferMessage(bb.getString("did"), "set_update_push_user.cgi?loginuse=admin&loginpas="
							+ bb.getString("pwd") + "&user=admin&pwd=" + bb.getString("pwd"), 1);
					break;
				case 2:
					Bundle b = (Bundle) msg.obj;
					String did = b.getString("did");
					String user = b.getString("user");
					String pwd = b.getString("pwd");
					DisplayStatusUtil.connectByService(did, pwd, context);
					break;
				case 3:
					notifyDataSetChanged();
					break;

			}
		}
	};

	/**
	 * Param values 0 and 1 are ignored. For type 0 the camera status is stored, and param 2 marks
	 * a connection: the first item with the matching did becomes status 3 and goes to handler case
	 * 1. For example, a match at index 1 breaks with i = 1, below size, so no extra refresh is
	 * sent.
	 */
	@Override
	public void upgradePPPP(String did, int type, int param) {
		if (param != 0 && param != 1) {// 状态信息
			switch (type) {
				case 0:// PPPP状态
					LocalCameraData.upDateCameraStatus(did, param);
					if (param == 2) {// PPPP成功
						// 更改列表中状态,发起推送注册
						int i = 0;
						// i is declared outside the loop so that i equal to size afterwards means
						// no item matched.
						for (; i < upgradeInfos.size(); i++) {
							if (upgradeInfos.get(i).getDid().equals(did)) {
								upgradeInfos.get(i).setStatu(3);
								Message msgs = handler.obtainMessage();
								msgs.what = 1;
								msgs.obj = upgradeInfos.get(i);
								msgs.sendToTarget();
								break;
							}
						}
						// 列表中没有该设备时只刷新列表
						if (i >= upgradeInfos.size()) {
							notifyDataSetHandler.sendEmptyMessage(0);
						}
					}
					break;
			}
		}
	}


	/**
	 * Starts the upgrade for every item whose status is not 2, including done or failed ones. The
	 * database stays open across the loop, and each started item gets its own worker.
	 */
	public void oneKeyUpgrade() {
		loginDB.open();
		for (int upgradeNum = 0; upgradeNum < upgradeInfos.size(); upgradeNum++) {
			if (upgradeInfos.get(upgradeNum).getStatu() != 2) {
				loginDB.insertNoInspectDid(upgradeInfos.get(upgradeNum).getDid(), 0);
				NativeCaller.UpgradeFirmware(upgradeInfos.get(upgradeNum).getDid(), upgradeInfos.get(upgradeNum).getDownServer(),
						upgradeInfos.get(upgradeNum).getFilePath(), 0);
				upgradeInfos.get(upgradeNum).setStatu(2);
				notifyDataSetChanged();

				// The worker captures the item at construction, so it tracks that object even if
				// the list later changes.
				new Thread(new MyRunnable(upgradeNum)).start();
			}
		}
		loginDB.close();

	}

	/**
	 * Like the row button's worker, but with a budget of 15 and a reset to status 1 (ready) on
	 * timeout instead of 4. The credentials are read once, before polling.
	 */
	class MyRunnable implements Runnable {

		private int myPossion;

		private FrimwareUpgradeInfo myInfo;

		public MyRunnable(int possion) {
			this.myPossion = possion;
			this.myInfo = upgradeInfos.get(possion);
		}

		@Override
		public void run() {
			try {
				Thread.sleep(50 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Trace: i goes 14, 13, … and the fifteenth check reaches 0, so 14 polls of 2 s follow
			// the 50 s wait (about 78 s in all).
			int i = 15;
			if (myInfo != null) {
				int temp = myInfo.getStatu();
				String did_temp = myInfo.getDid();
				String user = myInfo.getUser();
				String pwd = myInfo.getPwd();
				while (temp == 2) {
					--i;
					if (i <= 0) {
						myInfo.setStatu(1);
						changePushHandler.sendEmptyMessage(3);
						break;
					}
					try {
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The status is reread after each sleep; any value other than 2 ends the loop
					// without another connection attempt.
					temp = myInfo.getStatu();
					if (temp != 2) {
						break;
					}
					Bundle b = new Bundle();
					b.putString("did", did_temp);
					b.putString("user", user);
					b.putString("pwd", pwd);
					Message msg = changePushHandler.obtainMessage();
					msg.what = 2;
					msg.obj = b;
					msg.sendToTarget();
				}
			}
		}
	}

	/**
	 * Opened by handler case 2 to delete a device's upgrade record.
	 */
	private DatabaseUtil dbUtil;

	/**
	 * Fades an image in the first time its URI finishes loading. The URIs are kept in a static
	 * synchronized list shared by all instances, so each URI fades only once while the class is
	 * loaded.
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
	 * Holds the row position from bind time and asks handler case 2 to remove that item unless it
	 * is upgrading.
	 */
	class MyClickListener implements View.OnClickListener {

		int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (upgradeInfos.get(position).getStatu() != 2) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = upgradeInfos.get(position);
				msg.sendToTarget();
			}
		}
	}
}
