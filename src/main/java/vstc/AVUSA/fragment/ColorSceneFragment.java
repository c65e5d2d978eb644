/*
 * An empty fragment based on the platform android.app.Fragment that adds no members.
 */
package vstc.AVUSA.fragment;

import android.app.Fragment;

public class ColorSceneFragment extends Fragment {
}
