/*
 * Ties the review input's cursor to the soft keyboard: it is visible while the keyboard is open
 * and hidden once it closes.
 */
package app.im.ui.activity;

import app.im.listener.SoftKeyboardListener;

  class ReviewInfoKeyboardListener implements SoftKeyboardListener {
    final ReviewInfoActivity activity;

    ReviewInfoKeyboardListener(ReviewInfoActivity reviewInfoActivity) {
      this.activity = reviewInfoActivity;
    }

    @Override
    public void softKeyboardClose() {
      activity.reviewInput.setCursorVisible(false);
    }

    @Override
    public void softKeyboardOpen() {
      activity.reviewInput.setCursorVisible(true);
    }
  }
