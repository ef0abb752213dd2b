/*
 * Shows a grid of pickable images on top of BaseRecyclerAdapter's convert callback. Items are
 * either absolute paths or names relative to folder, and selections are always kept as full paths
 * in selectedPaths. The caller can share that list through setSelectedImage and read it through
 * getSelectedImagePathList. Each tap toggles an image's checkbox and dim overlay, refuses
 * additions past the limit with a toast event, and posts a SelectionChangedEvent. An optional
 * durationMap supplies video durations shown on the cells.
 */
package app.im.ui.view;

import ak.event.ToastEventFactory;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.StringRes;
import app.im.ui.activity.ImageGridViewActivity;
import app.im.utils.EventBusHelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGridAdapter extends BaseRecyclerAdapter<String> {
	private String folder;
	private boolean absolutePath;
	/**
	 * Full paths: the item itself when absolutePath is set, otherwise folder + "/" + item.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();
	/**
	 * An add is refused only when the size already exceeds maxCount, so up to maxCount + 1 paths
	 * can be selected. For example, with maxCount 8 the ninth pick succeeds and the tenth is
	 * refused, matching the maxCount + 1 shown in the tip.
	 */
	private int maxCount;
	private HashMap<String, ImageGridViewActivity.VideoInfo> durationMap;

	public ArrayList<String> getSelectedImagePathList() {
		return selectedPaths;
	}

	public ImageGridAdapter(Context mContext, List<String> mDatas, int itemLayoutId, String folder, boolean absolutePath, int maxCount) {
		super(mContext, mDatas, itemLayoutId);
		this.folder = folder;
		this.absolutePath = absolutePath;
		this.maxCount = maxCount;
	}

	public ImageGridAdapter(Context mContext, List<String> mDatas, int itemLayoutId, String folder, boolean absolutePath, int maxCount, HashMap<String, ImageGridViewActivity.VideoInfo> durationMap) {
		super(mContext, mDatas, itemLayoutId);
		this.folder = folder;
		this.absolutePath = absolutePath;
		this.maxCount = maxCount;
		this.durationMap = durationMap;
	}

	/**
	 * Selections survive a folder change because they are stored as full paths.
	 */
	public void refreshData(String folder, List<String> mDatas, boolean absolutePath) {
		this.folder = folder;
		this.absolutePath = absolutePath;
		this.setmDatas(mDatas);
		notifyDataSetChanged();
	}

	/**
	 * The given list is adopted, so later toggles change the caller's list directly.
	 */
	public void setSelectedImage(ArrayList<String> selectedPaths) {
		this.selectedPaths = selectedPaths;
	}

	/**
	 * Overwritten on every convert call; each image view keeps the lambda created for its own
	 * item.
	 */
	private View.OnClickListener clickListener = null;

	@Override
	public void convert(ViewHolderHelper helper, String item) {

		// Cleared first because cells are reused, and non-video items would otherwise keep an old
		// duration.
		helper.setText(IdRes2.iv_video_duration,"");
		if (durationMap != null){
			ImageGridViewActivity.VideoInfo videoInfo = durationMap.get(item);
			if (videoInfo != null){
				String duration = videoInfo.getDuration();
            	if (!TextUtils.isEmpty(duration)){
                	helper.setText(IdRes2.iv_video_duration,duration);
            	}
			}
		}

		// Placeholder image and unchecked box are set before the real image loads. The checked
		// state is reapplied at the end of convert for selected items.
		helper.setIamgeResource(IdRes2.id_item_image, DrawableRes.pictures_no);
		helper.setIamgeResource(IdRes2.id_item_select, DrawableRes.content_checkbox_default);
		if(absolutePath) {
			helper.setImageByUrl(IdRes2.id_item_image, item);
		}else {
			helper.setImageByUrl(IdRes2.id_item_image, folder + "/" + item);
		}

		final ImageView mImageView = helper.getView(IdRes2.id_item_image);
		final ImageView mSelect = helper.getView(IdRes2.id_item_select);

		ImageView ivImgType = helper.getView(IdRes2.iv_img_type);
		// Only the ".gif" and ".GIF" endings show the GIF badge; other letter cases do not.
		if (item.endsWith(".gif") || item.endsWith(".GIF")){
			ivImgType.setVisibility(View.VISIBLE);
		}else {
			ivImgType.setVisibility(View.GONE);
		}

		// Removes any dim overlay left by the item this cell showed before.
		mImageView.setColorFilter(null);
		clickListener = v -> {
			String maxCountTip = mImageView.getContext().getString(StringRes.maxCount_image, maxCount + 1);
			if(absolutePath) {
				if(selectedPaths.contains(item)) {
					selectedPaths.remove(item);
					mSelect.setImageResource(DrawableRes.content_checkbox_default);
					mImageView.setColorFilter(null);
				}else {
					if (selectedPaths.size() > maxCount){
						EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(maxCountTip));
						return;
					}
					selectedPaths.add(item);
					mSelect.setImageResource(DrawableRes.content_checkbox_focused);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				EventBus.getDefault().post(new SelectionChangedEvent());

			}else {
				if(selectedPaths.contains(folder + "/" + item)) {
					selectedPaths.remove(folder + "/" + item);
					mSelect.setImageResource(DrawableRes.content_checkbox_default);
					mImageView.setColorFilter(null);
				}else {
					if (selectedPaths.size() > maxCount){
						EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(maxCountTip));
						return;
					}
					selectedPaths.add(folder + "/" + item);
					mSelect.setImageResource(DrawableRes.content_checkbox_focused);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				EventBus.getDefault().post(new SelectionChangedEvent());

			}
		};
		mImageView.setOnClickListener(clickListener);

		// Restores the checked box and dim overlay for items already in the selection, using the
		// same path form as the click handler.
		if(absolutePath) {
			if(selectedPaths.contains(item)) {
				mSelect.setImageResource(DrawableRes.content_checkbox_focused);
				mImageView.setColorFilter(Color.parseColor("#77000000"));
			}
		}else {
			if(selectedPaths.contains(folder + "/" + item)) {
				mSelect.setImageResource(DrawableRes.content_checkbox_focused);
				mImageView.setColorFilter(Color.parseColor("#77000000"));
			}
		}
	}

	/**
	 * Empty marker event posted after every accepted toggle, so subscribers can reread the
	 * selection.
	 */
	public class SelectionChangedEvent{

	}

}
