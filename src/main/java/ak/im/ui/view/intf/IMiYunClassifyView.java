package ak.im.ui.view.intf;

import java.util.ArrayList;
import java.util.Map;

import ak.im.module.MiYunClassifyItem;
import app.im.ui.activity.IBaseActivity;

/** The AKey cloud's category list as its presenter drives it. */
public interface IMiYunClassifyView {

    /** Shows items (the user's categories). */
    void refreshListView(ArrayList<MiYunClassifyItem> items);

    /** Shows the cloud's use: key = bytes used, value = bytes allowed. */
    void refreshMiyunCapacity(Map.Entry<Long, Long> capacity);

    /** hint: the name typed can't be used, tip says why; otherwise the name may be confirmed. */
    void refreshNameCheckTips(boolean hint, String tip);

    void showLoading(boolean loading);

    IBaseActivity getIBase();
}
