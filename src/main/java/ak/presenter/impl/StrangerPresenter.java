package ak.presenter.impl;

import java.util.ArrayList;

import ak.event.UserUpdateEvent;
import ak.im.module.Role;
import ak.im.module.User;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.UserManager;
import ak.im.ui.view.contract.UserInfoView;
import ak.interfaces.StrangerResultProvider;
import ak.smack.StrangerQueryResult;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;

/**
 * Fetches a stranger's profile for a profile screen: the server's answer fills the user shown (a
 * UserUpdateEvent redraws it) and tells the user's role.
 */
public class StrangerPresenter implements StrangerResultProvider {

    private final UserInfoView view;

    public StrangerPresenter(UserInfoView view) {
        this.view = view;
    }

    /**
     * Runs off the main thread (a server call).
     *
     * @return the user's role, or null when the server does not know the user or gives no role
     */
    @Override
    public Role getStrangerResult(String jid, User user, String groupName) {
        StrangerQueryResult result = UserManager.getInstance().getAStrangerFromServer(jid);
        ArrayList<User> found = result == null ? null : result.getmQueryedUsers();
        if (found == null || found.isEmpty()) {
            Logger.w("StrangerPresenter", "no profile for " + jid + " (group " + groupName + ")");
            return null;
        }
        User fresh = found.get(0);
        User shown = user != null ? user : view.getmUser();
        if (shown != null && shown != fresh) {
            copy(fresh, shown);
        }
        EventBusHelper.sendEvent(new UserUpdateEvent(shown != null ? shown : fresh));
        return RoleManager.getInstance().getRoleById(fresh.getUser_role_id());
    }

    private static void copy(User from, User to) {
        to.setNickName(from.getNickName());
        to.setAkeyId(from.getAkeyId());
        to.setGender(from.getGender());
        to.setRegion(from.getRegion());
        to.setRemark(from.getRemark());
        to.setEmailAddress(from.getEmailAddress());
        to.setPhone(from.getPhone());
        to.setShowPhoneNumber(Boolean.toString(from.isShowPhoneNumber()));
        to.setUser_role_id(from.getUser_role_id());
        to.setNewGroup(from.getNewGroup());
        to.setLabelArray(from.getLabelArray());
        to.setHeadImgOrignal(from.getHeadImgOrignal());
        to.setWeChatNick(from.getWeChatNick());
        to.setBdsId(from.getBdsId());
        to.setThurayaId(from.getThurayaId());
        to.setWhatsAppId(from.getWhatsAppId());
        to.setRemarkNickName(from.getRemarkNickName());
    }
}
