/*
 * Keeps an open group chat in step with group-changed broadcasts for the group it shows. On a
 * match it reloads the group from GroupManager. If the group is gone it closes the chat. Otherwise
 * it clears a target member who has left the group, refreshes the message list, updates the shown
 * nickname when it differs and refreshes the mode. Broadcasts for other groups, or with no group
 * extra, are only logged.
 */
package app.im.ui.activity;

import ak.im.module.Group;
import ak.im.sdk.manager.GroupManager;
import app.im.utils.Logger;
import app.im.AppConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupChangeReceiver extends BroadcastReceiver {
   final GroupChatActivity activity;

   GroupChangeReceiver(GroupChatActivity activity) {
      this.activity = activity;
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(AppConstants.ACTION_GROUP_CHANGED.equals(action)) {
         String groupName = intent.getStringExtra("aim_group");
         if(null != groupName && groupName.equals(this.activity.getWith())) {
            // The full group name is turned into its simple name before the lookup; a null result
            // closes the chat below.
            this.activity.group = GroupManager.getInstance().getGroupBySimpleName(GroupManager.getInstance().getSimpleNameByGroupname(this.activity.getWith()));
            Logger.d("GroupChatActivity", "mGroup changed :" + (null == this.activity.group ? null : this.activity.group.isPublicOfSign()));
            Group group = this.activity.group;
            if(null == group) {
               Logger.i("GroupChatActivity", "group is destroyed or I have been kicked, so close the chat view");
               this.activity.finish();
            } else {
               // The field is cleared before setTargetMember, so that call receives null and drops
               // the target member before its view is refreshed.
               if(null == group.getMemberByJID(this.activity.targetMemberJid)) {
                  this.activity.targetMemberJid = null;
                  this.activity.setTargetMember(this.activity.targetMemberJid);
                  this.activity.refreshTargetMemberView();
               }

               Logger.w("GroupChatActivity", "refresh msg list for kicking something");
               this.activity.refreshMessageList(false);
               if(!this.activity.cachedViews.getText().equals(this.activity.group.getNickName())) {
                  this.activity.cachedViews.setText(this.activity.group.getNickName());
               }

               this.activity.refreshMode();
            }
         } else {
            Logger.w("GroupChatActivity", "rabbish ignore,groupName:" + groupName);
         }
      }

   }
}
