/*
 * Shows three wheel pickers for hours 1 to 24, minutes 1 to 60 and seconds 1 to 60. Each picker's
 * select listener keeps its current choice as text in the hour, minute or sec field. setLoad fills
 * the pickers, attaches the listeners and moves each picker to its first entry. It runs from
 * onCreateView and again from every onResume, so returning to the screen refills the pickers and
 * resets them.
 */
package vstc.AVUSA.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.syretro.dao.SceneDao;
import com.example.smartlife.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.bean.SceneBean;
import vstc.AVUSA.client.R;

@SuppressLint("ValidFragment")
public class TimingFragment extends Fragment {
    PickerView hour_pv;
    PickerView minute_pv;
    PickerView sec_pv;
    private String hour = "1";
    private String minute = "1";
    private String sec = "1";
    final private static String TAG = "TimingFragment";
    /**
     * Built once when the object is created, from the starting values, so it reads 定时1:1:1 and
     * does not follow later picker choices.
     */
    private String oldTime = "定时" + hour + ":" + minute + ":" + sec;
    private SceneDao dao;
    private String name ;
    private SceneBean sceneBean ;

    public TimingFragment() {
    }

    public TimingFragment(SceneBean sceneBean) {
        this.sceneBean = sceneBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timing_fragment, container, false);

        hour_pv = (PickerView) view.findViewById(R.id.hour_pv);
        minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
        sec_pv = (PickerView) view.findViewById(R.id.sec_pv);
        dao = new SceneDao(this.getActivity());
        setLoad();
        return view;
    }

    /**
     * The lists start at 1, so index 0 holds "1", the same as the fields' starting values. The
     * picker views must already have been found, which is why this runs only after onCreateView
     * has looked them up.
     */
    private void setLoad() {
        List<String> secs = new ArrayList<String>();
        List<String> hours = new ArrayList<String>();
        List<String> minutes = new ArrayList<String>();
        for (int i = 1; i <= 24; i++) {
            hours.add(i <= 24 ? "" + i : "" + i);
        }
        for (int i = 1; i <= 60; i++) {
            minutes.add(i <= 60 ? "" + i : "" + i);
        }
        for (int i = 1; i <= 60; i++) {
            secs.add(i <= 60 ? "" + i : "" + i);
        }
        hour_pv.setData(hours);
        hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = text;
                Log.e(TAG, "---"+text);
            }
        });
        minute_pv.setData(minutes);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                minute = text;
                Log.e(TAG, "---"+text);
            }
        });
        sec_pv.setData(secs);
        sec_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                sec = text;
                Log.e(TAG, "---"+text);
            }
        });

        hour_pv.setSelected(0);
        minute_pv.setSelected(0);
        sec_pv.setSelected(0);
    }

    /**
     * On first display setLoad runs twice, once from onCreateView and once here, and each run
     * builds fresh lists and listeners.
     */
    @Override
    public void onResume() {
        super.onResume();
        setLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
