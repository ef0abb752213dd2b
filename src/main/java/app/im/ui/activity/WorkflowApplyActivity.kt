package app.im.ui.activity

import ak.im.module.TransmissionBean
import ak.im.module.Workflow
import ak.im.module.WorkflowBean
import ak.im.sdk.manager.WorkflowManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Applying on a workflow: a field per form entry, the attached files (a tap opens one, or for
 * document-signing workflows shows it in the signing app), and submit; a missing entry is
 * pointed out and scrolled to.
 */
class WorkflowApplyActivity : SwipeBackActivity() {

    companion object {
        const val EXTRA_WORKFLOW_ID = "workflow_id"
        const val EXTRA_ATTACHMENTS = "workflow_attachments"
        /** The signing app that shows PDFs and lets the user place the signature. */
        const val PDF_SIGN_PACKAGE = "com.kinggrid.pdfsign"
        /** The system file picker's request (the add-file button), as the chat's File tool picks one. */
        const val PICK_ATTACHMENT = 31
    }

    /** The application being made and what is done with it. */
    inner class ApplyPresenter(val currentWorkflow: Workflow) {
        val bean = WorkflowBean()
        /** Where the user placed the signature in the signing app (its JSON), if anywhere. */
        var signatureArea: String? = null

        /** Checks every entry, then submits ("sequence", "parallel" or "serial"). */
        fun submitWorkflow(mode: String) {
            for ((field, edit) in fieldEdits) {
                val value = edit.text.toString().trim()
                val hint = (edit.parent as ViewGroup).findViewById<TextView>(IdRes2.tv_field_error)
                if (value.isEmpty()) {
                    val text = getString(StringRes.workflow_field_missing, field)
                    hint.text = text
                    hint.visibility = View.VISIBLE
                    mScrollView.post(ScrollToViewRunnable(hint, this@WorkflowApplyActivity, text, edit.parent as ViewGroup))
                    return
                }
                hint.visibility = View.GONE
                bean.values[field] = value
            }
            signatureArea?.let { bean.values["signature_area"] = it }
            iBaseActivity.showPGDialog(StringRes.please_wait)
            Observable.fromCallable { WorkflowManager.getInstance().submitWorkflow(currentWorkflow, bean, mode) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    iBaseActivity.dismissPGDialog()
                    iBaseActivity.showToast(StringRes.workflow_submitted)
                    finish()
                }, { e ->
                    iBaseActivity.dismissPGDialog()
                    iBaseActivity.showToast(e.message)
                })
        }

        /** The signing app reported where the signature goes. */
        fun handlePickedAreaData(area: String) {
            signatureArea = area
            iBaseActivity.showToast(StringRes.workflow_signature_placed)
        }

        /**
         * Previews the document (PDFPreviewActivity, which the signing app asks for its signatures)
         * and binds the signing app, which reports the signature's place back.
         */
        fun startPreviewPDFWithKingGrid(file: TransmissionBean) {
            startActivity(android.content.Intent(this@WorkflowApplyActivity, ak.signature.PDFPreviewActivity::class.java)
                .putExtra(ak.signature.PDFPreviewActivity.EXTRA_PATH, file.filePath))
            iBaseActivity.bindIPCService(PDF_SIGN_PACKAGE, WorkflowAreaKvListener(this@WorkflowApplyActivity),
                hashMapOf("preview_pdf" to file.filePath), "submit_signature_area")
        }
    }

    lateinit var mScrollView: ScrollView
    lateinit var mPresenter: ApplyPresenter
    private val fieldEdits = LinkedHashMap<String, EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_workflow_apply)
        val workflow = WorkflowManager.getInstance().getBaseWorkflowById(intent.getStringExtra(EXTRA_WORKFLOW_ID))
        if (workflow == null) {
            iBaseActivity.showToast(StringRes.workflow_unknown)
            finish()
            return
        }
        mPresenter = ApplyPresenter(workflow)
        mScrollView = findViewById(IdRes2.workflow_scroll)
        findViewById<TextView>(IdRes2.tv_title_back).text = workflow.name
        findViewById<TextView>(IdRes2.tv_title_back).setOnClickListener(BackClickListener(this))
        val form = findViewById<LinearLayout>(IdRes2.workflow_form)
        val inflater = LayoutInflater.from(this)
        for (field in workflow.fields) {
            val row = inflater.inflate(LayoutRes.item_workflow_field, form, false) as ViewGroup
            row.findViewById<TextView>(IdRes2.tv_field_label).text = field
            fieldEdits[field] = row.findViewById(IdRes2.et_field_value)
            form.addView(row)
        }
        intent.getStringArrayListExtra(EXTRA_ATTACHMENTS)?.forEach { addAttachment(it) }
        findViewById<View>(IdRes2.btn_workflow_attach).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_ATTACHMENT)
        }
        val submit = findViewById<View>(IdRes2.btn_workflow_submit)
        if (workflow.is61Suo()) {
            submit.setOnClickListener(WorkflowSequenceListener(workflow.isParallel, this))
        } else {
            submit.setOnClickListener(WorkflowSubmitListener(workflow.isParallel, this))
        }
    }

    /** Lists the file (a tap opens it) and sends it with the application. */
    private fun addAttachment(path: String) {
        val files = findViewById<LinearLayout>(IdRes2.workflow_attachments)
        val bean = TransmissionBean(path)
        mPresenter.bean.attachments.add(bean)
        val item = LayoutInflater.from(this).inflate(LayoutRes.item_workflow_attachment, files, false) as TextView
        item.text = bean.fileName
        item.tag = bean
        item.setOnClickListener(WorkflowItemClickListener(files.childCount, this, mPresenter.currentWorkflow, mPresenter.bean))
        files.addView(item)
    }

    /** A picked file: one on the device as it is, else a copy in the account's folder (as the chat's File tool). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_ATTACHMENT || resultCode != RESULT_OK || uri == null) return
        if ("file" == uri.scheme) return addAttachment(uri.path!!)
        val path = FileUtils.getUserRootPath() + "files/" + System.currentTimeMillis() + "/" + java.io.File(uri.lastPathSegment ?: "file").name
        try {
            FileUtils.copyFile(contentResolver.openInputStream(uri), path)
            addAttachment(path)
        } catch (e: Exception) {
            iBaseActivity.showToast(StringRes.media_file_does_not)
        }
    }
}
