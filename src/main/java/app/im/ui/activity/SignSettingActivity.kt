/*
 * Edits a group's sign-in settings. onCreate loads the switch, public, auto and message values and
 * the group's simple name from the intent into companion fields, and changedOpenStatus copies them
 * into the controls. Several listeners attached in onCreate are given this activity. saveChanged
 * compares the fields with the locally known group and sends only the properties that differ
 * through GroupManager. The screen closes once the server update succeeds.
 */
package app.im.ui.activity

import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import ak.im.module.Group
import ak.im.sdk.manager.GroupManager as GroupManager2
import ak.view.AKSwitchBtn
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignSettingActivity : SlideBaseActivity() {

  /**
   * Screen state lives in the companion, so every instance shares it and it outlives this
   * activity. message is lateinit and can only be read after onCreate has set it.
   */
  companion object {
    var switch = false
    var `public` = false
    var auto = false
    lateinit var message : String
    var oldTime = 0L
    var newTime = 0L
    var simpleName = ""

  }
  /**
   * When isOpen is true, the settings section is shown and each switch and the text field are set
   * from the companion values. Otherwise the section is hidden and the controls are left as they
   * are.
   */
  fun changedOpenStatus(isOpen : Boolean) {
    if (isOpen) {
      findViewById<LinearLayout>(IdRes2.isOpen)!!.visible()
      findViewById<AKSwitchBtn>(IdRes2.sign_function_btn)!!.setCheckedImmediately(switch)
      findViewById<AKSwitchBtn>(IdRes2.sign_auto_btn)!!.setCheckedImmediately(auto)
      findViewById<AKSwitchBtn>(IdRes2.sign_public_btn)!!.setCheckedImmediately(`public`)
      findViewById<EditText>(IdRes2.sign_password_edit)!!.setText(message)
    } else {
      findViewById<LinearLayout>(IdRes2.isOpen)!!.gone()
    }
  }
  /**
   * Shows a progress dialog, runs the update on the io scheduler and handles the result on the
   * main thread. On success it dismisses the dialog and closes the screen; on error it dismisses
   * the dialog and toasts the error message.
   */
  private  fun updateGroupProperties(keys: Array<String>,
                                     values: Array<String>, group: Group) {

    val msg = getString(StringRes.changeing_group)
    iBaseActivity.showPGDialog(null, msg, true)

    GroupManager2.getInstance()
        .updateGroupInfoToServerWithRx(group, keys, values)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          iBaseActivity.dismissPGDialog()
          finish()
        }, {
          iBaseActivity.dismissPGDialog()
          iBaseActivity.showToast(it.message ?: it.toString())
        }, {
          iBaseActivity.dismissPGDialog()
        })
  }

  fun saveChanged(){
    val keys = ArrayList<String>()
    val values = ArrayList<String>()
    val aimGroup = GroupManager2.getInstance().getGroupBySimpleName(simpleName)



    // Only differences are queued: if the group has isOpenOfSign true and switch is false, keys
    // gets sign_in_switch with the value false. A group missing locally makes every check pass,
    // but then nothing is sent below.
    if(aimGroup == null || aimGroup.isOpenOfSign != switch){
      keys.add("sign_in_switch")
      values.add(switch.toString())
    }

    if(aimGroup == null || aimGroup.isPublicOfSign != `public`){
      keys.add("sign_in_public")
      values.add(`public`.toString())
    }
    if(aimGroup == null || aimGroup.isAutoOfSign != auto){
      keys.add("sign_in_auto")
      values.add(auto.toString())
    }

    var set = findViewById<EditText>(IdRes2.sign_password_edit)!!.text
    // An empty field is filled with a default string first, so the message compared and sent is
    // never empty.
    if(set == null || set.length==0) {
      findViewById<EditText>(IdRes2.sign_password_edit)!!.setText(getString((StringRes.setting_sign_three)))
    }
    if(aimGroup?.passwordOfSign != findViewById<EditText>(IdRes2.sign_password_edit)!!.text.toString()){
      keys.add("sign_in_message")
      values.add(findViewById<EditText>(IdRes2.sign_password_edit)!!.text.toString())
    }
    var groupSign = aimGroup
    if(groupSign != null){
      updateGroupProperties(keys.toTypedArray(), values.toTypedArray(),groupSign)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Window features must be requested before any content is set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE)
    super.onCreate(savedInstanceState)
    setContentView(LayoutRes.activity_sign_setting)
    switch = intent.getBooleanExtra("sign_in_switch",false)
    `public` = intent.getBooleanExtra("sign_in_public",false)
    auto = intent.getBooleanExtra("sign_in_auto",false)
    message = intent.getStringExtra("sign_in_message")?:""
    simpleName = intent.getStringExtra(Group.groupKey)

    changedOpenStatus(switch)

    findViewById<TextView>(IdRes2.tv_title_back)!!.setOnClickListener(BackClickListener(this))
    findViewById<AKSwitchBtn>(IdRes2.sign_function_btn)!!.setOnClickListener(FunctionSwitchListener(this))
    findViewById<AKSwitchBtn>(IdRes2.sign_public_btn)!!.setOnClickListener(PublicSwitchListener())
    findViewById<AKSwitchBtn>(IdRes2.sign_auto_btn)!!.setOnClickListener(AutoSwitchListener())
    val btn = findViewById<Button>(IdRes2.sureBtn)!!
    btn.setOnClickListener(SureClickListener(this))
    findViewById<TextView>(IdRes2.sign_repeat_btn)!!.setOnClickListener(RepeatClickListener(this))
    findViewById<EditText>(IdRes2.sign_password_edit)!!.addTextChangedListener(PasswordTextWatcher2(this))
  }
}
