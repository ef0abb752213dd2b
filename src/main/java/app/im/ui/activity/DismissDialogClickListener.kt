/*
 * Click handler whose only action is closing the given dialog.
 */
package app.im.ui.activity

import ak.view.AKeyDialog
import android.view.View

class DismissDialogClickListener(private val dialog: AKeyDialog): View.OnClickListener {

    override fun onClick(v: View?) {

        dialog.dismiss()
    }


}
