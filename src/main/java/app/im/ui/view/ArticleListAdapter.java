/*
 * Lists article messages with one trailing footer row that shows paging load status. The footer is
 * a blank ArticleMsgInfo whose null id identifies it. appendFooter adds it after each refresh or
 * append, and getItemViewType treats the last position as the footer (type 2). addData takes the
 * footer off, appends the new articles, re-adds it and notifies only the changed range.
 * notifyLoadStatusChanged stores the status and rebinds just that last row.
 */
package app.im.ui.view;

import app.im.ColorRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.IMMessage;
import ak.im.sdk.manager.AvatarManager;
import app.im.utils.DateUtils;
import app.im.utils.Logger;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ArticleListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the articles followed by the footer element whenever the list is non-empty.
     */
    private ArrayList<IMMessage.ArticleMsgInfo> articles;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    private IMMessage.ArticleMsgInfo footerInfo;

    // -1: 无状态, 1: 加载中, 2: 加载完成
    private int loadStatus = -1;

    public ArticleListAdapter(Context context, ArrayList<IMMessage.ArticleMsgInfo> articles) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        refreshData(articles);
    }

    /**
     * On the first call (from the constructor) the caller's list itself is adopted, so the footer
     * is added to that list. Later calls copy into it instead.
     */
    public void refreshData(ArrayList<IMMessage.ArticleMsgInfo> data) {
        if (data == null) {
            Logger.w("ArticleListAdapter", "channel is null cancel update");
            return;
        }
        if (this.articles == null) {
            this.articles = data;
        } else {
            this.articles.clear();
            this.articles.addAll(data);
        }
        appendFooter();
        notifyDataSetChanged();
    }

    /**
     * The same footerInfo instance is reused on every append. An empty list gets no footer, so
     * getItemCount stays 0. A last element with a null id is taken as the footer already present,
     * which prevents a duplicate.
     */
    private void appendFooter() {
        if (footerInfo == null) {
            footerInfo = new IMMessage.ArticleMsgInfo();
        }

        if (articles.size() == 0) {
            Logger.w("ArticleListAdapter", "empty do not add footer");
            return;
        }

        IMMessage.ArticleMsgInfo last = articles.get(articles.size() - 1);
        if (last.id == null) {
            Logger.w("ArticleListAdapter", "had bottom do not add repeat");
            return;
        }

         articles.add(footerInfo);
    }

    public void addData(ArrayList<IMMessage.ArticleMsgInfo> newData) {
        if (newData == null) {
            Logger.w("ArticleListAdapter", "channel is null cancel update");
            return;
        }

        if (this.articles == null) {
            this.articles = newData;
            appendFooter();
            notifyDataSetChanged();
        } else {
            // The footer is removed before the new items are appended, then appended again after
            // them. An empty list has no footer to remove.
            int index = getItemCount() - 1;
            if (index >= 0) {
                articles.remove(index);

                notifyItemRemoved(index);
            } else {
                index = 0;
            }

            this.articles.addAll(newData);
            appendFooter();

            // Example: 10 articles plus footer gives 11 rows and index 10. The footer is removed
            // (10 rows), 5 new articles are added (15) and the footer re-added (16), so the range
            // (10, 6) is inserted.
            notifyItemRangeInserted(index, articles.size() - index);

        }
    }

    public void setClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends on the footer always being the last element: whatever sits last is bound as a
        // footer.
        if (position == getItemCount()-1) {
            return 2;
        }else{
            return 1;
        }
    }

    /**
     * Values follow the field's states; an unknown value leaves the footer text unchanged on
     * rebind.
     */
    public void notifyLoadStatusChanged(int loadStatus) {
        this.loadStatus = loadStatus;
        notifyItemChanged(getItemCount()-1);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (1 == getItemViewType(position)) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;

            IMMessage.ArticleMsgInfo info = articles.get(position);
            viewHolder.tvTitle.setText(info.title);
            if(TextUtils.isEmpty(info.displayTime)) {
                // Without a preformatted display time, the raw timestamp is formatted for display.
                viewHolder.tvTime.setText(DateUtils.getDisplayTime(context,Long.toString(info.timestamp)));
            }else{
                viewHolder.tvTime.setText(info.displayTime);
            }

            AvatarManager.getInstance().displayImage(info.imageUrl, ColorRes.image_loading, viewHolder.ivArticleImg);
            viewHolder.itemView.setTag(info);
            viewHolder.itemView.setOnClickListener(itemClickListener);
        }else{
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // State -1 clears the text, since a reused footer holder may still show an older
            // status.
            if (loadStatus == -1){
                viewHolder.tvFooter.setText("");
            }else if (1 == loadStatus){
                viewHolder.tvFooter.setText(context.getString(StringRes.loading));
            }else if (2 == loadStatus){
                viewHolder.tvFooter.setText(context.getString(StringRes.load_complete));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (1 == viewType) {
            // The parent is passed so the inflated root's layout_* attributes are applied.
            return new ArticleViewHolder(inflater.inflate(LayoutRes.article_list_item, parent, false));
        }else {
            return new FooterViewHolder(inflater.inflate(LayoutRes.recycler_view_footer, parent, false));
        }
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvTime;
        ImageView ivArticleImg;
        View itemView;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(IdRes2.tv_title);
            ivArticleImg = itemView.findViewById(IdRes2.iv_article_img);
            tvTime = itemView.findViewById(IdRes2.tv_time);

            this.itemView = itemView;
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvFooter;

        public FooterViewHolder(View view) {
            super(view);
            tvFooter = view.findViewById(IdRes2.tv_footer);
        }
    }
}
