/*
 * Lists file transfers with name, type icon, byte counts and a download/open button. The item list
 * is the caller's own: the constructor keeps the reference and getmList returns it, so adds and
 * removes change the caller's list too. Progress goes through updateProgress. That method finds
 * the item by fileId, writes the new numbers and posts a ProgressPayload with
 * notifyItemRangeChanged. The payload bind then updates only the byte text and button, not the
 * whole row. A state of 1 marks a transfer as finished.
 */
package app.im.ui.view;

import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.FileTransferInfo;
import app.im.utils.ActivityNavigator;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import ak.view.AKDownloadButton;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FileTransmissionAdapter extends RecyclerView.Adapter<FileTransmissionAdapter.FileViewHolder> {
    private String tag = "FileTransmissionAdapter";
    private List<FileTransferInfo> items;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener longClickListener;


    /**
     * The list is stored, not copied. A null list shows no rows, but the add and refresh methods
     * need it to be non-null.
     */
    public FileTransmissionAdapter(Context context, List<FileTransferInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Matches on fileId, which must be non-null in the stored items. Returns -1 when the list is
     * null or no item has the same fileId.
     */
    private int findPosition(@NonNull FileTransferInfo fileInfo) {
        if (items == null)
            return -1;

        for (FileTransferInfo item : items) {
            if (item.fileId.equals(fileInfo.fileId)) {
                return items.indexOf(item);
            }
        }
        return -1;
    }

    public void addOneItem(@NonNull FileTransferInfo fileInfo) {
        items.add(fileInfo);
        // The new item is at the last index, so only that one position is reported as inserted.
        notifyItemRangeInserted(items.size() - 1, 1);
    }

    public void addOneItemInFront(@NonNull FileTransferInfo fileInfo) {
        items.add(0, fileInfo);
        notifyItemRangeInserted(0, 1);
    }

    public void removeOneItem(@NonNull FileTransferInfo fileInfo) {
        int position = findPosition(fileInfo);
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears and refills the same list object; a null argument leaves it empty.
     */
    public void refreshList(List<FileTransferInfo> mList) {
        items.clear();
        if (mList != null) {
            items.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<FileTransferInfo> getmList() {
        return items;
    }

    public void setClick(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLongClick(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Only the first item with this fileId is updated, because the loop breaks after it.
     */
    public void updateProgress(@NonNull String fileId, int progress, long downloadedSize, long fileSize) {
        if (items == null)
            return;
        for (FileTransferInfo info : items) {
            if (info.fileId.equals(fileId)) {
                info.progress = progress;
                info.downloadedSize = downloadedSize;
                info.fileSize = fileSize;
                updateProgress(info);
                break;
            }
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(inflater.inflate(LayoutRes.file_download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        FileTransferInfo fileInfo = items.get(position);
        holder.tvFileName.setText(fileInfo.fileName);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.itemView.setTag(fileInfo);

        // A transfer counts as in progress while progress is below 100 and state is not 1. For
        // example, progress 40 with state 0 shows "downloaded / total" and a progress button. A
        // finished transfer shows the total size twice and an "open" label.
        if ((fileInfo.progress < 100) && (fileInfo.state != 1)) {
            String downloadedSize = ActivityNavigator.getFormatFileSize(fileInfo.downloadedSize);
            String fileSize = ActivityNavigator.getFormatFileSize(fileInfo.fileSize);
            holder.tvDownloadBytes.setText(context.getString(StringRes.file_size_format, downloadedSize, fileSize));
            holder.btnDownload.setProgressText("", fileInfo.progress);
            holder.btnDownload.setState(1);
        } else {
            String fileSize = ActivityNavigator.getFormatFileSize(fileInfo.fileSize);
            holder.tvDownloadBytes.setText(context.getString(StringRes.file_size_format, fileSize, fileSize));
            holder.btnDownload.setState(0);
            holder.btnDownload.setCurrentText(context.getString(StringRes.open));
        }

        // The icon is chosen from the type derived from the file name.
        String fileType = FileUtils.getFileType(fileInfo.fileName, false);
        holder.ivFileIcon.setImageResource(FileUtils.getImageResId(fileType));
    }

    /*
     * 更新进度条
     */
    public void updateProgress(@NonNull FileTransferInfo fileInfo) {
        // A state-0 transfer reaching 100 is switched to state 1, and the payload carries that 1.
        // Otherwise payload.state stays -1, so the payload bind judges completion by progress
        // alone. Example: progress 100 with state 0 becomes state 1, and the button shows "open".
        ProgressPayload payload = new ProgressPayload();

        if (fileInfo.state == 0 && fileInfo.progress >= 100) {
            fileInfo.state = 1;
            payload.state = fileInfo.state;
        }
        payload.progress = fileInfo.progress;
        payload.downloadedSize = fileInfo.downloadedSize;
        payload.fileSize = fileInfo.fileSize;

        if (items.contains(fileInfo)) {
            int position = items.indexOf(fileInfo);
            if (position >= 0) {
                notifyItemRangeChanged(position, 1, payload);
            }
        } else {
            // An item not in the list only logs a warning; no row is refreshed.
            Logger.w(tag, "item doesn't exit");
        }
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list falls back to the full bind. Updates queued before one bind
        // arrive together: the last is the current one.
        if (payloads != null && payloads.size() != 0) {
            Object payload = payloads.get(payloads.size() - 1);
            if (payload instanceof FileTransmissionAdapter.ProgressPayload) {
                ProgressPayload progressPayload = (FileTransmissionAdapter.ProgressPayload) payload;

                String downloadedSize = ActivityNavigator.getFormatFileSize(progressPayload.downloadedSize);
                String fileSize = ActivityNavigator.getFormatFileSize(progressPayload.fileSize);
                holder.tvDownloadBytes.setText(context.getString(StringRes.file_size_format, downloadedSize, fileSize));

                if ((progressPayload.progress < 100) && (progressPayload.state != 1)) {
                    holder.btnDownload.setState(1);
                    holder.btnDownload.setProgressText("", progressPayload.progress);
                } else {
                    holder.btnDownload.setState(0);
                    holder.btnDownload.setCurrentText(context.getString(StringRes.open));
                }
            }
        } else {
            // The base three-argument bind delegates to the two-argument onBindViewHolder, which
            // redraws the whole row.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Carries only the values that change during a transfer. -1 marks a field that was not set.
     */
    class ProgressPayload {
        int state = -1, progress = -1;
        long downloadedSize = -1, fileSize = -1;
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFileIcon;
        TextView tvFileName, tvDownloadBytes;
        AKDownloadButton btnDownload;
        View itemView;

        public FileViewHolder(View itemView) {
            super(itemView);
            ivFileIcon = itemView.findViewById(IdRes2.iv_file_icon);
            tvFileName = itemView.findViewById(IdRes2.tv_file_name);
            btnDownload = itemView.findViewById(IdRes2.btn_download);
            tvDownloadBytes = itemView.findViewById(IdRes2.tv_download_bytes);
            this.itemView = itemView;
        }
    }
}
