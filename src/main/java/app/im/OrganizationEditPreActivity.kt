/*
 * Shows the current user's departments in a list when the user has an organization name.
 */
package app.im

import android.os.Bundle
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import ak.im.module.User
import ak.im.modules.display_name.DisplayNameHelper
import ak.im.sdk.manager.UserManager
import app.im.ui.activity.SwipeBackActivity
import ak.im.ui.adapter.DepartmentAdapter

class OrganizationEditPreActivity : SwipeBackActivity() {

    private var mUser: User? = null

    private fun init() {
        mUser = UserManager.getInstance().userMe
        val departmentName = DisplayNameHelper.getDetailOrgNameWithGroupDuty(mUser)
        // With no organization name the RecyclerView gets no adapter and stays empty.
        if (departmentName.isNullOrEmpty()) return
        val adapter = DepartmentAdapter(this, true)
        adapter.onViewClickListener = UnimplementedAdapterListener()
        // The list is filled from the user's newGroup data. The user is read once, when the screen
        // is created.
        adapter.addData(mUser?.newGroup)
        findViewById<RecyclerView>(R.id.rv_pre_org_dep).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_organization_edit_pre)
        init()
    }
}
