/*
 * Shows approval notification messages in a RecyclerView. Each row has the applicant's avatar, the
 * workflow name and icon, the notice time, a nested list of form data, and either agree/reject
 * buttons (status "processing") or a status line. Listeners are given through setters and attached
 * at bind time. The row carries its ChatMessage as tag and both buttons carry its ApprovalNotice,
 * so a listener can tell which item was hit. Binding a received, unread message marks it read and
 * posts a MessageReadEvent. refreshData replaces the rows and addData appends to them.
 */
package app.im.ui.view;

import ak.event.MessageReadEvent;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.ChatMessage;
import ak.im.module.IMMessage;
import ak.im.module.User;
import ak.im.module.Workflow;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.WorkflowManager;
import app.im.utils.DateUtils;
import app.im.utils.Logger;
import app.res.drawable.ApprovalStringRes;
import ak.view.CircleImageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ApprovalListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Scratch field, not tied to one row: each bind and each loop step of deleteItemById
     * overwrites it, so it holds whichever notice was touched last.
     */
    private IMMessage.ApprovalNotice approvalInfo;
    /**
     * Starts non-null, so refreshData copies the caller's entries into this adapter's own list
     * instead of adopting the caller's list.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private View.OnClickListener itemClickListener, agreeClickListener, rejectClickListener;
    private View.OnLongClickListener longClickListener;

    public ApprovalListAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        refreshData(messages);
    }

    /**
     * A null argument logs a warning and leaves the current rows as they are. Otherwise the
     * contents are replaced in place and the whole list is redrawn.
     */
    public void refreshData(List<ChatMessage> approvalNotificationList){
        if (approvalNotificationList==null){
            Logger.w("ApprovalListAdapter","ApprovalList is null cancel update");
            return;
        }
        if (this.messages ==null){
            this.messages =approvalNotificationList;
        }else {
            this.messages.clear();
            this.messages.addAll(approvalNotificationList);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends and then redraws the whole list rather than notifying an inserted range.
     */
    public void addData(List<ChatMessage> chatMessages){
        if (messages ==null){
            messages =chatMessages;
            notifyDataSetChanged();
        }else {
            messages.addAll(chatMessages);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every row whose notice has the given workflow id. The i-- makes the loop recheck
     * slot i, because a removal shifts the next element into it. For example, with matches at 2
     * and 3, removing 2 moves the old 3 down to 2, and i-- then i++ tests it.
     */
    public void deleteItemById(String id) {
        for (int i=0;i< messages.size();i++) {
            approvalInfo = messages.get(i).getApprovalNoticeInfo();
            if (TextUtils.equals(approvalInfo.getWorkflowid(), id)) {
                this.messages.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    /**
     * Removes rows whose sequence number equals seqNO and notifies each removed position. seqNO is
     * unboxed, so it must not be null.
     */
    public void deleteItemBySeqNO(Long seqNO){
        for(int i=0;i< messages.size();i++){
            if (seqNO.longValue() == messages.get(i).getmSeqNO()){
                this.messages.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Listeners are read only in onBindViewHolder, so a listener set after rows are bound reaches
     * only rows bound later.
     */
    public void setClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRejectCLickListener(View.OnClickListener rejectClickListener) {
        this.rejectClickListener = rejectClickListener;
    }

    public void setOnAgreeClickListener(View.OnClickListener agreeClickListener) {
        this.agreeClickListener = agreeClickListener;
    }

    public void setContentOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Safe cast: every holder comes from onCreateViewHolder, which always creates an
        // ApprovalViewHolder.
        ApprovalViewHolder viewHolder = (ApprovalViewHolder) holder;
        ChatMessage notification = messages.get(position);
        Gson gson = new Gson();
        approvalInfo = notification.getApprovalNoticeInfo();

        AvatarManager.getInstance().displayUserAvatar(notification.getApprovalNoticeInfo().getAuthor(),viewHolder.ivApplyAvatar);

        String workflowdefineid = approvalInfo.getWorkflowdefineid();
        // The workflow definition is looked up by its define id. When none is found, binding stops
        // after the avatar: no title, buttons, listeners or read status are set for this row.
        Workflow baseWlInfo = WorkflowManager.Companion.getInstance().getBaseWorkflowById(workflowdefineid);

        if (baseWlInfo == null) {
            return;
        }
        String thatName = baseWlInfo.getName();

        // An unknown author leaves the nickname empty. The title format then gets two arguments:
        // nickname first, workflow name second.
        User user = UserManager.getInstance().getUserInfoByName(approvalInfo.getAuthor(), false, false);
        String nickName = "";
        if (user != null) {
            nickName = user.getNickName();
        }
        String title = String.format(context.getString(StringRes.workflow_list_title), nickName, thatName);
        viewHolder.tvApprovalName.setText(title);
        viewHolder.tvNoticeTime.setText(DateUtils.getDisplayTime(context, notification.getTimestamp()));
        viewHolder.tvApprovalTypeName.setText(thatName);
        AvatarManager.getInstance().displayImage(baseWlInfo.getIconUrl(),
                DrawableRes.ic_workspace_selected,
                viewHolder.ivApprovalType);
        // The status string must be non-null, because a Java switch on a null String throws
        // NullPointerException.
        String workflowStatus = approvalInfo.getStatus();

        // 如果审批流程是正在运行中那么展示同意和拒绝 否则就展示相应的文字
        switch (workflowStatus) {
            case "processing":
                viewHolder.layoutApproval.setVisibility(View.VISIBLE);
                // Document approval-with-signature workflows show a single sign button and hide
                // reject. Other workflows show agree and reject.
                if (!baseWlInfo.isDocApprovalAndSignature()) {
                    viewHolder.btnAgree.setText(StringRes.approval_agree);
                    viewHolder.btnReject.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.btnAgree.setText(ApprovalStringRes.sign_and_authorize);
                    viewHolder.btnReject.setVisibility(View.GONE);
                }
                viewHolder.tvStatus.setVisibility(View.GONE);
                break;
            default:
                // Any status other than "processing" hides the buttons and shows text chosen by
                // updateStatusText from the author and operator names.
                viewHolder.layoutApproval.setVisibility(View.GONE);
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                String cc = approvalInfo.getAuthor();
                String agreeOrRejectPerson = approvalInfo.getOperator();
                updateStatusText(viewHolder.tvStatus, approvalInfo.getStatus(), cc, agreeOrRejectPerson);
                break;
        }
        // A new layout manager and a new detail adapter are created on every bind. The form data
        // is cast to LinkedTreeMap, the type Gson uses for untyped JSON objects, and any other
        // type would throw ClassCastException here.
        viewHolder.rvApprovalDetails.setLayoutManager(new LinearLayoutManager(context));
        String workflowid = approvalInfo.getWorkflowdefineid();
        LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) approvalInfo.getData();
        ApprovalDetailAdapter clickAdapter = new ApprovalDetailAdapter(context, data, workflowid);
        viewHolder.rvApprovalDetails.setAdapter(clickAdapter);
        clickAdapter.notifyDataSetChanged();
        // Taps and long presses inside the nested list are forwarded to the row view. The row's
        // own listeners then fire with the row's tag.
        clickAdapter.setClickListener(view -> viewHolder.itemView.performClick());
        clickAdapter.setContentOnLongClickListener(view -> viewHolder.itemView.performLongClick());
        viewHolder.itemView.setTag(notification);
        viewHolder.btnAgree.setTag(approvalInfo);
        viewHolder.btnReject.setTag(approvalInfo);
        viewHolder.itemView.setOnClickListener(itemClickListener);
        viewHolder.btnAgree.setOnClickListener(agreeClickListener);
        viewHolder.btnReject.setOnClickListener(rejectClickListener);
        viewHolder.itemView.setOnLongClickListener(longClickListener);

        // Only received messages still marked "unread" are changed. The message is mutated in
        // place, so later binds of the same message skip the event.
        if ("recv_message".equals(notification.getDir())
                && notification.getReadStatus().equals("unread")) {
            notification.setReadStatus("read");
            EventBus.getDefault().post(new MessageReadEvent(notification));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ApprovalViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_approval_notification, parent, false));
    }

    /**
     * Looks up the child views once per inflated row so binding does not search the view tree
     * again.
     */
    public static class ApprovalViewHolder extends RecyclerView.ViewHolder {
        RoundImageView ivApprovalType;
        CircleImageView ivApplyAvatar;
        TextView tvApprovalTypeName, tvApprovalName, tvNoticeTime, tvStatus;
        View itemView;
        ConstraintLayout layoutApproval;
        Button btnAgree, btnReject;
        RecyclerView rvApprovalDetails;

        ApprovalViewHolder(View view) {
            super(view);
            itemView = view;
            ivApprovalType = view.findViewById(IdRes2.ivApprovalType);
            tvApprovalTypeName = view.findViewById(IdRes2.tvApprovalTypeName);
            tvNoticeTime = view.findViewById(IdRes2.tvNoticeTime);
            ivApplyAvatar = view.findViewById(IdRes2.ivApplyAvatar);
            tvApprovalName = view.findViewById(IdRes2.tvApprovalName);
            rvApprovalDetails = view.findViewById(IdRes2.rvApprovalDetails);
            layoutApproval = view.findViewById(IdRes2.layoutApproval);
            btnAgree = view.findViewById(IdRes2.btnAgree);
            btnReject = view.findViewById(IdRes2.btnReject);
            tvStatus = view.findViewById(IdRes2.tvStatus);
        }
    }

    /**
     * 设置已同意和已拒绝文本显示
     */
    private void updateStatusText(TextView tvLable, String notice_status, String cc, String agreeOrRejectPerson) {
        User operator;
        String name;
        // For "accepted", the author is compared with the current user's name, so applicants see
        // the agreed text and cc'd users see the cc variant. For "someone_accepted", the
        // operator's nickname (empty if unknown) fills the hint. Any other status sets no text.
        switch (notice_status) {
            case "accepted":
                String currentUserName = UserManager.getInstance().getUserMe().getName();
                if (cc.equals(currentUserName)) {
                    tvLable.setText(StringRes.aapproval_notification_list_agreed);
                } else {
                    tvLable.setText(StringRes.approval_notification_list_agreed_cc);
                }
                break;
            case "someone_accepted":
                operator = UserManager.getInstance().getUserInfoByName(agreeOrRejectPerson, false, false);
                name = "";
                if (operator != null) {
                    name = operator.getNickName();
                }
                tvLable.setText(tvLable.getContext().getString(StringRes.approval_notification_hint_so_agreed, name));
                break;

            case "rejected":
                tvLable.setText(StringRes.approval_notification_rejected);
                break;
        }
    }
}
