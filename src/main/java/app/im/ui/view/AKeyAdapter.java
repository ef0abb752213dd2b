/*
 * Backs an AdapterView with a list of AKey devices, one row per key, each with a type icon, a type
 * name, a scrolling serial line and a binding marker. Rows reuse inflated views through a holder
 * stored in the row's tag. Small helpers decide each part of a row from the type string
 * ("akey.bt", "akey.tf", "akey.sw", "akey.usb" or anything else) and from isWorking(). refreshList
 * swaps the whole backing list and asks the view to redraw.
 */
package app.im.ui.view;

import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.AKey;
import ak.im.modules.akey.ASCKey;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.UserManager;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AKeyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference. It may be null, and getCount then reports 0 rows.
     * refreshList replaces it as a whole.
     */
    private List<AKey> keys;
    private Context mContext;

    public AKeyAdapter(Context context, List<AKey> noticeGroups) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.keys = noticeGroups;
    }

    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list and a position below getCount().
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so after refreshList the same id can name a different
        // key.
        return position;
    }

    /**
     * "akey.bt" and "akey.tf" have separate icons for working and idle keys, and "akey.sw" has one
     * icon whatever its state. Every other type, "akey.usb" included, falls to the ukey icon.
     * getType() must not be null, since equals is called on it.
     */
    private int geticonRes(AKey key){
        if (key.getType().equals("akey.bt")) {
            if (key.isWorking()) {
                return DrawableRes.bkey_normal;
            } else {
                return DrawableRes.bkey_normal1;
            }
        } else if (key.getType().equals("akey.tf")) {
            if (key.isWorking()) {
                return DrawableRes.tkey_normal;
            } else {
                return DrawableRes.tkey_normal1;
            }
        } else if (key.getType().equals("akey.sw")) {
            return DrawableRes.skey_normal;
        } else {
            return DrawableRes.ukey_normal;
        }
    }


    /**
     * Uses the same four-way split as geticonRes, so any unknown type shares the aukey name.
     */
    private String getTypeName(AKey key){
        if (key.getType().equals("akey.bt")) {
            return mContext.getResources().getString(StringRes.abkey);
        } else if (key.getType().equals("akey.tf")) {
            return mContext.getResources().getString(StringRes.atkey);
        } else if (key.getType().equals("akey.sw")) {
            return mContext.getResources().getString(StringRes.askey);
        } else {
            return mContext.getResources().getString(StringRes.aukey);
        }
    }

    /**
     * Working keys get gray text and all others lightgray.
     */
    private int getTextColor(AKey key){
        Resources rs = mContext.getResources();
        if (key.isWorking()) {
            return  rs.getColor(ColorRes.gray);
        } else {
            return rs.getColor(ColorRes.lightgray);
        }
    }

    /**
     * Two global states return the unbind text for every type: ASCKey.Companion.isBindingASCKey()
     * being true, or the current user having an empty binding ID. Otherwise a null or empty serial
     * is replaced by the unbind text before it is formatted into akey_sn. For example, an
     * "akey.tf" key with a null serial shows akey_sn filled with the unbind text.
     */
    private String getSerialText(AKey key){
        Resources rs = mContext.getResources();
        String serialNumber = key.getSerialNumber();
        if (ASCKey.Companion.isBindingASCKey()) {
            return mContext.getString(StringRes.asck_unbind);
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getUserMe().getBindingID())){
            return mContext.getString(StringRes.asck_unbind);
        }
        if (serialNumber == null) {
            serialNumber = mContext.getString(StringRes.asck_unbind);
        } else if (serialNumber.length() == 0) {
            serialNumber = mContext.getString(StringRes.asck_unbind);
        }
        if (key.getType().equals("akey.bt")) {
            return String.format(rs.getString(StringRes.akey_sn), key.getSerialNumber());
        } else if (key.getType().equals("akey.tf")) {
            return String.format(rs.getString(StringRes.akey_sn), serialNumber);
        } else if (key.getType().equals("akey.sw")) {
            // After the substitution above, only a whitespace-only serial can reach the unknown
            // text here.
            if (null == serialNumber || serialNumber.trim().isEmpty()) {
                return rs.getString(StringRes.asim_little_type_unknown);
            } else {
                return String.format(rs.getString(StringRes.akey_sn), serialNumber);
            }
        } else if (key.getType().equals("akey.usb")) {
            return String.format(rs.getString(StringRes.akey_sn), serialNumber);
        } else {
            // Any type outside the four known strings shows the unknown text instead of a serial.
            return rs.getString(StringRes.asim_little_type_unknown);
        }
    }

    /**
     * A row is inflated only when no recycled view is given, and its four child views are cached
     * in an AKeyViewHolder set as the view's tag. A recycled view gets its holder back from that
     * tag, so every row view must come from this path.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AKey key = keys.get(position);
        AKeyViewHolder viewHolder;
        if (convertView == null) {
            // No parent is passed, so the inflater does not apply the root layout params from the
            // layout file.
            convertView = inflater.inflate(LayoutRes.akey_device_item, null);

            viewHolder = new AKeyViewHolder();
            viewHolder.avatarImage = convertView.findViewById(IdRes2.device_avatar_img);
            viewHolder.nameText = convertView.findViewById(IdRes2.device_name_txt);
            viewHolder.serialText = convertView.findViewById(IdRes2.device_sn_txt);
            viewHolder.bindingImage = convertView.findViewById(IdRes2.binding_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AKeyViewHolder) convertView.getTag();
        }


        viewHolder.avatarImage.setImageResource(geticonRes(key));
        viewHolder.nameText.setText(getTypeName(key));
        viewHolder.nameText.setTextColor(getTextColor(key));
        viewHolder.serialText.setText(getSerialText(key));
        viewHolder.serialText.setSelected(true); //触发跑马灯效果
        // isBinded is false only for an "akey.sw" key that is not the manager's current working
        // key, compared by reference. Every other key goes on to judgeAKeyBinding, where a result
        // of 1 picks the binding icon by working state.
        boolean isBinded = "akey.sw".equals(key.getType()) && key != AKeyManager.getInstance().getWorkingAKey() ? false : true;
        if (isBinded && AKeyManager.getInstance().judgeAKeyBinding(key) == 1) {
            if (key.isWorking()) {
                viewHolder.bindingImage.setImageResource(DrawableRes.ic_user_selected);
            } else {
                viewHolder.bindingImage.setImageResource(DrawableRes.ic_user_forbidden);
            }
            viewHolder.bindingImage.setVisibility(View.GONE);
        } else {
            viewHolder.bindingImage.setVisibility(View.GONE);
        }
        // Tagging the name view with its AKey lets code holding that view read back the key shown
        // in the row.
        viewHolder.nameText.setTag(key);
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    private class AKeyViewHolder {
        public ImageView avatarImage;
        public TextView nameText;
        public TextView serialText;
        public ImageView bindingImage;
    }

    /**
     * Replaces the list reference, which may be null, and calls notifyDataSetChanged so the
     * AdapterView queries getCount and getView again.
     */
    public void refreshList(List<AKey> keyss) {
        this.keys = keyss;
        notifyDataSetChanged();
    }
}
