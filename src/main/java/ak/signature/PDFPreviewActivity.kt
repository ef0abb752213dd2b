package ak.signature

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import app.im.ui.activity.SwipeBackActivity
import app.im.ui.activity.WorkflowApplyActivity
import app.im.utils.Logger
import java.io.File

/**
 * A document-signing workflow's PDF (extra [EXTRA_PATH]): its page count and first page, with the
 * signing app bound over IPC. Once the PDF is loaded the signing app is told which pages to check
 * for signatures ([checkRange]), or all signatures when it exports or signs (SignatureIpcListener).
 */
class PDFPreviewActivity : SwipeBackActivity() {

    companion object {
        const val EXTRA_PATH = "pdf_path"
        /** The key the signing app calls this screen back under. */
        const val IPC_KEY = "signature_info"
    }

    /** Whether the signing app has called back since the screen opened. */
    var ipcConnected = false
    /** The pages whose signatures the signing app checks: "1-<page count>" once loaded. */
    var checkRange = ""
    var pdfLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_pdf_preview)
        val file = File(intent.getStringExtra(EXTRA_PATH) ?: "")
        findViewById<TextView>(IdRes2.tv_title_back).text = file.name
        findViewById<TextView>(IdRes2.tv_title_back).setOnClickListener { finish() }
        val pages = try { pageCount(file) } catch (e: java.io.IOException) { 0 }
        if (pages < 1) {
            iBaseActivity.showToast(getString(StringRes.pdf_open_failed))
            finish()
            return
        }
        findViewById<TextView>(IdRes2.tv_pdf_pages).text = getString(StringRes.pdf_pages, pages)
        checkRange = "1-$pages"
        pdfLoaded = true
        showFirstPage(file)
        iBaseActivity.bindIPCService(WorkflowApplyActivity.PDF_SIGN_PACKAGE, SignatureIpcListener(this),
            hashMapOf("preview_pdf" to file.path), IPC_KEY)
    }

    /**
     * The document's page count from its page tree (the largest /Count, or the page objects);
     * 0 when the file is not a PDF.
     */
    private fun pageCount(file: File): Int {
        val text = String(file.readBytes(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) {
            return 0
        }
        val counted = Regex("/Count\\s+(\\d+)").findAll(text).maxOfOrNull { it.groupValues[1].toInt() } ?: 0
        return maxOf(counted, Regex("/Type\\s*/Page(?![s\\w])").findAll(text).count())
    }

    /** Draws the first page where the platform's renderer can (it needs real file descriptors). */
    private fun showFirstPage(file: File) {
        try {
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                PdfRenderer(fd).use { pdf ->
                    pdf.openPage(0).use { page ->
                        val bitmap = Bitmap.createBitmap(page.width.coerceAtLeast(1), page.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        findViewById<ImageView>(IdRes2.iv_pdf_page).setImageBitmap(bitmap)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.w("PDFPreviewActivity", "no page picture: $e")
        } catch (e: LinkageError) {
            Logger.w("PDFPreviewActivity", "no page picture: $e")
        }
    }

    override fun onDestroy() {
        if (pdfLoaded) {
            iBaseActivity.unbindIPCService()
        }
        super.onDestroy()
    }
}
