/*
 * Shows up to four camera streams in a two-by-two grid and routes incoming frames, connection
 * states and taps to the matching slot. onCreate reads four device ids and a page index from the
 * arguments and registers this fragment with IFourPlayActivity under that page. initOpenGL then
 * tags each GL surface and progress bar with its slot's id. refreshStatus picks the slot whose
 * surface tag equals the id it is given. When h264Data is 1 it hands the buffer to that slot's
 * GLFrameRenderer; otherwise it posts the bytes to jepgDataHandler, which decodes a bitmap and
 * sets it as the surface background. Status changes and progress-bar hiding go through Handler
 * messages instead of touching the views directly.
 */
package vstc.AVUSA.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurface;

import vstc.AVUSA.activity.IFourPlayActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.net.okhttp.FinalConstants;
import vstc.AVUSA.utilss.DisplayStatusUtil;
import vstc.AVUSA.utilss.LogTools;

/**
 * Implements RefreshVideoInterface so IFourPlayActivity can push frames for this page's four
 * devices into refreshStatus.
 */
public class FourPlayFragment extends Fragment implements IFourPlayActivity.RefreshVideoInterface {
    /**
     * Slots 0 to 3 are bound in initOpenGL to showimage0..3 and to the top-left, top-right,
     * bottom-left and bottom-right frames, each tagged with did0..did3.
     */
    private GLFrameSurface videoSurfaceView0 = null;
    private GLFrameSurface videoSurfaceView1 = null;
    private GLFrameSurface videoSurfaceView2 = null;
    private GLFrameSurface videoSurfaceView3 = null;

    /**
     * One renderer per surface, created and attached in initOpenGL. refreshStatus resizes it and
     * feeds it frame buffers when h264Data is 1.
     */
    private GLFrameRenderer mGLFRenderer0;
    private GLFrameRenderer mGLFRenderer1;
    private GLFrameRenderer mGLFRenderer2;
    private GLFrameRenderer mGLFRenderer3;
    /**
     * Latest decoded image per slot, numbered from 1: bmp1 belongs to slot 0 and bmp4 to slot 3.
     */
    private Bitmap bmp1;
    private Bitmap bmp2;
    private Bitmap bmp3;
    private Bitmap bmp4;
    private TextView tvState0;
    private TextView tvState1;
    private TextView tvState2;
    private TextView tvState3;
    private ProgressBar par0;
    private ProgressBar par1;
    private ProgressBar par2;
    private ProgressBar par3;
    private TextView tvname0;
    private TextView tvname1;
    private TextView tvname2;
    private TextView tvname3;

    /**
     * Device ids for slots 0 to 3. An id of "0" acts as an empty slot: taps on it are ignored, and
     * UpdataCameraStatus maps it to index -1, which matches no progress bar.
     */
    private String did0, did1, did2, did3;
    private FrameLayout topLeftFrame;
    private FrameLayout topRightFrame;
    private FrameLayout bottomLeftFrame;
    private FrameLayout bottomRightFrame;

    /**
     * Last frame size given to each renderer, numbered from 1 for slots 0 to 3. They start at 0,
     * so the first frame with a nonzero size always triggers setViewSize and update.
     */
    private int mVideoWidth1 = 0;
    private int mVideoHeight1 = 0;
    private int mVideoWidth2 = 0;
    private int mVideoHeight2 = 0;
    /**
     * For slots 1 to 3, the flag is cleared while a decode is in progress and set again on success
     * or on decode failure. A message that arrives while it is false is dropped.
     */
    private boolean bDisplayFinished2 = true;
    private int mVideoWidth3 = 0;
    private int mVideoHeight3 = 0;
    private boolean bDisplayFinished3 = true;
    private int mVideoWidth4 = 0;
    private int mVideoHeight4 = 0;
    private boolean bDisplayFinished4 = true;

    // Decodes JPEG frames and shows them as the background of the matching surface
    private Handler jepgDataHandler = new Handler() {
        // arg1 is the slot index (0 to 3), obj is the encoded image bytes and arg2 is the number
        // of valid bytes in that array.
        public void handleMessage(Message msg) {
            // The display-size lookups below go through getActivity(), so a detached fragment must
            // return before reaching them.
            if (getActivity() == null) {
                return; // the page has left its screen
            }
            int index = msg.arg1;
            byte[] buf = (byte[]) msg.obj;
            int len = msg.arg2;
            switch (index) {
                case 0:
                    // jpg
                    Log.e("info", "000");
                    Log.e("info", "1111");
                    // decodeByteArray returns null for data it cannot decode. The break then
                    // leaves the surface's previous background in place.
                    bmp1 = BitmapFactory.decodeByteArray(buf, 0, len);
                    if (bmp1 == null) {
                        Log.d("info", "bmp can't be decode...");
                        break;
                    }
                    Log.e("info", "222");
                    // The bitmap is scaled to half the display in each direction: a 1080x1920
                    // display gives a 540x960 image for one grid cell.
                    int w = getActivity().getWindowManager().getDefaultDisplay()
                            .getWidth() / 2;
                    int h = getActivity().getWindowManager().getDefaultDisplay()
                            .getHeight() / 2;
                    Bitmap bitmap = Bitmap.createScaledBitmap(bmp1, w, h, true);
                    Drawable drawable = new BitmapDrawable(bitmap);
                    videoSurfaceView0.setBackgroundDrawable(drawable);
                    Log.e("info", "3333");
                    break;
                case 1:
                    // A frame for slot 1 is decoded only when the previous one has finished,
                    // otherwise it is discarded.
                    if (bDisplayFinished2) {
                        bDisplayFinished2 = false;
                        bmp2 = BitmapFactory.decodeByteArray(buf, 0, len);
                        if (bmp2 == null) {
                            Log.d("info", "bmp can't be decode...");
                            // The flag is restored on failure as well; without this, one bad frame
                            // would block every later frame for slot 1.
                            bDisplayFinished2 = true;
                            break;
                        }
                        int w1 = getActivity().getWindowManager()
                                .getDefaultDisplay().getWidth() / 2;
                        int h1 = getActivity().getWindowManager()
                                .getDefaultDisplay().getHeight() / 2;
                        Bitmap bitmap1 = Bitmap.createScaledBitmap(bmp2, w1,
                                h1, true);
                        Drawable drawable1 = new BitmapDrawable(bitmap1);
                        videoSurfaceView1.setBackgroundDrawable(drawable1);
                        bDisplayFinished2 = true;
                    }
                    break;
                case 2:
                    if (bDisplayFinished3) {
                        bDisplayFinished3 = false;
                        bmp3 = BitmapFactory.decodeByteArray(buf, 0, len);
                        if (bmp3 == null) {
                            Log.d("info", "bmp can't be decode...");
                            bDisplayFinished3 = true;
                            break;
                        }
                        int w2 = getActivity().getWindowManager()
                                .getDefaultDisplay().getWidth() / 2;
                        int h2 = getActivity().getWindowManager()
                                .getDefaultDisplay().getHeight() / 2;
                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bmp3, w2,
                                h2, true);
                        Drawable drawable2 = new BitmapDrawable(bitmap2);
                        videoSurfaceView2.setBackgroundDrawable(drawable2);
                        bDisplayFinished3 = true;
                    }
                    break;
                case 3:
                    if (bDisplayFinished4) {
                        bDisplayFinished4 = false;
                        bmp4 = BitmapFactory.decodeByteArray(buf, 0, len);
                        if (bmp4 == null) {
                            Log.d("info", "bmp can't be decode...");
                            bDisplayFinished4 = true;
                            break;
                        }
                        int w4 = getActivity().getWindowManager()
                                .getDefaultDisplay().getWidth() / 2;
                        int h4 = getActivity().getWindowManager()
                                .getDefaultDisplay().getHeight() / 2;
                        Bitmap bitmap4 = Bitmap.createScaledBitmap(bmp4, w4,
                                h4, true);
                        Drawable drawable4 = new BitmapDrawable(bitmap4);
                        videoSurfaceView3.setBackgroundDrawable(drawable4);
                        bDisplayFinished4 = true;
                    }
                    break;
            }
        }
    };
    /**
     * The empty constructor is what Android calls when it recreates the fragment. Its ids and page
     * then come only from the saved arguments that onCreate reads.
     */
    public FourPlayFragment() {
    }

    /**
     * Sets the fields directly and also stores them in the arguments bundle, so onCreate can
     * restore the same values after recreation.
     */
    public FourPlayFragment(String did00, String did11, String did22, String did33, int page) {
        current = page;
        did0 = did00;
        did1 = did11;
        did2 = did22;
        did3 = did33;
        Bundle args = new Bundle();
        args.putString("did0", did00);
        args.putString("did1", did11);
        args.putString("did2", did22);
        args.putString("did3", did33);
        args.putInt("page", page);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set. The five-argument constructor supplies them; the empty
        // constructor alone does not.
        current = getArguments().getInt("page");
        did0 = getArguments().getString("did0");
        did1 = getArguments().getString("did1");
        did2 = getArguments().getString("did2");
        did3 = getArguments().getString("did3");
        // Registration is keyed by page index, so the activity can route frames and status to the
        // fragment that shows that page.
        IFourPlayActivity.setRefreshVideoInterface(this, current);
    }

    @Override
    public void onPause() {
        LogTools.e("fourfragment --onPause");
        super.onPause();
    }

    /**
     * Page index taken from the arguments and used as the registration key in onCreate.
     */
    private int current;

    @Override
    public void onStop() {
        LogTools.e("fourfragment---onStop");
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the four-cell layout and wires every slot before the view is returned.
        View rootView = inflater.inflate(R.layout.playfourpage, null);
        initOpenGL(rootView);
        return rootView;

    }

    /**
     * Each surface is tagged with its device id, and those tags are what refreshStatus compares
     * against. The client version is set before the renderer is attached.
     */
    private void initOpenGL(View rootView) {
        videoSurfaceView0 = (GLFrameSurface) rootView.findViewById(R.id.showimage0);
        videoSurfaceView0.setTag(did0);
        videoSurfaceView0.setEGLContextClientVersion(2);
        mGLFRenderer0 = new GLFrameRenderer(videoSurfaceView0);
        videoSurfaceView0.setRenderer(mGLFRenderer0);

        videoSurfaceView1 = (GLFrameSurface) rootView.findViewById(R.id.showimage1);
        videoSurfaceView1.setTag(did1);
        videoSurfaceView1.setEGLContextClientVersion(2);
        mGLFRenderer1 = new GLFrameRenderer(videoSurfaceView1);
        videoSurfaceView1.setRenderer(mGLFRenderer1);

        videoSurfaceView2 = (GLFrameSurface) rootView.findViewById(R.id.showimage2);
        videoSurfaceView2.setTag(did2);
        videoSurfaceView2.setEGLContextClientVersion(2);
        mGLFRenderer2 = new GLFrameRenderer(videoSurfaceView2);
        videoSurfaceView2.setRenderer(mGLFRenderer2);

        videoSurfaceView3 = (GLFrameSurface) rootView.findViewById(R.id.showimage3);
        videoSurfaceView3.setTag(did3);
        videoSurfaceView3.setEGLContextClientVersion(2);
        mGLFRenderer3 = new GLFrameRenderer(videoSurfaceView3);
        videoSurfaceView3.setRenderer(mGLFRenderer3);

        par0 = (ProgressBar) rootView.findViewById(R.id.showpp);
        // The bar carries the same id, so refreshStatus hides it only when the tag matches the
        // incoming device.
        par0.setTag(did0);
        tvname0 = (TextView) rootView.findViewById(R.id.showname);
        // A stored name of "Camera" is treated as the placeholder: the label is blanked and the
        // spinner hidden. Any other name is shown with the spinner visible.
        if (LocalCameraData.getCameraName(did0).equals("Camera")) {
            tvname0.setText(" ");
            par0.setVisibility(View.GONE);
        } else {
            tvname0.setText(LocalCameraData.getCameraName(did0));
            par0.setVisibility(View.VISIBLE);
        }
        tvState0 = (TextView) rootView.findViewById(R.id.showstate);
        // Posts the device's stored status through statusHandler, which shows or hides this slot's
        // progress bar.
        UpdataCameraStatus(did0,
                LocalCameraData.getCameraStatus(did0));

        par1 = (ProgressBar) rootView.findViewById(R.id.showpp1);
        par1.setTag(did1);
        tvname1 = (TextView) rootView.findViewById(R.id.showname1);
        if (LocalCameraData.getCameraName(did1).equals("Camera")) {
            tvname1.setText(" ");
            par1.setVisibility(View.GONE);
        } else {
            tvname1.setText(LocalCameraData.getCameraName(did1));
            par1.setVisibility(View.VISIBLE);
        }
        tvState1 = (TextView) rootView.findViewById(R.id.showstate1);
        UpdataCameraStatus(did1,
                LocalCameraData.getCameraStatus(did1));

        par2 = (ProgressBar) rootView.findViewById(R.id.showpp2);
        par2.setTag(did2);
        tvname2 = (TextView) rootView.findViewById(R.id.showname2);
        if (LocalCameraData.getCameraName(did2).equals("Camera")) {
            tvname2.setText(" ");
            par2.setVisibility(View.GONE);
        } else {
            tvname2.setText(LocalCameraData.getCameraName(did2));
            par2.setVisibility(View.VISIBLE);
        }
        tvState2 = (TextView) rootView.findViewById(R.id.showstate2);
        UpdataCameraStatus(did2,
                LocalCameraData.getCameraStatus(did2));

        par3 = (ProgressBar) rootView.findViewById(R.id.showpp3);
        par3.setTag(did3);
        tvname3 = (TextView) rootView.findViewById(R.id.showname3);
        if (LocalCameraData.getCameraName(did3).equals("Camera")) {
            tvname3.setText(" ");
            par3.setVisibility(View.GONE);
        } else {
            tvname3.setText(LocalCameraData.getCameraName(did3));
            par3.setVisibility(View.VISIBLE);
        }
        tvState3 = (TextView) rootView.findViewById(R.id.showstate3);
        UpdataCameraStatus(did3,
                LocalCameraData.getCameraStatus(did3));

        topLeftFrame = (FrameLayout) rootView.findViewById(R.id.topLeftFrame);
        // Each grid cell opens single-camera playback for its own slot's device id.
        topLeftFrame.setOnClickListener(new FrameClicklistener(did0));
        topRightFrame = (FrameLayout) rootView.findViewById(R.id.topRightFrame);
        topRightFrame.setOnClickListener(new FrameClicklistener(did1));
        bottomLeftFrame = (FrameLayout) rootView.findViewById(R.id.bottomLeftFrame);
        bottomLeftFrame.setOnClickListener(new FrameClicklistener(did2));
        bottomRightFrame = (FrameLayout) rootView.findViewById(R.id.bottomRightFrame);
        bottomRightFrame.setOnClickListener(new FrameClicklistener(did3));
    }


    /**
     * Holds one slot's device id and opens playback for it on tap.
     */
    class FrameClicklistener implements View.OnClickListener {
        private String uid;

        public FrameClicklistener(String did) {
            this.uid = did;
        }

        @Override
        public void onClick(View arg0) {
            // doSdFlag is reset to false on every tap, including taps on an empty slot.
            FinalConstants.doSdFlag = false;
            // An id of "0" marks an empty slot, so there is nothing to open.
            if (!uid.equals("0")) {
                IFourPlayActivity.goPlayActivity(uid, true, true);
            }
        }

    }


    /**
     * Maps the id to a slot index: "0" gives -1, did1 gives 1, did2 gives 2, did3 gives 3, and any
     * other id, did0 included, gives 0. For example, passing did2 sends arg2 = 2. The checks run
     * in that order, so the first match wins. did must not be null.
     */
    public void UpdataCameraStatus(String did, int status) {
        Message msg = statusHandler.obtainMessage();
        msg.arg1 = status;
        msg.arg2 = did.equals("0") ? -1 : did.equals(did1) ? 1 : did.equals(did2) ? 2 : did.equals(did3) ? 3 : 0;
        msg.obj = did;
        msg.sendToTarget();
    }

    private Handler statusHandler = new Handler() {

        // arg1 is the status code, arg2 the slot index and obj the device id. Status 0 shows the
        // slot's spinner, 1 and 2 leave it as it is, and every other code hides it. Each case
        // passes the text from DisplayStatusUtil to stateChange.
        public void handleMessage(Message msg) {
            int status = msg.arg1;
            String did = (String) msg.obj;
            int index = msg.arg2;
            switch (status) {

                case 0:
                    displayProgressBar(did, index);
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                case 1:
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                case 2:
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                case 3:
                    disableProgressBar(did, index);
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                case 4:
                    disableProgressBar(did, index);
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                case 5:
                    disableProgressBar(did, index);
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                case 6:
                    disableProgressBar(did, index);
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                case 7:
                    disableProgressBar(did, index);
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                case 9:
                    disableProgressBar(did, index);
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
                default:
                    disableProgressBar(did, index);
                    stateChange(did, DisplayStatusUtil.displayStatus(status, getActivity()), index);
                    break;
            }

        }
    };

    public void stateChange(String did, String state, int index) {

        switch (index) {
            default:
                break;
        }

    }

    /**
     * msg.what is the slot index 0 to 3 whose spinner should be hidden. refreshStatus posts here
     * instead of changing visibility itself, so the change runs on this handler's thread.
     */
    private Handler parHandler = new Handler() {
        public void handleMessage(Message msg) {
            int position = msg.what;
            switch (position) {
                case 0:
                    par0.setVisibility(View.GONE);
                    break;
                case 1:
                    par1.setVisibility(View.GONE);
                    break;
                case 2:
                    par2.setVisibility(View.GONE);
                    break;
                case 3:
                    par3.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides only a spinner that is currently shown. Index -1 from an empty slot matches no branch
     * and does nothing.
     */
    private void disableProgressBar(String did, int index) {
        if (index == 0) {
            if (par0.isShown()) {
                par0.setVisibility(View.GONE);
            }
        }
        if (index == 1) {
            if (par1.isShown()) {
                par1.setVisibility(View.GONE);
            }
        }
        if (index == 2) {
            if (par2.isShown()) {
                par2.setVisibility(View.GONE);
            }
        }
        if (index == 3) {
            if (par3.isShown()) {
                par3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the slot's spinner only if that bar is enabled. Index -1 does nothing.
     */
    private void displayProgressBar(String did, int index) {
        if (index == 0) {
            if (par0.isEnabled()) {
                par0.setVisibility(View.VISIBLE);
            }
        }
        if (index == 1) {
            if (par1.isEnabled()) {
                par1.setVisibility(View.VISIBLE);
            }
        }
        if (index == 2) {
            if (par2.isEnabled()) {
                par2.setVisibility(View.VISIBLE);
            }
        }
        if (index == 3) {
            if (par3.isEnabled()) {
                par3.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void refreshStatus(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time) {
        Log.e("video***refreshStatus***", did);

        Log.e("videoSurfaceView0.getTag()***", videoSurfaceView0.getTag() + "");
        Log.e("videoSurfaceView1.getTag()***", videoSurfaceView1.getTag() + "");
        Log.e("videoSurfaceView2.getTag()***", videoSurfaceView2.getTag() + "");
        Log.e("videoSurfaceView3.getTag()***", videoSurfaceView3.getTag() + "");

        if (videoSurfaceView0 != null && did.equals(videoSurfaceView0.getTag())) {
            // On the first frame for a slot whose spinner is still shown, a message is posted to
            // hide it.
            if (par0.getTag().equals(did) && par0.isShown()) {
                Message msg = parHandler.obtainMessage();
                msg.what = 0;
                msg.sendToTarget();
            }

            // ysize is width*height, for example 640x480 gives 307200, and it is passed to the
            // renderer together with the buffer.
            if (h264Data == 1) {
                int ysize = width * height;
                // The renderer is resized only when the frame size changes, and the cached size is
                // then updated so later frames skip this step.
                if (mVideoWidth1 != width || mVideoHeight1 != height) {
                    mGLFRenderer0.setViewSize(width, height);
                    mGLFRenderer0.update(width, height);
                    mVideoWidth1 = width;
                    mVideoHeight1 = height;
                }
                if (videobuf == null) {
                    Log.e("vst", "videobuf == null" + did0);
                }
                if (mGLFRenderer0 == null) {
                    Log.e("vst", "mGLFRenderer0 == null" + did0);
                }
                mGLFRenderer0.update(videobuf, ysize);

            } else {
                // Any other h264Data value sends the bytes to jepgDataHandler as slot 0, with len
                // bytes to decode.
                Message msg = new Message();
                msg.obj = videobuf;
                msg.arg1 = 0;
                msg.arg2 = len;
                jepgDataHandler.sendMessage(msg);
            }

        } else if (videoSurfaceView1 != null && did.equals(videoSurfaceView1.getTag())) {
            // Same spinner handling for slot 1.
            if (par1.getTag().equals(did) && par1.isShown()) {
                Message msg = parHandler.obtainMessage();
                msg.what = 1;
                msg.sendToTarget();
            }

            if (h264Data == 1) {
                int ysize = width * height;
                // Slot 1 keeps its own cached size in mVideoWidth2 and mVideoHeight2.
                if (mVideoWidth2 != width || mVideoHeight2 != height) {
                    mGLFRenderer1.setViewSize(width, height);
                    mGLFRenderer1.update(width, height);
                    mVideoWidth2 = width;
                    mVideoHeight2 = height;
                }

                mGLFRenderer1.update(videobuf, ysize);
            } else {
                // Slot 1 image frames go to jepgDataHandler with arg1 = 1, where bDisplayFinished2
                // guards the decode.
                Message msg = new Message();
                msg.obj = videobuf;
                msg.arg1 = 1;
                msg.arg2 = len;
                jepgDataHandler.sendMessage(msg);
            }

        } else if (videoSurfaceView2 != null && did.equals(videoSurfaceView2.getTag())) {
            // Same spinner handling for slot 2.
            if (par2.getTag().equals(did) && par2.isShown()) {
                Message msg = parHandler.obtainMessage();
                msg.what = 2;
                msg.sendToTarget();
            }

            if (h264Data == 1) {
                int ysize = width * height;
                // Slot 2's cached size lives in mVideoWidth3 and mVideoHeight3.
                if (mVideoWidth3 != width || mVideoHeight3 != height) {
                    mGLFRenderer2.setViewSize(width, height);
                    mGLFRenderer2.update(width, height);
                    mVideoWidth3 = width;
                    mVideoHeight3 = height;
                }
                mGLFRenderer2.update(videobuf, ysize);
            } else {
                // Slot 2 image frames go to jepgDataHandler with arg1 = 2, where bDisplayFinished3
                // guards the decode.
                Message msg = new Message();
                msg.obj = videobuf;
                msg.arg1 = 2;
                msg.arg2 = len;
                jepgDataHandler.sendMessage(msg);
            }
        } else if (videoSurfaceView3 != null && did.equals(videoSurfaceView3.getTag())) {
            // Same spinner handling for slot 3.
            if (par3.getTag().equals(did) && par3.isShown()) {
                Message msg = parHandler.obtainMessage();
                msg.what = 3;
                msg.sendToTarget();
            }
            if (h264Data == 1) {
                int ysize = width * height;
                // Slot 3's cached size lives in mVideoWidth4 and mVideoHeight4.
                if (mVideoWidth4 != width || mVideoHeight4 != height) {
                    mGLFRenderer3.setViewSize(width, height);
                    mGLFRenderer3.update(width, height);
                    mVideoWidth4 = width;
                    mVideoHeight4 = height;
                }
                mGLFRenderer3.update(videobuf, ysize);
            } else {
                // Slot 3 image frames go to jepgDataHandler with arg1 = 3, where bDisplayFinished4
                // guards the decode.
                Message msg = new Message();
                msg.obj = videobuf;
                msg.arg1 = 3;
                msg.arg2 = len;
                jepgDataHandler.sendMessage(msg);
            }

        }
    }

}
