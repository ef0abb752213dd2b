package ak.im.fragment.main;

import androidx.fragment.app.Fragment;

/**
 * The points ("fortune") tab of the flavors that have one. This build puts no such tab on the
 * main screen; the main screen only asks whether a tab is of this kind.
 */
public class FortuneFragment extends Fragment {
}
