package com.fenlevex.module.main;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.module.Login.location.ACT_GetLocation;
import com.fenlevex.module.Login.register.ACT_SetGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserCentreCityAndGroupTest extends UserCentreScreens {

    private ACT_SetGroup pickGroup(ACT_Main main, int row) throws Exception {
        final ACT_SetGroup groups = open(main, R.id.tv_kemu, ACT_SetGroup.class);
        waitUntil(() -> ((ListView) groups.findViewById(R.id.type_list)).getAdapter() != null);
        shown(groups, R.id.lnl_group).get(row).performClick();
        groups.findViewById(R.id.btn_finish).performClick();
        return groups;
    }

    @Test
    public void cityAndGroupChangedWhileLoggedIn() throws Exception {
        loggedIn("13800000001", "secret1");
        ACT_Main main = userCentre();
        final ACT_GetLocation location = open(main, R.id.lnl_local, ACT_GetLocation.class);
        waitUntil(() -> ((ExpandableListView) location.findViewById(R.id.listView)).getExpandableListAdapter() != null);
        shown(location, R.id.name2).get(0).performClick(); // 济南市 市中区
        assertTrue(location.isFinishing());
        assertEquals("102", share.getString("locationID"));

        final ACT_SetGroup groups = pickGroup(main, 1); // 初中教师
        waitUntil(groups::isFinishing);
        assertEquals(2, share.getInt("group"));
        assertEquals(2, JSON.parseObject(call("app", "User.getUserInfo", "open_id", share.getString("open_id"))).getIntValue("group_id"));

        // The app started again shows the new city.
        assertEquals("市中区", ((TextView) userCentre().findViewById(R.id.tv_local)).getText().toString());
    }

    @Test
    public void groupIsKeptWhenTheLoginHasExpired() throws Exception {
        loggedIn("13800000002", "secret2");
        server.expireLogins("13800000002");
        ACT_SetGroup groups = pickGroup(userCentre(), 2);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(groups.isFinishing());
        assertEquals(1, share.getInt("group"));
    }
}
