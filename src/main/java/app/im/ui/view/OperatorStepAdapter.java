/*
 * Renders an approval flow as a vertical timeline of operator steps in a RecyclerView. Each row
 * shows the operator's avatar and name, an outcome label colored by the step's operate value, an
 * optional signature image, a time and a reason. When the last step names a next operator,
 * getItemCount adds one extra row, and onBindViewHolder builds a pending step for it while
 * binding. The list therefore ends with the person who still has to act. refreshData only sets the
 * list, so callers must notify the adapter afterwards.
 */
package app.im.ui.view;

import app.im.ColorRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.User;
import ak.im.module.ApprovalInfo;
import ak.im.sdk.manager.AvatarManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.DateUtils;
import ak.view.CircleImageView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

//操作人步骤
public class OperatorStepAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as an empty list so the first refreshData call has something to compare and clear.
     * After that it is the caller's own list.
     */
    private List<ApprovalInfo.ApprovalStep.ApprovalStepItem> steps = new ArrayList<>();
    private LayoutInflater inflater;
    private View.OnClickListener avatarClickListener;
    private View.OnClickListener commentCheckListener;

    /**
     * When true, an accepted step reads as signed instead of agreed.
     */
    private boolean docApprovalAndSignature = false;

    public boolean isDocApprovalAndSignature() {
        return docApprovalAndSignature;
    }

    public void setDocApprovalAndSignature(boolean docApprovalAndSignature) {
        this.docApprovalAndSignature = docApprovalAndSignature;
    }

    public OperatorStepAdapter(Context mContext, List<ApprovalInfo.ApprovalStep.ApprovalStepItem> steps, boolean docApprovalAndSignature) {
        this.context = mContext;
        inflater = LayoutInflater.from(context);
        this.docApprovalAndSignature = docApprovalAndSignature;
        refreshData(steps);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OperatorStepViewHolder(inflater.inflate(LayoutRes.item_oprator_step, parent, false));
    }

    //根据不同的操作展示不同颜色和文字
    private void applyOperateStyle(String operate, TextView view) {
        Context mContext = view.getContext();
        String text = "";

        // operate must be non-null, since switching on a null String throws. "forward" shares the
        // green agree label of a plain accept, and "create" clears the label. Any value not
        // listed, including the "processing" of the pending row, shows the yellow under-approval
        // text.
        switch (operate) {
            case "accept":
                view.setTextColor(ContextCompat.getColor(mContext, ColorRes.green_68));
                if (docApprovalAndSignature) {
                    text = view.getContext().getString(StringRes.operate_had_sign);
                } else {
                    text = view.getContext().getString(StringRes.operate_agree);
                }
                break;
            case "reject":
                view.setTextColor(ContextCompat.getColor(context, ColorRes.red_f4));
                text = view.getContext().getString(StringRes.operate_reject);
                break;
            case "forward":
                view.setTextColor(ContextCompat.getColor(mContext, ColorRes.green_68));
                text = view.getContext().getString(StringRes.operate_agree);
                break;
            case "create":
                view.setTextColor(ContextCompat.getColor(context, ColorRes.gray_99));
                text = "";
                break;
            case "cancel":
                view.setTextColor(ContextCompat.getColor(context, ColorRes.gray_99));
                text = view.getContext().getString(StringRes.opeate_undo);
                break;
            default:
                view.setTextColor(ContextCompat.getColor(mContext, ColorRes.yellow_64));
                text = mContext.getString(StringRes.under_approval);
        }

        view.setText(text);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OperatorStepViewHolder viewHolder = (OperatorStepViewHolder) holder;
        ApprovalInfo.ApprovalStep.ApprovalStepItem step;

        // Hiding the top connector on the first row and the bottom one on the last row joins the
        // rows into one line with open ends. getItemCount() is used so that the pending row counts
        // as the last row.
        viewHolder.topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.bottomLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        // This index exists only when getItemCount added the pending row, so steps is non-empty
        // and position - 1 is the real last step. Example: three steps whose last one has a next
        // operator give four rows, and row 3 shows that next operator as processing.
        if (position == steps.size()) {
            step = new ApprovalInfo.ApprovalStep.ApprovalStepItem();
            step.setOperator(steps.get(position - 1).getNextoperator());
            step.setNextoperator("");
            step.setOperate("processing");
            step.setReason("");
            step.setOperatetime("");
        } else {
            step = steps.get(position);
        }

        // An operator unknown to UserManager leaves the name empty, while the avatar is still
        // requested by name.
        AvatarManager.getInstance().displayUserAvatar(step.getOperator(), viewHolder.avatarImage);
        User user = UserManager.getInstance().getUserInfoByName(step.getOperator(), false, false);

        viewHolder.avatarImage.setOnClickListener(avatarClickListener);
        // The step, pending or real, is the avatar's tag, so avatarClickListener can tell which
        // operator was tapped.
        viewHolder.avatarImage.setTag(step);

        String name = "";
        if (user != null) {
            name = user.getNickName();
            //若是当前用户则显示为“我”
            if (TextUtils.equals(UserManager.getInstance().getUserMe().getName(), user.getName())) {
                name = context.getString(StringRes.operate_me);
            }
        }

        // Only the first row formats the name into the operate_title string; later rows show the
        // bare name.
        if (position == 0) {
            String title = String.format(context.getString(StringRes.operate_title), name);
            viewHolder.operateNameText.setText(title);
        } else {
            viewHolder.operateNameText.setText(name);
        }

        String signatureImgKey = step.getSignatureImgKey();
        // Rows without a signature key hide the image, which also clears what a recycled holder
        // showed before.
        if (TextUtils.isEmpty(signatureImgKey)) {
            viewHolder.signatureImage.setVisibility(View.GONE);
        } else {
            viewHolder.signatureImage.setVisibility(View.VISIBLE);
            AvatarManager.getInstance().displayImage(signatureImgKey, ColorRes.image_loading, viewHolder.signatureImage);
        }

        applyOperateStyle(step.getOperate(), viewHolder.operateText);

        // A present operatetime must be a numeric string, because Long.parseLong throws on
        // anything else. An empty time, as on the pending row, clears the text so a recycled value
        // does not remain.
        if (!TextUtils.isEmpty(step.getOperatetime())) {
            viewHolder.timeText.setText(DateUtils.getMDHM(Long.parseLong(step.getOperatetime())));
        } else {
            viewHolder.timeText.setText("");
        }

        viewHolder.reasonText.setText(step.getReason());
    }

    public void initCommentCheckListener(View.OnClickListener listener) {
        commentCheckListener = listener;
    }

    /**
     * When a different list arrives, the previous list is cleared before the field switches; that
     * previous list is the one the caller passed earlier. Passing the same list keeps its
     * contents. The new list must be non-null because getItemCount calls size() on it, and no
     * notify call is made here.
     */
    public void refreshData(List<ApprovalInfo.ApprovalStep.ApprovalStepItem> steps) {
        if (this.steps != steps) {
            this.steps.clear();
        }
        this.steps = steps;
    }

    @Override
    public int getItemCount() {
        int length = 0;
        if (steps.size() > 0) {
            // One extra row is added only when the last step has a non-empty next operator. An
            // empty list gives 0 without calling get.
            length = !TextUtils.isEmpty(steps.get(steps.size() - 1).getNextoperator()) ? steps.size() + 1 : steps.size();
        }
        return length;
    }

    public void setAvatarOnClickListenter(View.OnClickListener listener) {
        avatarClickListener = listener;
    }

    /**
     * Looks up each child view once per inflated row; the views stay with this holder as rows are
     * recycled.
     */
    public static class OperatorStepViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView avatarImage;
        TextView operateNameText;
        TextView operateText;
        TextView timeText;
        TextView reasonText;
        ImageView signatureImage;
        View bottomLine;
        View topLine;

        OperatorStepViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarImage = itemView.findViewById(IdRes2.img_apply_avatar);
            signatureImage = itemView.findViewById(IdRes2.ivSignature);
            operateText = itemView.findViewById(IdRes2.tv_operate);
            operateNameText = itemView.findViewById(IdRes2.tv_operate_name);
            timeText = itemView.findViewById(IdRes2.tv_apply_time);
            reasonText = itemView.findViewById(IdRes2.tv_reason);
            topLine = itemView.findViewById(IdRes2.line_top);
            bottomLine = itemView.findViewById(IdRes2.line_bottom);

            topLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            bottomLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
