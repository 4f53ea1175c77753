package ui.base;

import android.app.Fragment;

/** The base of the SDK's full-screen fragments. */
public class BaseFragment extends Fragment {
}
