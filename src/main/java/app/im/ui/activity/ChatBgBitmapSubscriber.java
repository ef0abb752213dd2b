/*
 * Receives a bitmap from an observable, fills it with the chat background colour and installs it
 * as the group chat's background view, wrapped in a ChatBackgroundDrawable built with the given
 * key.
 */
package app.im.ui.activity;

import app.im.ColorRes;
import ak.rx.BaseObserver;
import ak.view.ChatBackgroundDrawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;

class ChatBgBitmapSubscriber extends BaseObserver<Bitmap> {
   final GroupChatActivity activity;
   final String key;

   ChatBgBitmapSubscriber(GroupChatActivity activity, String key) {
      this.activity = activity;
      this.key = key;
   }

   public void onNext(Bitmap bitmap) {
      // Drawing through a Canvas needs a mutable bitmap; drawColor paints the colour over the
      // whole bitmap.
      Canvas canvas = new Canvas(bitmap);
      canvas.drawColor(this.activity.getResources().getColor(ColorRes.chat_bg));
      ChatBackgroundDrawable drawable = new ChatBackgroundDrawable(this.activity, bitmap, this.key);
      // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
      if(Build.VERSION.SDK_INT >= 16) {
         this.activity.chatBackgroundView.setBackground(drawable);
      } else {
         this.activity.chatBackgroundView.setBackgroundDrawable(drawable);
      }

   }
}
