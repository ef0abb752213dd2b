/*
 * Handles the server reply to a group review vote. It dismisses the progress dialog, then shows
 * either a success toast or the server's description.
 */
package app.im.ui.activity;

import app.im.StringRes;
import ak.im.module.IQException;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import ak.rx.BaseObserver;

import com.asim.protobuf.Akeychat;

  // review vote
  class ReviewVoteObserver extends BaseObserver<Akeychat.MucReviewResponse> {
    final ReviewInfoActivity activity;

    ReviewVoteObserver(ReviewInfoActivity reviewInfoActivity) {
      this.activity = reviewInfoActivity;
    }


    @Override
    public void onError(Throwable e) {
      activity.getIBaseActivity().dismissPGDialog();
      if (e!=null) e.printStackTrace();
      if (e instanceof IQException) {
        IQException iqException = (IQException) e;
        ActivityNavigator.handleIQException(iqException);
      }
      Logger.w("ReviewInfoActivity", "vote excp");
    }

    @Override
    public void onNext(Akeychat.MucReviewResponse mucReviewResponse) {
      activity.getIBaseActivity().dismissPGDialog();
      activity.reviewInput.clearFocus();
      Akeychat.OpBaseResult result = mucReviewResponse.getResult();
      // Return code 0 is success. Any other code shows the server description, and code 20303 also
      // finishes the screen without resetting the review state; code 5, for example, toasts and
      // still resets it.
      if (result.getReturnCode() == 0) {
        activity.getIBaseActivity().showToast(StringRes.review_success);
      } else {
        activity.getIBaseActivity().showToast(result.getDescription());
        if (result.getReturnCode() == 20303) {
          activity.finish();
          activity.getIBaseActivity().closeInput();
          return;
        }
      }
      // Success and every failure except 20303 end here, with the review state set to false and
      // the keyboard closed.
      activity.updateReviewState(false);
      activity.getIBaseActivity().closeInput();
    }
  }
