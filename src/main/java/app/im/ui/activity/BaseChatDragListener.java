/*
 * Forwards up and down drag callbacks from the pull-down list to the chat activity's drag event
 * handler, passing the x and y coordinates through unchanged.
 */
package app.im.ui.activity;

import ak.handler.DragEventHandler;
import app.im.ui.view.PullDownList;

class BaseChatDragListener implements PullDownList.DragListener {
   final BaseChatActivity activity;

   BaseChatDragListener(BaseChatActivity activity) {
      this.activity = activity;
   }

   public void upDrag(int x, int y) {
      // The handler is read on every call, so one attached or cleared later takes effect; when it
      // is null the drag is ignored.
      DragEventHandler handler = this.activity.dragEventHandler;
      if(null != handler) {
         handler.handleUpDragEvent(x, y);
      }
   }

   public void downDrag(int x, int y) {
      DragEventHandler handler = this.activity.dragEventHandler;
      if(null != handler) {
         handler.handleDownDragEvent(x, y);
      }
   }
}
