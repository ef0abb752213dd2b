/*
 * This activity lists the user's emoticons and lets them add, select and delete them. listData is
 * shared by reference with the adapter, so initData refills it in place and the list shows the
 * change after notifyDataSetChanged. Outside edit mode an empty Emoticon sits at index 0 as a
 * placeholder, and managerEmoticon removes or re-inserts it when it flips status.
 * EmoticonChangedEvent rebuilds the list and the count, and EmoticonAddResultEvent only shows a
 * toast. Event delivery runs from registration in onCreate until onDestroy.
 */
package app.im.ui.activity

import ak.event.EmoticonAddResultEvent
import ak.event.EmoticonChangedEvent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import app.im.LayoutRes
import app.im.StringRes
import ak.im.module.Emoticon
import ak.im.sdk.manager.EmoticonManager
import ak.im.ui.adapter.EmoticonListAdapter
import app.im.utils.EventBusHelper
import app.im.utils.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class EmoticonManagerActivity() : SlideBaseActivity() {
    /**
     * True while in edit (delete) mode, where the placeholder is absent and the delete button is
     * shown.
     */
    var status = false
    var adapter: EmoticonListAdapter? = null
    /**
     * Holds the selected items to delete; it is emptied whenever edit mode is toggled.
     */
    var chooseList = ArrayList<String>()
    var listData = ArrayList<Emoticon>()

    /**
     * 　删除选中的表情
     */
    fun deleteEmoticon() {
        // With nothing selected, no confirmation dialog is shown.
        if(chooseList.size == 0) {
            Logger.d("EmoticonManagerActivity", "choose size is 0")
            return
        }
        // The confirm and cancel listeners receive this activity, so they act on its chooseList
        // and list.
        val dialog = getIBaseActivity().showAlertDialog(getString(StringRes.emoticon_add_sure_delete),getString(StringRes.ok),getString(StringRes.cancel), DeleteConfirmClickListener(this),
                DeleteCancelClickListener(this))
        dialog.show()
    }

    /**
     * 管理表情
     */
    fun managerEmoticon() {
        delete.text = getString(StringRes.emoticon_add_delete)
        // The placeholder must be at index 0 when entering edit mode and absent when leaving it;
        // initData keeps this by adding it only while status is false.
        status = !status
        if(status) {
            listData.removeAt(0)
            delete.visible()
            manager.text = getString(StringRes.emoticon_add_complete)
            view.gone()
        } else {
            view.visible()
            listData.add(0,Emoticon())
            delete.gone()
            manager.text = getString(StringRes.emoticon_add_edit)
        }
        // The adapter is told to switch mode after listData has already gained or lost the
        // placeholder.
        adapter?.changeStatus()
        chooseList.clear()
    }

    /**
     * 　更改数量
     */
    fun changeNum() {
        // The count comes from the manager's map and not from listData, so the placeholder is
        // never counted.
        num.text = getString(StringRes.emoticon_add_num,EmoticonManager.instance.currentEmoticon.values.size)
    }

    /**
     * 初始化数据，默认第一个是空的表情项
     */
    fun initData() {
        // Rebuilt from scratch each time: placeholder first (outside edit mode), then the
        // manager's emoticons in sorted order.
        listData.clear()
        if(!status) listData.add(Emoticon())
        listData.addAll(EmoticonManager.instance.currentEmoticon.values.sortedWith(EmoticonComparator()))
    }

    fun initView() {
        changeNum()
        back.setOnClickListener(BackClickListener(this))
        manager.setOnClickListener(ManagerClickListener(this))
        delete.setOnClickListener(DeleteClickListener(this))
        // The adapter gets the current status once here, and later toggles go through
        // changeStatus.
        adapter = EmoticonListAdapter(listData,this,status)
        list.adapter = adapter
        list.setOnItemClickListener(EmoticonItemClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d("EmoticonManagerActivity", "resultCode: $resultCode,requestCode: $requestCode")
        if(resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // The picked emoticon's location arrives under "add_emoticon". Uploading runs off
                // the main thread behind a progress dialog, and the dialog is dismissed back on
                // the UI thread once upLoadToServer returns.
                17 -> {
                    data?.let {
                        var url = it.getStringExtra("add_emoticon")
                        getIBaseActivity().showPGDialog("")
                        doAsync {
                            EmoticonManager.instance.upLoadToServer(url)
                            uiThread {
                                getIBaseActivity().dismissPGDialog()
                            }
                        }
                    }
                }
                else -> {
                    Logger.w("EmoticonManagerActivity", "we get cant deal code : $requestCode")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_emoticon_manager)
        EventBusHelper.register(this)
        // The data must be filled before initView builds the adapter over listData.
        initData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    fun onEventMainThread(e: EmoticonChangedEvent) {
        Logger.d("EmoticonManagerActivity", "refresh list")
        // The list is rebuilt in place while keeping the current mode, so the adapter's existing
        // reference stays valid.
        initData()
        adapter?.notifyDataSetChanged()
        changeNum()
    }

    fun onEventMainThread(e: EmoticonAddResultEvent) {
        when(e.b) {
            true -> {
                getIBaseActivity().showToast(getString(StringRes.emoticon_add_success))
            }
            false -> {
                getIBaseActivity().showToast(getString(StringRes.emoticon_add_failed))
            }
        }
    }

    companion object
}
