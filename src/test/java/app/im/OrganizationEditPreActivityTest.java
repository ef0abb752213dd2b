package app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ak.im.sdk.manager.UserManager;
import ak.im.ui.adapter.DepartmentAdapter;

@RunWith(RobolectricTestRunner.class)
public class OrganizationEditPreActivityTest {

    private ContactsBackend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    @Test
    public void departmentListOnlyForAMemberOfAnOrganisation() throws Exception {
        backend = new ContactsBackend("alice");
        RecyclerView none = Robolectric.buildActivity(OrganizationEditPreActivity.class).setup().get()
                .findViewById(R.id.rv_pre_org_dep);
        assertNull(none.getAdapter());

        UserManager.getInstance().getUserMe().setNewGroup(List.of("Sales (manager)"));
        RecyclerView list = Robolectric.buildActivity(OrganizationEditPreActivity.class).setup().get()
                .findViewById(R.id.rv_pre_org_dep);
        assertTrue(((DepartmentAdapter) list.getAdapter()).getOnViewClickListener() instanceof UnimplementedAdapterListener);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        // my department is listed; a tap on the preview's row goes nowhere (the listener would throw)
        assertEquals("Sales (manager)", ((TextView) list.getChildAt(0).findViewById(R.id.tv_department)).getText().toString());
        assertFalse(list.getChildAt(0).performClick());
    }
}
