/*
 * Extension properties that give SignRankListActivity each view of its layout by id, under the
 * names its code reads them by.
 */
package app.im.ui.activity

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.im.IdRes2

// The views of activity_sign_rank_list under the names SignRankListActivity reads them by
// (Kotlin Android Extensions' synthetic properties, which Kotlin 2 cannot make).
internal val SignRankListActivity.tv_title_back: View get() = findViewById(IdRes2.tv_title_back)!!
/**
 * Each getter calls findViewById again on every read, with nothing cached, and the !! turns a view
 * missing from the current content view (for example, one read before setContentView) into a
 * NullPointerException.
 */
internal val SignRankListActivity.sign_setting_btn: View get() = findViewById(IdRes2.sign_setting_btn)!!
internal val SignRankListActivity.sign_continu: View get() = findViewById(IdRes2.sign_continu)!!
internal val SignRankListActivity.sign_cumulative: View get() = findViewById(IdRes2.sign_cumulative)!!
/**
 * This is the mark under the cumulative tab, which the two tab listeners show and hide.
 */
internal val SignRankListActivity.sign_cumulative_view: View get() = findViewById(IdRes2.sign_cumulative_view)!!
internal val SignRankListActivity.sign_rank: View get() = findViewById(IdRes2.sign_rank)!!
internal val SignRankListActivity.to_open_sign: View get() = findViewById(IdRes2.to_open_sign)!!
internal val SignRankListActivity.sign_open: View get() = findViewById(IdRes2.sign_open)!!
internal val SignRankListActivity.sign_close: View get() = findViewById(IdRes2.sign_close)!!
/**
 * Typing the view as RecyclerView lets callers reach its adapter, as the order button does after
 * reversing the list; the cast fails if the id names another kind of view.
 */
internal val SignRankListActivity.rank_list: RecyclerView get() = findViewById(IdRes2.rank_list)!!
internal val SignRankListActivity.sign_img: ImageView get() = findViewById(IdRes2.sign_img)!!
