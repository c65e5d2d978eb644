/*
 * Hosts the curtain step of a scene in AddSceneActivity. Three mutually exclusive check boxes
 * offer open, close and pause. When the activity fires its add callback, the checked one is saved
 * as a single "curtain" SceneBean row. Scene name, device mac and device name travel through the
 * arguments bundle, so they survive recreation.
 */
package vstc.AVUSA.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.syretro.dao.SceneDao;
import com.example.syretro.dao.SceneNameDao;
import com.example.syretro.util.SharedPreference;

import vstc.AVUSA.bean.SceneBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.smart.AddSceneActivity;

/**
 * The extra constructor is allowed because it mirrors its values into the arguments that onCreate
 * reads back.
 */
@SuppressLint("ValidFragment")
public class CurtainFragment extends Fragment implements AddSceneActivity.OnAddClickCallback {
    private CheckBox openSocket;
    private CheckBox closeSocket;
    private CheckBox pauseCurtain;
    private RelativeLayout curtainLayout;

    private SceneDao dao;
    private SceneNameDao daoName;
    private static final String TAG = "SocketFragment";
    public int delayState = 0;
    public int timingState = 0;
    public String delayTime;
    private SharedPreference shared;
    public int State = 0;
    private String sceneName;
    private String mac;
    private String devname;

    public CurtainFragment() {
    }

    public CurtainFragment(String sceneName, String mac, String devname) {
        this.sceneName = sceneName;
        this.mac = mac;
        this.devname = devname;
        Bundle args = new Bundle();
        args.putString("sceneName", sceneName);
        args.putString("mac", mac);
        args.putString("devname", devname);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the fragment to have arguments; a bare no-argument instance has none.
        sceneName = getArguments().getString("sceneName");
        mac = getArguments().getString("mac");
        devname = getArguments().getString("devname");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The socket layout is reused: checkbox_delay_socket acts as close and
        // checkbox_delay_curtain as pause.
        View view = inflater.inflate(R.layout.socket_fragment, container, false);
        openSocket = (CheckBox) view.findViewById(R.id.checkbox_open_socket);
        closeSocket = (CheckBox) view.findViewById(R.id.checkbox_delay_socket);
        pauseCurtain = (CheckBox) view.findViewById(R.id.checkbox_delay_curtain);

        curtainLayout = (RelativeLayout) view.findViewById(R.id.curtain_checkbox);
        ImageView img = (ImageView) view.findViewById(R.id.line);

        // The curtain row and its divider line are shown here, which adds the pause option to the
        // shared layout.
        curtainLayout.setVisibility(View.VISIBLE);
        img.setVisibility(View.VISIBLE);

        daoName = new SceneNameDao(getActivity());
        ((AddSceneActivity) getActivity()).setOnAddClickCallback(CurtainFragment.this);
        openSocket.setOnClickListener(new onClick());
        closeSocket.setOnClickListener(new onClick());
        pauseCurtain.setOnClickListener(new onClick());
        return view;
    }

    /**
     * The first checked box, tested in the order open, close, pause, decides the action; with none
     * checked nothing is stored. The action's position is the scene's current row count, so a
     * scene holding 3 rows gets 3.
     */
    @Override
    public void OnClick() {
        dao = new SceneDao(getActivity());

        // Without a scene name, rows are filed under "demo".
        if (sceneName == null) {
            sceneName = "demo";
        }

        if (openSocket.isChecked()) {
            dao.insertData(new SceneBean("curtain", sceneName, "open", dao.queryScene(sceneName).size(), mac, devname));
        } else if (closeSocket.isChecked()) {
            dao.insertData(new SceneBean("curtain", sceneName, "close", dao.queryScene(sceneName).size(), mac, devname));
        } else if (pauseCurtain.isChecked()){
            dao.insertData(new SceneBean("curtain", sceneName, "pause", dao.queryScene(sceneName).size(), mac, devname));
        }
    }

    class onClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Bundle bundle = new Bundle();
            int id = v.getId();
            // Each click unchecks the other two boxes, so at most one action is selected when
            // OnClick runs.
            switch (id) {
                case R.id.checkbox_open_socket:
                    closeSocket.setChecked(false);
                    pauseCurtain.setChecked(false);
                    break;
                case R.id.checkbox_delay_socket:
                    openSocket.setChecked(false);
                    pauseCurtain.setChecked(false);
                    break;
                case R.id.checkbox_delay_curtain:
                    openSocket.setChecked(false);
                    closeSocket.setChecked(false);
                    break;
            }
        }
    }
}
