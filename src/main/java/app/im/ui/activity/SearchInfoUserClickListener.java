/*
 * Marks the search result's user as the activity's selected user, then hands that same user to the
 * adapter's selection callback.
 */
package app.im.ui.activity;

import app.worker.ContactHolder;

import android.view.View;

class SearchInfoUserClickListener implements View.OnClickListener {
   final DisplaySearchInfoActivity.SearchResultAdapter adapter;
   final ContactHolder userSource;

   SearchInfoUserClickListener(DisplaySearchInfoActivity.SearchResultAdapter adapter, ContactHolder userSource) {
      this.adapter = adapter;
      this.userSource = userSource;
   }

   public void onClick(View view) {
      // The field is stored first, so it is already set when onUserSelected runs.
      this.adapter.activity.selectedUser = this.userSource.getUser();
      this.adapter.onUserSelected(this.adapter.activity.selectedUser);
   }
}
