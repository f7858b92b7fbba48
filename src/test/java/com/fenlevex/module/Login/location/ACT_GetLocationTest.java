/*
 * Drives the first-run screens in Robolectric against the test server. openPicker starts the guide
 * page and follows it to the city picker. One test walks city, then group, then main screen,
 * reading each pick back from share; the last launch of the guide page checks that those saved
 * picks send it straight to ACT_Main. The other two stop the server first and check that the
 * picker and the group screen are left empty but usable.
 */
package com.fenlevex.module.Login.location;

import android.app.Dialog;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.Guide.ACT_GuidePage;
import com.fenlevex.module.Login.register.ACT_SetGroup;
import com.fenlevex.module.main.ACT_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The first start: city picker, group picker, ACT_Main; the next start goes straight to ACT_Main. */
@RunWith(RobolectricTestRunner.class)
public class ACT_GetLocationTest extends StubServerTest {

    private ACT_GetLocation openPicker() {
        return next(Robolectric.buildActivity(ACT_GuidePage.class).setup().get(), ACT_GetLocation.class);
    }

    @Test
    public void firstStartPicksAreaAndGroupThenOpensMain() throws Exception {
        ACT_GetLocation picker = openPicker();
        ExpandableListView cities = picker.findViewById(R.id.listView);
        // The adapter only arrives after the network answer, and more than one child means rows
        // below the first group are laid out, which the R.id.name1 lookup below needs.
        waitUntil(() -> cities.getExpandableListAdapter() != null && cities.getChildCount() > 1);
        assertEquals(3, cities.getExpandableListAdapter().getGroupCount());
        assertEquals("山东省", ((TextView) cities.getChildAt(0).findViewById(R.id.name)).getText().toString());
        TextView firstArea = picker.findViewById(R.id.name1);
        assertEquals("历下区", firstArea.getText().toString());
        // Clicking an area writes its id and name into share, and they are checked before the
        // group picker opens.
        firstArea.performClick();
        assertEquals("101", share.getString("locationID"));
        assertEquals("历下区", share.getString("locationName"));

        ACT_SetGroup groups = next(picker, ACT_SetGroup.class);
        ListView list = groups.findViewById(R.id.type_list);
        waitUntil(() -> list.getChildCount() == 4);
        // Row 1 of the four groups is picked and the saved value is 2, so the stored group is one
        // more than the row position.
        list.getChildAt(1).findViewById(R.id.lnl_group).performClick();
        groups.findViewById(R.id.btn_finish).performClick();
        assertEquals(2, share.getInt("group"));

        ACT_Main main = next(groups, ACT_Main.class);
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.tabs_rg)).getChildCount());
        // A second start of the guide page now ends on ACT_Main, because the area and group saved
        // above are still in share.
        next(Robolectric.buildActivity(ACT_GuidePage.class).setup().get(), ACT_Main.class);
    }

    @Test
    public void serverDownLeavesThePickerEmptyWithoutTheDialog() throws Exception {
        // Stopping the server first makes the city request fail; the progress dialog is captured
        // before waiting, so the test watches the one the picker showed.
        server.stop();
        ACT_GetLocation picker = openPicker();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertNull(((ExpandableListView) picker.findViewById(R.id.listView)).getExpandableListAdapter());
    }

    @Test
    public void groupPickerWithoutItsListStaysOpenOnFinish() throws Exception {
        server.stop();
        ACT_SetGroup groups = Robolectric.buildActivity(ACT_SetGroup.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        groups.findViewById(R.id.btn_finish).performClick();
        // With no group list loaded, finish neither closes the screen nor writes a group, so group
        // stays at 0.
        assertFalse(groups.isFinishing());
        assertEquals(0, share.getInt("group"));
    }
}
