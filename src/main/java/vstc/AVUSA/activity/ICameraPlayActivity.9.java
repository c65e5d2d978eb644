package vstc.AVUSA.activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.meldelix.decode.GLFrameSurfaceListener;
import java.util.List;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.rzi.DeviceControlDetailsActivity;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.CustomAudioRecorder;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends Activity implements OnClickListener, OnGestureListener, OnTouchListener, CustomAudioRecorder.AudioRecordResult, OnSeekBarChangeListener, GLFrameSurfaceListener, OnItemClickListener, OnItemLongClickListener, BridgeService.BabyCallInterface {

    private ImageView land_movetip;
    private LandFuntionAdapter mLandFuntionAdapter;
    private SeekBar mp3_seekBar;
    private ImageView mp3next;
    private ImageView mp3play_pause;
    private ImageView mp3previous;
    private Dialog musicDialog;
    private Dialog presetDialog;
    private ImageView prot_movetip;
    private RelativeLayout showFuntion_rlt;
    private Dialog talkDialog;
    int type;
    private boolean isBack = false;
    private Handler presetHandler = new Handler();
    private boolean isStartPresetCruise = false;
    private int cruiseCount = 0;
    private String strDID = null;
    private String pwd = null;
    private boolean bAudioStart = false;
    private boolean deleteFlag = false;


    class Getmap3Thread implements Runnable {

        @Override
        public void run() {
            // Poll the camera's MP3 play state once a second until the dialog is closed
            while (!isBack) {
                NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?" + "cmd=2000&command=8" + "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private List<RziInfraredDevice> RziInfraredDeviceList;

    public interface UpdateMp3Interface {
        void refrash(int type, int progress);
    }


    public class PresetDialog extends Dialog {

        private Context ctxt;
        private GridView preserView;
        private ImageView vertical_iv, horizontal_iv, cruise_iv;
        private TextView vertical_tv, horizontal_tv, cruise_tv;
        private FrameLayout vertical_frame, horizontal_frame, cruise_frame;
        private TextView edit_delete;
        private TextView cancel;

        private FinePresetAdapter mFinePresetAdapter;

        public PresetDialog(Context context, int theme) {
            super(context, theme);
            ctxt = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.v_presetview);

            preserView = (GridView) findViewById(R.id.preset_view);
            mFinePresetAdapter = new FinePresetAdapter(ICameraPlayActivity.this, this);
            preserView.setAdapter(mFinePresetAdapter);
            preserView.setNumColumns(5);

            preserView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (queraPresetBitmap(position + 1)) { // 当前位置已经装载预置位

                        // go to preset points 1 to 5
                        if (position == 0)
                            NativeCaller.PPPPPTZControl(strDID, 31);

                        else if (position == 1)
                            NativeCaller.PPPPPTZControl(strDID, 33);
                        else if (position == 2)
                            NativeCaller.PPPPPTZControl(strDID, 35);
                        else if (position == 3)
                            NativeCaller.PPPPPTZControl(strDID, 37);
                        else if (position == 4)
                            NativeCaller.PPPPPTZControl(strDID, 39);
                    } else {
                        addPreset(position + 1);
                    }

                    if (!hasPresetBitmap())
                        edit_delete.setVisibility(View.GONE);
                    else
                        edit_delete.setVisibility(View.VISIBLE);

                    deleteFlag = false;
                    if (mFinePresetAdapter != null)
                        mFinePresetAdapter.notifyDataSetChanged();
                }
            });

            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (presetDialog != null && presetDialog.isShowing()) {
                        presetDialog.dismiss();
                    }
                }
            });

            vertical_iv = (ImageView) findViewById(R.id.vertical_iv);
            horizontal_iv = (ImageView) findViewById(R.id.horizontal_iv);
            cruise_iv = (ImageView) findViewById(R.id.cruise_iv);

            vertical_tv = (TextView) findViewById(R.id.vertical_tv);
            horizontal_tv = (TextView) findViewById(R.id.horizontal_tv);
            cruise_tv = (TextView) findViewById(R.id.cruise_tv);

            vertical_frame = (FrameLayout) findViewById(R.id.vertical_frame);
            vertical_frame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    goVertTour();
                }
            });

            horizontal_frame = (FrameLayout) findViewById(R.id.horizontal_frame);
            horizontal_frame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    goHoriTour();
                }
            });

            cruise_frame = (FrameLayout) findViewById(R.id.cruise_frame);
            cruise_frame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!isStartPresetCruise) {

                        if(cruiseCount!=0){
                            cruiseCount=0;
                        }
                        isStartPresetCruise = true;
                        presetHandler.postDelayed(cruiseRunnable, 500);
                    } else {
                        isStartPresetCruise = false;
                    }
                    if (land_movetip.getVisibility() == View.VISIBLE) {
                        land_movetip.setVisibility(View.GONE);
                    }

                    if (prot_movetip.getVisibility() == View.VISIBLE) {
                        prot_movetip.setVisibility(View.GONE);
                    }
                }
            });

            edit_delete = (TextView) findViewById(R.id.edit_delete);
            if (!hasPresetBitmap())
                edit_delete.setVisibility(View.GONE);
            else
                edit_delete.setVisibility(View.VISIBLE);
            edit_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (!deleteFlag) {

                        deleteFlag = true;
                    } else {
                        deleteFlag = false;
                    }

                    if (mFinePresetAdapter != null) {
                        mFinePresetAdapter.notifyDataSetChanged();
                    }
                }
            });

            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }
    }

    public class FinePresetAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private PresetDialog presetDialog;

        public FinePresetAdapter(Context context,PresetDialog presetDialog) {
            mContext = context;
            this.presetDialog=presetDialog;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.v_preset_item, parent, false);

                viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);

                viewHolder.ic_delete = (ImageView) convertView.findViewById(R.id.ic_delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            updatePresetBitmap(viewHolder.mImg, position + 1, deleteFlag, viewHolder.ic_delete);
            viewHolder.ic_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    changeLocalPresetToNull(position + 1);

                    if (showFuntion_rlt.getVisibility() == View.VISIBLE) {
                        mLandFuntionAdapter.notifyDataSetChanged();
                    }
                    notifyDataSetChanged();


                    if (!hasPresetBitmap())
                        presetDialog.edit_delete.setVisibility(View.GONE);
                    else
                        presetDialog.edit_delete.setVisibility(View.VISIBLE);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            ImageView mImg;
            ImageView ic_delete;
        }
    }



    public class TalkDialog extends Dialog {
        private Context ctxt;
        private TextView cancel;
        private AnimationDrawable _animaition;

        public TalkDialog(Context context, int theme) {
            super(context, theme);
            ctxt = context;
            if (!bAudioStart) {
                goAudio();
            }

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.v_talk_view);

            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    goAudio();
                    if (talkDialog != null && talkDialog.isShowing()) {
                        talkDialog.dismiss();
                    }
                }
            });

            ImageView tView = (ImageView) findViewById(R.id.taling);
            tView.setBackgroundResource(R.drawable.v_talk_ainm);
            tView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:

                            _animaition.start();
                            goAudio();
                            goMicroPhone();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (_animaition.isRunning()) {
                                _animaition.stop();
                                goMicroPhone();
                                _animaition.start();
                                _animaition.stop();
                                goAudio();
                            }
                            break;
                    }

                    return true;
                }
            });
            _animaition = (AnimationDrawable) tView.getBackground();
            _animaition.setOneShot(false);

            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }

    }

    public class MusicDialog extends Dialog implements UpdateMp3Interface {
        private Context ctxt;
        private GridView preserView;
        private TextView cancel;

        private FinePresetAdapter mFinePresetAdapter;

        public MusicDialog(Context context, int theme) {
            super(context, theme);
            ctxt = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.play_camera_dialog_mp3);
            setupdateMp3Interface(this);
            isBack = false;

            new Thread(new Getmap3Thread()).start();

            mp3play_pause = (ImageView) findViewById(R.id.mp3_play_pause);
            mp3previous = (ImageView) findViewById(R.id.mp3_previous);
            mp3next = (ImageView) findViewById(R.id.mp3_next);
            mp3_seekBar = (SeekBar) findViewById(R.id.mp3_progress);
            mp3_seekBar.setOnSeekBarChangeListener(ICameraPlayActivity.this);
            mp3_seekBar.setMax(30);


            mp3play_pause.setOnClickListener(ICameraPlayActivity.this);
            mp3previous.setOnClickListener(ICameraPlayActivity.this);
            mp3next.setOnClickListener(ICameraPlayActivity.this);

            cancel = (TextView) findViewById(R.id.cancel);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.dismiss();
                    }
                }


            });

            getWindow().setWindowAnimations(R.style.AnimationPreview);
        }

        @Override
        public void refrash(int isPlay, int seek) {

            LogTools.e("seek" + seek+isPlay);
            if (isPlay == 1) {
                mp3play_pause.setBackgroundResource(R.drawable.mp3_play_normal);
            } else {
                mp3play_pause.setBackgroundResource(R.drawable.mp3_pause_normal);
            }
            mp3_seekBar.setProgress(seek);
        }
    }


    private class RZIDeviceonItemClick implements OnItemClickListener {

        public RZIDeviceonItemClick() {
        }

        @Override
        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {

            if (RziInfraredDeviceList.get(position).type.equals("Zigbee_Environment")) {
                Intent intent = new Intent(ICameraPlayActivity.this,
                        EnvironmentDetailsActivity.class);
                intent.putExtra("did",strDID);
                intent.putExtra("pwd",pwd);
                intent.putExtra("mac", RziInfraredDeviceList.get(position).getdeviceMac());
                startActivity(intent);
            }else{
                Intent intent = new Intent(ICameraPlayActivity.this,
                        DeviceControlDetailsActivity.class);
                intent.putExtra("did",strDID);
                intent.putExtra("pwd",pwd);
                intent.putExtra("pos", position);
                intent.putExtra("type", RziInfraredDeviceList.get(position).type);
                startActivity(intent);
            }
        }

    }

}
