package app.im.ui.activity;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import ak.view.AKeyDialog;

/**
 * The contacts tab's base: the screen it sits on, the long-press menu dialog on a contact
 * (ContactLongClickListener) and the screen's alert helper that confirms a menu action.
 */
public abstract class ContactOrgArchFragment extends Fragment {

    /** The screen the tab is on. */
    Activity activity;

    /** The contact menu on screen (or last shown); its buttons dismiss it. */
    AKeyDialog dialog;

    /** Shows and dismisses the confirmation alerts of the contact menu. */
    IBaseActivity alertHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        alertHelper = ((IBaseActivityHolder) context).getIBaseActivity();
    }

    /** After a contact was deleted from the menu: shows the contacts again. */
    abstract void onContactDeleted(String jid);
}
