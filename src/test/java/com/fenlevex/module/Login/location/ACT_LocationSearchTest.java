/*
 * Tests the city search screen reached by tapping the picker's search bar. openSearch builds the
 * picker, follows it to ACT_LocationSearch and keeps the input and result list in fields. One test
 * searches a partial name and taps a result, checking the saved location and the move to the group
 * picker. The other checks the empty-query and no-match paths by their toasts.
 */
package com.fenlevex.module.Login.location;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.Login.register.ACT_SetGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** City search, opened from the city picker's search bar. */
@RunWith(RobolectricTestRunner.class)
public class ACT_LocationSearchTest extends StubServerTest {

    /**
     * Set by openSearch, which each test calls first, so these are null until then.
     */
    private ACT_LocationSearch search;
    private EditText input;
    private ListView results;

    private void openSearch() {
        ACT_GetLocation picker = Robolectric.buildActivity(ACT_GetLocation.class).setup().get();
        picker.findViewById(R.id.lnl_filt).performClick();
        search = next(picker, ACT_LocationSearch.class);
        input = search.findViewById(R.id.et_searchtext_search);
        results = search.findViewById(R.id.listView);
        // Robolectric keeps its own "current focus" for Activity.getCurrentFocus(); Android's is the window's.
        shadowOf(search).setCurrentFocus(search.getWindow().getCurrentFocus());
    }

    /**
     * Reads the text of view id in result row n; n is a visible child index, so the rows must
     * already be laid out.
     */
    private String row(int n, int id) {
        return ((TextView) results.getChildAt(n).findViewById(id)).getText().toString();
    }

    @Test
    public void typedNameListsAreasAndOneOpensTheGroupPicker() throws Exception {
        openSearch();
        input.setText("市中");
        search.findViewById(R.id.search_btn).performClick();
        // Two rows are expected for this query: one area name found in two cities, told apart by
        // tv_city.
        waitUntil(() -> results.getChildCount() == 2);
        assertEquals("市中区", row(0, R.id.tv_area));
        assertEquals("济南市", row(0, R.id.tv_city));
        assertEquals("枣庄市", row(1, R.id.tv_city));
        // Tapping the second row saves id 106 rather than the first row's, showing that the click
        // uses the tapped position.
        results.getChildAt(1).findViewById(R.id.tv_area).performClick();
        assertEquals("106", share.getString("locationID"));
        assertEquals("市中区", share.getString("locationName"));
        next(search, ACT_SetGroup.class);
    }

    @Test
    public void emptyOrUnknownNameFindsNoCity() throws Exception {
        openSearch();
        // The latest dialog before the empty search is the picker's. It is still the latest
        // afterwards, which shows that an empty query opens no progress dialog.
        Dialog pickerDialog = ShadowDialog.getLatestDialog();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入城市", ShadowToast.getTextOfLatestToast());
        assertSame(pickerDialog, ShadowDialog.getLatestDialog());

        input.setText("上海");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A non-empty query does show a new progress dialog; waiting for it to close means the
        // server has answered before the toast is read.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertEquals("没有找到相关城市", ShadowToast.getTextOfLatestToast());
        // No match leaves the list without any adapter rather than with an empty one.
        assertNull(results.getAdapter());
    }
}
