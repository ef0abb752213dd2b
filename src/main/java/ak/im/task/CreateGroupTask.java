/*
 * Creates a group from the picked accounts on a background thread while a progress dialog shows,
 * and can send a given message into it first. onPreExecute shows the dialog, doInBackground
 * returns either the new Group or an error text, and onPostExecute tells the two apart by type: it
 * toasts the error, or, when openChat is set, closes the user pickers and opens the group chat.
 */
package ak.im.task;

import android.os.AsyncTask;

import java.util.ArrayList;

import ak.im.module.ChatMessage;
import ak.im.module.Group;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import app.im.R;
import app.im.ui.activity.IBaseActivity;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;

/**
 * Creates a group with the picked users (account names) and opens its chat; message, when given,
 * is sent into the new group first. openChat false only creates it; true also closes the open pickers.
 */
public class CreateGroupTask extends AsyncTask<String, Void, Object> {
    private final IBaseActivity iBase;
    private final ArrayList<String> users;
    private final ChatMessage message;
    private final boolean openChat;

    public CreateGroupTask(IBaseActivity iBase, ArrayList<String> users, ChatMessage message, boolean openChat) {
        this.iBase = iBase;
        // A null list becomes an empty one, so the loop in doInBackground needs no null check.
        this.users = users == null ? new ArrayList<>() : users;
        this.message = message;
        this.openChat = openChat;
    }

    @Override
    protected void onPreExecute() {
        iBase.showPGDialog(null, iBase.getContext().getString(R.string.please_wait));
    }

    @Override
    protected Object doInBackground(String... what) {
        ArrayList<String> names = new ArrayList<>();
        for (String user : users) {
            // Keeps only the part before the first '@': "alice@host" becomes "alice", and a name
            // without '@' stays as it is.
            names.add(user.contains("@") ? user.substring(0, user.indexOf('@')) : user);
        }
        try {
            Group group = GroupManager.getInstance().createGroup(names, null);
            if (message != null) {
                // blockingSubscribe waits for the send to finish, so the chat opens only after the
                // message has gone out, and a send error falls into the catch below.
                MessageManager.saveAndSendMessages(MessageManager.copyForTransmit(message, group.getName(), "group"))
                        .blockingSubscribe();
            }
            return group;
        } catch (Exception e) {
            Logger.w("CreateGroupTask", "create group failed: " + e);
            // String.valueOf turns a null message into the text "null", so the result is never
            // null and still fails the Group check.
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        iBase.dismissPGDialog();
        // Any result that is not a Group is the error text from doInBackground, and it is
        // formatted into the toast.
        if (!(result instanceof Group)) {
            iBase.showToast(iBase.getContext().getString(R.string.create_group_failed, result));
            return;
        }
        if (openChat) {
            ak.application.AKApplication.finishUserSelectActivity();
            ActivityNavigator.startChatActivity(iBase.getContext(), ((Group) result).getName(), null, "group", null);
        }
    }
}
