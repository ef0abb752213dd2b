/*
 * Shows the organization label and its cached views when the loaded list has at least one entry,
 * and hides both when the list is null or empty. Errors are only printed.
 */
package app.im.ui.activity;

import ak.im.module.OrganizationItem;
import ak.rx.BaseObserver;

import android.view.View;

import java.util.ArrayList;

  class OrganizationListObserver extends BaseObserver<ArrayList<OrganizationItem>> {
    final OrganizationEditActivity activity;

    OrganizationListObserver(OrganizationEditActivity organizationEditActivity) {
      this.activity = organizationEditActivity;
    }

    @Override
    public void onError(Throwable e) {
      e.printStackTrace();
    }

    @Override
    public void onNext(ArrayList<OrganizationItem> orgs) {

      if (orgs != null && orgs.size() > 0) {
        activity.orgLabelView.setVisibility(View.VISIBLE);
        activity.cachedViews.setVisibility(View.VISIBLE);
      } else {
        activity.orgLabelView.setVisibility(View.GONE);
        activity.cachedViews.setVisibility(View.GONE);
      }
    }

    /**
     * Nothing is left to do on completion, because onNext has already set both views' visibility.
     */
    @Override
    public void onComplete() {}
  }
