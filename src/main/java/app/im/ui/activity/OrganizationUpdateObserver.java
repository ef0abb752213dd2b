/*
 * Handles the reply to an organization info update. A non-null response copies the submitted name,
 * description and notice into the activity. Completion or error dismisses the progress dialog.
 */
package app.im.ui.activity;

import ak.im.module.AKStrException;
import ak.im.module.IQException;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import ak.rx.BaseObserver;

import com.asim.protobuf.Akeychat;

// org update
  class OrganizationUpdateObserver extends BaseObserver<Akeychat.UserPublicSetResponse> {
    /**
     * The values sent in the request, kept so the screen changes only after the server replies.
     */
    final OrganizationEditActivity activity;
    final String orgName;
    final String orgDescription;
    final String orgNotice;

    OrganizationUpdateObserver(OrganizationEditActivity organizationEditActivity, String name, String description, String notice) {
      this.activity =organizationEditActivity;
      this.orgName = name;
      this.orgDescription = description;
      this.orgNotice=notice;
    }

    @Override
    public void onComplete() {
      activity.getIBaseActivity().dismissPGDialog();
    }

    @Override
    public void onError(Throwable e) {
      if(e!=null)e.printStackTrace();
      // An IQException goes to the shared handler and an AKStrException shows its des text; any
      // other error is only logged.
      if (e instanceof IQException) {
        IQException iq = (IQException) e;
        ActivityNavigator.handleIQException(iq);
      } else if (e instanceof AKStrException) {
        AKStrException ake = (AKStrException) e;
        activity.getIBaseActivity().showToast(ake.des);
      }
      Logger.w("OrganizationEditActivity", "update org info failed");
      // This dismissal is needed here because Rx does not call onComplete after onError.
      activity.getIBaseActivity().dismissPGDialog();
    }

    @Override
    public void onNext(Akeychat.UserPublicSetResponse pg) {
      if (pg != null) {
        activity.updateOrgInfo(orgName, orgDescription, orgNotice);
      }
    }
  }
