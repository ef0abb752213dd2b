/*
 * Opens the user info screen for the search result's user, identified by its JID, starting from
 * the adapter's activity.
 */
package app.im.ui.activity;

import app.im.utils.ActivityNavigator;
import app.worker.ContactHolder;

import android.view.View;

class SearchInfoProfileClickListener implements View.OnClickListener {
   final DisplaySearchInfoActivity.SearchResultAdapter adapter;
   final ContactHolder user;

   SearchInfoProfileClickListener(DisplaySearchInfoActivity.SearchResultAdapter adapter, ContactHolder user) {
      this.adapter = adapter;
      this.user = user;
   }

   public void onClick(View view) {
      // The user is read from the holder at click time, not when the listener is built.
      ActivityNavigator.startUserInfoActivity(this.adapter.activity, this.user.getUser().getJID());
   }
}
