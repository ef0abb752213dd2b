/*
 * Shows the user's cloud-drive categories and lets them open, add, rename or delete one, with
 * server work done by a presenter built with this activity as its view. onCreate builds the
 * presenter, wires the views and queries the categories behind a loading dialog; onResume
 * refreshes capacity, reapplies security styling and, only in security mode, reloads the list from
 * the message manager. One dialog instance is reused for the long-press menu and the add and
 * rename forms, whose name field is checked locally on each edit and sent for server checks at a
 * throttled rate.
 */
package app.im.ui.activity;

import com.jakewharton.rxbinding2.view.RxView;

import ak.contract.IMiYunClassifyPresenter;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import ak.im.module.MiYunClassifyItem;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import app.im.ui.view.MiYunClassifyListAdapter;
import app.im.ui.view.SwipeBackUtils;
import ak.im.ui.view.intf.IMiYunClassifyView;
import app.im.utils.ActivityNavigator;
import app.im.utils.DateUtils;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import ak.presenter.impl.MiYunClassifyPresenterImpl;
import ak.view.AKeyDialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MiYunClassifyActivity extends SwipeBackActivity implements IMiYunClassifyView {

    private ListView classifyList;
    private MiYunClassifyListAdapter adapter;
    private TextView nameCheckTip;
    private AKeyDialog dialog;
    private Button confirmButton;
    private View addClassifyView;
    private EditText nameEdit;
    private TextView titleBack;
    private RelativeLayout mainHead;
    private IMiYunClassifyPresenter presenter;

    /**
     * The add button is found here and later enabled only in security mode by updateSecurityStyle,
     * so this must run before that method.
     */
    private void bindAddButton(){
        addClassifyView = findViewById(IdRes2.add_miyun_classify);
        addClassifyView.setOnClickListener(v -> showAddDialog());
    }

    private void initListView() {
        classifyList = (ListView) findViewById(IdRes2.mi_yun_classify_list);
        adapter = new MiYunClassifyListAdapter(this);
        // Each row's title view carries its MiYunClassifyItem as tag; a click opens that
        // category's folder, and a long press either opens the edit menu or refuses with a toast.
        adapter.setClickListener(v -> {
            View titleView = v.findViewById(IdRes2.miyun_classify_item_title);
            MiYunClassifyItem tag = (MiYunClassifyItem) titleView.getTag();
            openClassifyDriver(tag);
        });
        adapter.setLongClickListener(v -> {
            View titleView = v.findViewById(IdRes2.miyun_classify_item_title);
            MiYunClassifyItem tag = (MiYunClassifyItem) titleView.getTag();
            return onClassifyLongClick(tag);
        });
        classifyList.setAdapter(adapter);
    }

    private void openClassifyDriver(MiYunClassifyItem clffy) {
        // Opens the cloud drive for the current user's JID at the category's directory id with the
        // flag false, whereas openCloudCheck passes -1 and true.
        ActivityNavigator.startCloudDriverActivity(getIBaseActivity(), "ak_cloud_check",UserManager.getInstance().getUserMe().getJID(),clffy.getDirectoryId(),false);
        overridePendingTransition(0, 0);
    }

    private void initTitleBar() {
        mainHead = (RelativeLayout) findViewById(IdRes2.main_head);
        titleBack = (TextView) findViewById(IdRes2.tv_title_back);
        titleBack.setText(StringRes.back);
        titleBack.setOnClickListener(v -> finish());
    }

    /**
     * Security mode gets the secure title colours and an enabled add button; otherwise the add
     * button is disabled and the plain colours apply, rechecked on every resume so a mode change
     * between visits is picked up.
     */
    private void updateSecurityStyle() {
        if (AKeyManager.isSecurity()) {
            mainHead.setBackgroundColor(getResources().getColor(ColorRes.sec_title_unpress));
            titleBack.setBackgroundResource(DrawableRes.sec_title_selector);
            addClassifyView.setEnabled(true);
        } else {
            addClassifyView.setEnabled(false);
            mainHead.setBackgroundColor(getResources().getColor(ColorRes.unsec_title_unpress));
            titleBack.setBackgroundResource(DrawableRes.unsec_title_selector);
        }
    }

    @SuppressLint("CheckResult")
    private void init() {
        // Order matters: updateSecurityStyle uses mainHead, titleBack and addClassifyView, which
        // the three calls before it assign.
        initTitleBar();
        initListView();
        bindAddButton();
        updateSecurityStyle();
        TextView textView = (TextView) findViewById(IdRes2.search_text);
        // TYPE_NULL keeps the soft keyboard from opening, so the field only serves as an entry
        // into the cloud search.
        textView.setInputType(InputType.TYPE_NULL);
        // One touch emits several motion events; throttleFirst passes the first and drops the rest
        // for one second, so a tap opens the search screen once.
        RxView.touches(textView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(event-> {
            Logger.w("MiYunClassifyActivity","check on touch:" + event.getAction());
            openCloudCheck();
        });
        findViewById(IdRes2.ll_search).setOnClickListener(v->openCloudCheck());

    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling the exit transition here covers every way the activity finishes, including
        // the back title.
        overridePendingTransition(0,0);
    }

    @Override
    public IBaseActivity getIBase() {
        return this.getIBaseActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.mi_yun_classify);
        presenter = new MiYunClassifyPresenterImpl(this);
        init();
        getIBaseActivity().setBackText(StringRes.back);
        // The loading dialog stays up until showLoading(false) is called through the view
        // interface.
        showLoading(true);
        presenter.queryMiyunClassify();
    }

    @Override
    protected void onDestroy() {
        presenter.destory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.queryMiyunCapacity();
        updateSecurityStyle();
        // Outside security mode the list is only hidden, and the adapter keeps its rows.
        if(AKeyManager.isSecurity()) {
            classifyList.setVisibility(View.VISIBLE);
            ArrayList<MiYunClassifyItem> classifyItems = MessageManager.getInstance().getClassifyItemList();
            refreshListView(classifyItems);
        }else{
            classifyList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshListView(ArrayList<MiYunClassifyItem> items) {
        // Sorts the caller's list in place by MiYunClassifyItem's natural order before handing it
        // to the adapter.
        Collections.sort(items);
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshMiyunCapacity(Map.Entry<Long, Long> capicity) {
        Logger.i("MiYunClassifyActivity", "curr capacity:" + capicity + " max cap:" + String.valueOf(capicity.getValue()));
        String currentCap = SwipeBackUtils.getShowCapacity(capicity.getKey());
        String maxCap = SwipeBackUtils.getShowCapacity(capicity.getValue());
        getIBaseActivity().setRightText(currentCap + " / " + maxCap);
    }

    @Override
    public void refreshNameCheckTips(boolean hint,String tip) {
        // nameCheckTip is only assigned when an add or rename form is built, so calls arriving
        // before any form was opened are logged and dropped.
        if (nameCheckTip == null){
            Logger.w("MiYunClassifyActivity", "name check tip view not init");
            return;
        }
        // hint true means the name is rejected: confirm is disabled with the light background and
        // the tip shows the reason; false restores the normal button and hides the tip while
        // keeping its space.
        if (hint) {
            confirmButton.setBackgroundResource(DrawableRes.light_green_button);
            confirmButton.setEnabled(false);
            nameCheckTip.setText(tip);
            nameCheckTip.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setBackgroundResource(DrawableRes.btn_positive_selector);
            confirmButton.setEnabled(true);
            nameCheckTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            getIBaseActivity().showPGDialog(null, getString(StringRes.load_group_ing), false);
        } else {
            getIBaseActivity().dismissPGDialog();
        }
    }

    private void openCloudCheck() {
        User me = UserManager.getInstance().getUserMe();
        if (me != null) {
            ActivityNavigator.startCloudDriverActivity(getIBaseActivity(),"ak_cloud_check",me.getJID(),-1L,true);
        }
    }

    private void showDialog(boolean show,View dialogView){
        // The dialog is created once and reused; each show replaces its content view, so the menu,
        // add form and rename form never appear together.
        if (dialog == null) {
            dialog = new AKeyDialog(this);
        }
        if(show) {
            dialog.setView(dialogView).setCanceledOnTouchOutside(true).show();
        }else {
            dialog.dismiss();
        }
    }

    private boolean onClassifyLongClick(MiYunClassifyItem classify) {
        long directoryId = classify.getDirectoryId();
        // Categories with a directory id below 100 can be neither deleted nor renamed: id 42 only
        // shows a toast, while id 150 opens the menu.
        if (directoryId < 100L) {
            getIBaseActivity().showToast(getString(StringRes.miyun_classify_can_not_delete));
            return true;
        }
        View rootView = LayoutInflater.from(this).inflate(LayoutRes.miyun_classify_long_click_dialog, null);

        rootView.findViewById(IdRes2.miyun_classify_long_click_delete).setOnClickListener(v -> {
            deleteClassify(classify.getDirectoryId());
        });
        rootView.findViewById(IdRes2.miyun_classify_long_click_modify).setOnClickListener(v -> {
            showModifyDialog(classify.getDirectoryId());
        });
        showDialog(true,rootView);
        return true;
    }

    /**
     * Checks the category name on every edit and asks the presenter to verify it, skipping edits
     * that come faster than intervalMs until maxCount have been skipped. lastTime starts when the
     * watcher is built, so edits in its first interval count as fast.
     */
    class NameCheckWatcher implements TextWatcher {

        private long intervalMs = 500;
        private int maxCount = 3;
        private int changeCount = 0;
        private long lastTime = DateUtils.getCurDateLong();

        public NameCheckWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The trimmed name must be non-empty, pass StringUtils.checkString and have at most 48
            // characters; the tip names the first failure in the order empty, too long, otherwise
            // illegal.
            String name = s.toString().trim();
            if (StringUtils.isEmptyString(name) ||
                    !StringUtils.checkString(name) ||
                    name.length() > 48 ) {
                if (StringUtils.isEmptyString(name)) {
                    refreshNameCheckTips(true, context.getString(StringRes.miyun_classify_name_not_null));
                } else if (name.length() > 48) {
                    refreshNameCheckTips(true, context.getString(StringRes.miyun_classify_name_too_long));
                } else {
                    refreshNameCheckTips(true, context.getString(StringRes.miyun_classify_name_illegal));
                }

            } else {
                // A locally valid name re-enables confirm before any server answer arrives.
                refreshNameCheckTips(false, null);
                long currTime = DateUtils.getCurDateLong();
                Logger.d("MiYunClassifyActivity", "this time:" + DateUtils.getFullDate(currTime) + " last time:" + DateUtils.getFullDate(lastTime) + " this count:" + changeCount + " last count:" + maxCount);
                // skip the server check while changes come faster than the interval, up to maxCount times
                if(changeCount < maxCount && currTime < lastTime + intervalMs){
                    changeCount ++;
                    return;
                }
                // With the defaults 500 ms and 3, edits 100, 200 and 300 ms after lastTime are
                // skipped, the fourth at 400 ms runs the check and resets the counter, and any
                // edit 500 ms or more after lastTime checks at once.
                changeCount = 0;
                lastTime = currTime;

                presenter.checkNameValidity(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * setTime and setCount return the watcher for chaining; both forms here keep the defaults.
         */
        public NameCheckWatcher setTime(long millSecond){
            this.intervalMs = millSecond;
            return this;
        }

        public NameCheckWatcher setCount(int count){
            this.maxCount = count;
            return this;
        }

        public int getCount() {
            return maxCount;
        }

        public long getTime() {
            return intervalMs;
        }
    }

    /**
     * Builds a fresh add form each time and repoints nameEdit, nameCheckTip and confirmButton at
     * it, so refreshNameCheckTips updates the form on screen.
     */
    private void showAddDialog() {

        View rootView = LayoutInflater.from(this).inflate(LayoutRes.miyun_add_classify_dialog, null);
        nameEdit = rootView.findViewById(IdRes2.miyun_add_name_et);
        nameCheckTip = rootView.findViewById(IdRes2.miyun_add_name_check_tip);
        confirmButton = rootView.findViewById(IdRes2.miyun_add_name_btn);

        NameCheckWatcher watcher = new NameCheckWatcher();
        nameEdit.addTextChangedListener(watcher);

        // Confirm sends the trimmed name, and the button is disabled once the watcher rejects a
        // name.
        confirmButton.setOnClickListener(v -> {
            String classifyName = nameEdit.getText().toString().trim();
            createClassify(classifyName);
        });

        showDialog(true,rootView);
    }

    private void showModifyDialog(long directoryId){
        // Closes the long-press menu, then shows the rename form in the same dialog, using the add
        // layout with a different title.
        showDialog(false,null);
        View rootView = LayoutInflater.from(this).inflate(LayoutRes.miyun_add_classify_dialog, null);
        TextView dialogTitle = rootView.findViewById(IdRes2.miyun_add_title);
        dialogTitle.setText(getText(StringRes.miyun_classify_modify));
        nameEdit = rootView.findViewById(IdRes2.miyun_add_name_et);
        confirmButton = rootView.findViewById(IdRes2.miyun_add_name_btn);
        nameCheckTip = rootView.findViewById(IdRes2.miyun_add_name_check_tip);
        NameCheckWatcher watcher = new NameCheckWatcher();
        nameEdit.addTextChangedListener(watcher);

        confirmButton.setOnClickListener(v -> {
            String newClassifyName = nameEdit.getText().toString().trim();
            modifyClassify(newClassifyName,directoryId);
        });

        showDialog(true,rootView);
    }

    /**
     * Delete, create and modify follow one pattern: show loading, close the dialog, then pass the
     * request to the presenter, leaving the loading dialog up until showLoading(false).
     */
    private void deleteClassify(long directoryId){
        showLoading(true);
        showDialog(false,null);
        presenter.deleteMiyunClassify(directoryId);
    }

    private void createClassify(String classifyName){
        showLoading(true);
        showDialog(false,null);
        presenter.createMiyunClassify(classifyName);
    }

    private  void modifyClassify(String newClassifyName,long directoryId){
        showLoading(true);
        showDialog(false,null);
        presenter.modifyMiyunClassify(newClassifyName,directoryId);
    }

}
