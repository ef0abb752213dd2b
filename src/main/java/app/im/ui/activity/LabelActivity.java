/*
 * Edits my profile labels. Each add or delete works on a fresh copy from labelsOf, and save sends
 * that copy as a JSON string through UserManager.updateUserPublicInfo on an IO thread. Only when
 * that call returns non-null does the main thread store the copy on the user and refill the list.
 * A failed save leaves both as they were and shows a toast.
 */
package app.im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import ak.im.ui.adapter.LabelsAdapter;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * My profile's labels: typed and added, or deleted, each change sent to the server as my public
 * labels field (a JSON array) and kept on me once it took.
 */
public class LabelActivity extends SwipeBackActivity {

    /** The most labels a profile carries, and the longest label. */
    static final int MAX_LABELS = 10;
    /**
     * Measured with String.length, in UTF-16 chars, after trimming.
     */
    static final int MAX_LABEL_LENGTH = 12;

    private LabelsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_label);
        User me = UserManager.getInstance().getUserMe();
        // Without my user there are no labels to edit.
        if (me == null) {
            finish();
            return;
        }
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(IdRes2.rv_labels);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LabelsAdapter(this, true);
        list.setAdapter(adapter);
        adapter.addData(labelsOf(me));
        adapter.setOnDeleteClickListener(v -> {
            JSONArray labels = labelsOf(me);
            // The tag is unboxed to int so that JSONArray.remove(int) drops by position; a boxed
            // Integer would pick remove(Object) and look for an equal element. A tag of 2 drops
            // the third label.
            labels.remove((int) (Integer) v.getTag());
            save(me, labels);
        });
        EditText input = findViewById(IdRes2.et_label);
        findViewById(IdRes2.tv_right).setOnClickListener(v -> {
            String label = input.getText().toString().trim();
            JSONArray labels = labelsOf(me);
            // Empty input and exact, case-sensitive duplicates are ignored without a message.
            if (TextUtils.isEmpty(label) || labels.contains(label)) {
                return;
            }
            // A label of 13 chars, or any label when 10 are already held, is refused with a toast
            // naming both limits.
            if (label.length() > MAX_LABEL_LENGTH || labels.size() >= MAX_LABELS) {
                getIBaseActivity().showToast(getString(StringRes.label_too_many_or_long, MAX_LABELS, MAX_LABEL_LENGTH));
                return;
            }
            labels.add(label);
            // The field is cleared before the server answers.
            input.setText("");
            save(me, labels);
        });
    }

    /** A copy of my labels. */
    private static JSONArray labelsOf(User me) {
        // Copying keeps edits off the user's own array until save succeeds.
        return me.getLabelArray() == null ? new JSONArray() : new JSONArray(new java.util.ArrayList<>(me.getLabelArray()));
    }

    private void save(User me, JSONArray labels) {
        Observable.fromCallable(() -> UserManager.getInstance().updateUserPublicInfo(me,
                UserManager.PUBLIC_FIELD_LABELS, labels.toJSONString()) != null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    if (ok) {
                        me.setLabelArray(labels);
                        adapter.addData(labels);
                    } else {
                        getIBaseActivity().showToast(StringRes.update_user_me_fail);
                    }
                });
    }
}
