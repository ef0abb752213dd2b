/*
 * Opens the address book screen when the observed stream emits, passing along the activity's
 * purpose extra; the emitted value itself is ignored.
 */
package app.im.ui.activity;

import ak.rx.BaseObserver;

import android.content.Intent;

class AddressBookOpener extends BaseObserver<Object> {
    final UserListActivity activity;

    AddressBookOpener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object obj) {
        Intent it = new Intent(activity.context, AddressBookActivity.class);
        it.putExtra("purpose", activity.purpose);
        activity.startActivity(it);
    }
}
