/*
 * Checks the PDF preview that opens from a signing workflow's attachment and what it sends to the
 * signing app over a bound service. setUp starts a WorkspaceBackend for alice and bob, adds a
 * "contract" workflow of type doc_approval_signature, loads the workflows and routes a bind to
 * "ak.service.ipc" in the signing package to SignatureAppStandIn. Each test writes a temporary
 * .pdf file and taps it as an attachment in WorkflowApplyActivity through tapAttachment. It then
 * builds PDFPreviewActivity from the recorded intent and checks the page count, the IPC state or
 * the error toast.
 */
package ak.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ak.im.sdk.manager.WorkflowManager;
import app.im.IdRes2;
import app.im.WorkspaceBackend;
import app.im.ui.activity.WorkflowApplyActivity;
import stubs.server.ApprovalStandIn;
import stubs.server.SignatureAppStandIn;

/** A document-signing workflow's attachment: the PDF preview, with the signing app bound over IPC. */
@RunWith(RobolectricTestRunner.class)
public class PDFPreviewActivityTest {
    private WorkspaceBackend backend;
    /**
     * One instance for each test, handed to Robolectric as the bound service; received() lists
     * every message the preview sent, in order.
     */
    private final SignatureAppStandIn signingApp = new SignatureAppStandIn();

    @Before
    public void setUp() throws Exception {
        backend = new WorkspaceBackend("alice", "bob");
        new ApprovalStandIn(backend.server).addWorkflow("contract", "Contract", "doc_approval_signature", List.of("Title"), "bob");
        // Loads the workflow added just above, so WorkflowApplyActivity can find "contract" by its
        // id.
        WorkflowManager.getInstance().initWorkflowData();
        // Without this mapping a bind to the signing package would find no service, and the
        // preview would send nothing.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("ak.service.ipc").setPackage(WorkflowApplyActivity.PDF_SIGN_PACKAGE),
                new ComponentName(WorkflowApplyActivity.PDF_SIGN_PACKAGE, "SigningService"), signingApp);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the contract workflow with the file attached and taps the attachment. */
    private Intent tapAttachment(File file) {
        // The attachment list holds just this one path, so it is child 0 in the attachments
        // layout.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkflowApplyActivity.class)
                .putExtra(WorkflowApplyActivity.EXTRA_WORKFLOW_ID, "contract")
                .putStringArrayListExtra(WorkflowApplyActivity.EXTRA_ATTACHMENTS, new ArrayList<>(List.of(file.getPath())));
        WorkflowApplyActivity screen = Robolectric.buildActivity(WorkflowApplyActivity.class, intent).setup().get();
        ((LinearLayout) screen.findViewById(IdRes2.workflow_attachments)).getChildAt(0).performClick();
        // The tap starts the preview; Robolectric only records the intent, which the tests then
        // use to build it.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void thePreviewTellsTheSigningAppWhichSignaturesToShow() throws Exception {
        File pdf = File.createTempFile("contract", ".pdf");
        // A minimal PDF with one page whose media box is 200 by 100, so the preview reports
        // "Pages: 1".
        Files.writeString(pdf.toPath(), "%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n");
        PDFPreviewActivity preview = Robolectric.buildActivity(PDFPreviewActivity.class, tapAttachment(pdf)).setup().get();
        // Runs the posted work, including the service connection callback, before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("Pages: 1", ((TextView) preview.findViewById(IdRes2.tv_pdf_pages)).getText().toString());
        assertTrue(preview.getIpcConnected());
        // On opening, the preview sends exactly one message asking for the signatures "1-1".
        assertEquals(List.of("signature_info_send_key=1-1"), signingApp.received());

        // After the signing app reports a signature, the preview sends a second message that asks
        // for all signatures.
        signingApp.sign("{\"page\":1,\"x\":20,\"y\":30}");
        assertEquals(List.of("signature_info_send_key=1-1", "signature_info_send_key=signature_info_all"), signingApp.received());
    }

    @Test
    public void aFileThatIsNotAPdfIsRefused() throws Exception {
        File notPdf = File.createTempFile("contract", ".pdf");
        // Plain text in a .pdf file, which the preview cannot open.
        Files.writeString(notPdf.toPath(), "just text");
        PDFPreviewActivity preview = Robolectric.buildActivity(PDFPreviewActivity.class, tapAttachment(notPdf)).setup().get();
        ShadowLooper.idleMainLooper();
        // The preview shows the error toast, finishes, and never sends anything to the signing
        // app.
        assertEquals("This PDF cannot be opened.", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        assertTrue(signingApp.received().isEmpty());
    }
}
