/*
 * Supplies a DepartmentAdapter.AdapterItemListener whose deleteClick and itemClick each receive
 * the clicked view.
 */
package app.im

import android.view.View
import ak.im.ui.adapter.DepartmentAdapter

class UnimplementedAdapterListener internal constructor() : DepartmentAdapter.AdapterItemListener {

    override fun deleteClick(view: View) {
        TODO("not implemented")
    }

    override fun itemClick(view: View) {
        TODO("not implemented")
    }
}
