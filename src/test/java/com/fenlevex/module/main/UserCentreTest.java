/*
 * Robolectric tests that reach each user-centre job from ACT_Main: city and group choice, exam
 * date, the push switch, help and info pages, app update download and install, and VIP purchase.
 * Screens are opened by clicking a view, idling the main looper and taking the next started
 * activity. shown lays the decor view out at 480x800 and collects the visible views inside that
 * area, so list rows and calendar days are clicked as a user would see them. The server object is
 * changed between steps (expired logins, app version, VIP) and queried through call to check what
 * the app sent. Downloads answers the download provider's file query, so the install step can run.
 */
package com.fenlevex.module.main;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.Login.location.ACT_GetLocation;
import com.fenlevex.module.Login.register.ACT_SetGroup;
import com.fenlevex.module.knowledge.*;
import com.fenlevex.module.usercenter.info.ACT_InfoPush;
import com.fenlevex.module.usercenter.time.*;
import com.fenlevex.module.usercenter.verupdate.ACT_VerUpdate;
import com.fenlevex.module.usercenter.vip.*;
import com.fenlevex.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prolificinteractive.materialcalendarview.*;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's jobs, each from the 我的 tab of ACT_Main. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends StubServerTest {
    /**
     * The Robolectric application, used for broadcasts, started-activity checks, the download
     * service and shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        // Idling runs the click's posted work, so the activity start is recorded before next looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        return next(from, cls);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void awaitToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The views with this id (any for NO_ID) on a 480x800 screen. */
    private static List<View> shown(Activity screen, int id) {
        View decor = screen.getWindow().getDecorView();
        // A fixed 480x800 measure and layout gives every view a position, which find needs to
        // decide what is on screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        List<View> found = new ArrayList<View>();
        find(decor, id, found);
        return found;
    }

    private static void find(View view, int id, List<View> found) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A view counts only when it is shown and its top-left corner lies in 0..479 by 0..799.
        // For example, a row laid out at y=820 is skipped even though it exists; NO_ID matches
        // every id.
        if ((id == View.NO_ID || view.getId() == id) && view.isShown() && at[0] >= 0 && at[0] < 480 && at[1] >= 0 && at[1] < 800) {
            found.add(view);
        }
        // Children are searched whether or not the parent matched, so nested ids are found. Views
        // that are not ViewGroups end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private ACT_SetGroup pickGroup(ACT_Main main, int row) throws Exception {
        ACT_SetGroup groups = open(main, R.id.tv_kemu, ACT_SetGroup.class);
        // The group list loads after the screen opens; an adapter on type_list marks it as loaded.
        waitUntil(() -> ((ListView) groups.findViewById(R.id.type_list)).getAdapter() != null);
        // row is an index into the visible lnl_group views in layout order, not into the adapter.
        shown(groups, R.id.lnl_group).get(row).performClick();
        groups.findViewById(R.id.btn_finish).performClick();
        return groups;
    }

    @Test
    public void cityAndGroupChangedWhileLoggedIn() throws Exception {
        loggedIn("13800000001", "secret1");
        ACT_Main main = userCentre(null);
        ACT_GetLocation location = open(main, R.id.lnl_local, ACT_GetLocation.class);
        waitUntil(() -> ((ExpandableListView) location.findViewById(R.id.listView)).getExpandableListAdapter() != null);
        shown(location, R.id.name2).get(0).performClick(); // 济南市 市中区
        assertTrue(location.isFinishing());
        // 102 is the id stored for the district picked in the first visible row.
        assertEquals("102", share.getString("locationID"));

        ACT_SetGroup groups = pickGroup(main, 1); // 初中教师
        waitUntil(groups::isFinishing);
        // Row 1 stores group 2 locally, and the server's own record is read back through call to
        // confirm the change was sent.
        assertEquals(2, share.getInt("group"));
        assertEquals(2, JSON.parseObject(call("app", "User.getUserInfo", "open_id", share.getString("open_id"))).getIntValue("group_id"));
        ACT_Main again = userCentre("小明"); // the app started again, and its profile refresh arrived
        assertEquals("市中区", text(again, R.id.tv_local));
        assertEquals("102", share.getString("locationID"));
    }

    /**
     * Today plus the given days, using Calendar arithmetic, so the month and year roll over as
     * needed.
     */
    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return day;
    }

    /** Taps the day on the calendar (turned to its month) and saves it. */
    private void pickAndSave(ACT_ExamTime page, Calendar day) {
        ((MaterialCalendarView) page.findViewById(R.id.calendarView)).setCurrentDate(CalendarDay.from(day), false);
        // The calendar is searched among visible views for a DayView, matched by simple class
        // name. It must be enabled and show the day number, so a disabled cell with the same
        // number is passed over.
        for (View view : shown(page, View.NO_ID)) {
            if (view.getClass().getSimpleName().equals("DayView") && view.isEnabled()
                    && ((TextView) view).getText().toString().equals("" + day.get(Calendar.DATE))) {
                view.performClick();
            }
        }
        // tv_time echoes the picked date as year-month-day without zero padding, a different
        // format from the one ACT_ExamLast uses.
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(day.getTime()), text(page, R.id.tv_time));
        page.findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void examDateIsSetThenShownAndChanged() throws Exception {
        loggedIn("13800000011", "secret1");
        ACT_Main main = userCentre(null);
        ACT_ExamTime first = open(main, R.id.tv_time, ACT_ExamTime.class);
        // The calendar's minimum date is today, so earlier days cannot be picked.
        assertEquals(CalendarDay.today(), ((MaterialCalendarView) first.findViewById(R.id.calendarView)).getMinimumDate());
        pickAndSave(first, inDays(10));
        waitUntil(first::isFinishing);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");

        ACT_ExamLast last = open(main, R.id.tv_time, ACT_ExamLast.class);
        waitUntil(() -> !text(last, R.id.tv_time_distanse).isEmpty());
        // Ten days ahead shows a countdown of 10 and the date in zero-padded yyyy-MM-dd.
        assertEquals("10", text(last, R.id.tv_time_distanse));
        assertEquals(ymd.format(inDays(10).getTime()), text(last, R.id.tv_time_date));

        ACT_ExamTime second = open(last, R.id.lnl_setexam, ACT_ExamTime.class);
        pickAndSave(second, inDays(40));
        waitUntil(second::isFinishing);
        // last started second for a result, and the result is handed back by hand; last must then
        // show the 40-day countdown in its other views.
        shadowOf(last).receiveResult(second.getIntent(), Activity.RESULT_OK, null);
        assertEquals("40", text(last, R.id.tv_distanse));
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(inDays(40).getTime()), text(last, R.id.tv_date));
    }

    @Test
    public void expiredLoginKeepsGroupAndExamDate() throws Exception {
        loggedIn("13800000002", "secret2");
        server.expireLogins("13800000002");
        ACT_Main main = userCentre(null);
        awaitToast("登录已失效，请重新登录"); // the user centre's own request
        // Clearing the toast makes the next wait see a fresh toast from the group save, not the
        // earlier one.
        ShadowToast.reset();
        ACT_SetGroup groups = pickGroup(main, 2);
        awaitToast("登录已失效，请重新登录");
        // The refused save leaves the screen open and group still at 1.
        assertFalse(groups.isFinishing());
        assertEquals(1, share.getInt("group"));
        ShadowToast.reset();
        ACT_ExamTime page = open(main, R.id.tv_time, ACT_ExamTime.class);
        pickAndSave(page, inDays(5));
        awaitToast("登录已失效，请重新登录");
        assertFalse(page.isFinishing());
        // exam_date stays empty because the date save was refused as well.
        assertEquals("", share.getString("exam_date"));
    }

    @Test
    public void switchStopsAndResumesPush() throws Exception {
        share.putBoolean("my_info", true); // as the first start leaves it
        ACT_InfoPush page = open(userCentre(null), R.id.tv_tongzhi, ACT_InfoPush.class);
        Button button = (Button) page.findViewById(R.id.btn_info);
        // Each pass checks the state, then toggles it, giving on, off, on. The button icon, the
        // my_info preference and JPush's stopped flag must agree at every step.
        for (boolean on : new boolean[]{true, false, true}) {
            assertEquals(on ? R.drawable.ic_answer_setting_on : R.drawable.ic_answer_setting_off,
                    shadowOf(button.getCompoundDrawables()[2]).getCreatedFromResId());
            assertEquals(on, share.getBoolean("my_info"));
            assertEquals(!on, JPushInterface.isPushStopped(page));
            button.performClick();
        }
    }

    private void assertPage(ACT_KnowledgeInfo page, String title, String url) {
        assertEquals(title, text(page, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_knowledge_info)).getLastLoadedUrl());
    }

    @Test
    public void helpAboutAndContactPagesOpen() throws Exception {
        // The base URL ends in index.php, and the pages are expected under the same root.
        String root = server.getBaseUrl().replace("index.php", "");
        ACT_Main main = userCentre(null);
        ACT_Knowledge help = open(main, R.id.tv_help, ACT_Knowledge.class);
        assertEquals("帮助", text(help, R.id.tv_knowledge_title));
        ListView list = ((PullToRefreshListView) help.findViewById(R.id.lv_list)).getRefreshableView();
        // PullToRefreshListView wraps its adapter to add header views, so the test waits for that
        // wrapper and then reads the rows from the adapter inside it.
        waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        // The row is built through getView and clicked on its tv_value, without laying it out on
        // screen.
        rows.getView(0, null, list).findViewById(R.id.tv_value).performClick();
        assertPage(next(help, ACT_KnowledgeInfo.class), "如何切换考试地区", root + "page/article-8");

        for (String page : new String[]{"about", "contact"}) {
            main.findViewById(page.equals("about") ? R.id.tv_about : R.id.tv_ad).performClick();
            // The page start is waited for instead of being assumed right after the click.
            waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertPage(next(main, ACT_KnowledgeInfo.class), page.equals("about") ? "关于我们" : "广告合作", root + "page/" + page);
        }
    }

    /** Android's download provider: the file of a download (the app's only query). */
    public static class Downloads extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets this path
         * before registering it.
         */
        static String file;
        public boolean onCreate() { return true; }
        /**
         * Whatever the query, one row is returned with a single _data column holding file.
         */
        public Cursor query(Uri u, String[] c, String w, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String w, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
    }

    /**
     * Reads back, through the Robolectric shadow, the request the app gave the DownloadManager
     * under this id.
     */
    private DownloadManager.Request request(long id) {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
    }

    private void complete(long id) {
        // Sends the completion broadcast the system would send, then idles so the app's receiver
        // runs before the assertions.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newVersionIsDownloadedThenInstalledOrReportedFailed() throws Exception {
        ACT_VerUpdate same = open(userCentre(null), R.id.tv_update, ACT_VerUpdate.class);
        // At the server's starting version, the update button is hidden.
        waitUntil(() -> same.findViewById(R.id.tv_ver_update).getVisibility() == View.GONE);
        assertEquals("版本：V6.0", text(same, R.id.tv_ver_info));

        server.setAppVersion(61);
        ACT_VerUpdate page = open(userCentre(null), R.id.tv_update, ACT_VerUpdate.class);
        waitUntil(() -> text(page, R.id.tv_ver_info).equals("版本：V6.1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_ver_update).getVisibility());
        page.findViewById(R.id.tv_ver_update).performClick();
        // The app keeps its download id in the downloadplato preferences under plato; -1 is the
        // default when none was stored.
        long id = app.getSharedPreferences("downloadplato", 0).getLong("plato", -1);
        assertEquals(server.getBaseUrl().replace("index.php", "download/app-release.apk"), shadowOf(request(id)).getUri().toString());
        File apk = new File(shadowOf(request(id)).getDestination().getPath());
        assertEquals("山东教师招聘考试.apk", apk.getName());
        // The download itself never runs, so the file is created where the app asked for it to be
        // saved.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        Downloads.file = apk.getPath();
        // Registers Downloads under the downloads authority, so the app's lookup after completion
        // gets the apk path.
        Robolectric.setupContentProvider(Downloads.class, "downloads");
        shadowOf(request(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data URI ends with the download id.
        assertEquals(id, Long.parseLong(install.getData().getLastPathSegment()));

        complete(id + 1); // not the app's download
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the same id now marked failed, no installer starts and a failure toast appears
        // instead.
        shadowOf(request(id)).setStatus(DownloadManager.STATUS_FAILED);
        complete(id);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secureUpdateLinkIsDownloadedToo() {
        // The static helper is called directly with an https link and must queue it without any
        // toast.
        ACT_VerUpdate.intoDownloadManager("https://127.0.0.1/app/download/app-release.apk", app);
        long id = app.getSharedPreferences("downloadplato", 0).getLong("plato", -1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("https://127.0.0.1/app/download/app-release.apk", shadowOf(request(id)).getUri().toString());
    }

    private String userVip() throws Exception {
        // Asks the server for the user's VIP flag by open_id through call, separately from what
        // the app stored.
        return JSON.parseObject(call("app", "User.getVip", "open_id", share.getString("open_id"))).getString("user_vip");
    }

    @Test
    public void unpaidOrdersLeaveTheUserNonVip() throws Exception {
        loggedIn("13800000021", "secret1");
        ACT_Main main = userCentre(null);
        main.findViewById(R.id.tab_rb_a).performClick(); // 模拟考试 needs VIP
        ACT_Vip vip = open(main, R.id.lnl_moni, ACT_Vip.class);
        waitUntil(() -> !text(vip, R.id.tv_tejia).isEmpty());
        assertEquals("特价：¥98", text(vip, R.id.tv_tejia));
        assertEquals("原价：¥198", text(vip, R.id.tv_yuanjia));
        ACT_VipBuy buy = open(vip, R.id.btn_now, ACT_VipBuy.class);
        waitUntil(() -> !text(buy, R.id.tv_tejia).isEmpty());
        // lnl_buy stays hidden for a user who is not yet VIP, unlike the VIP case below.
        assertEquals(View.GONE, buy.findViewById(R.id.lnl_buy).getVisibility());

        buy.findViewById(R.id.btn_sure).performClick(); // Alipay
        awaitToast("支付失败");
        assertEquals("0", share.getString("is_vip"));
        assertEquals("0", userVip());

        buy.findViewById(R.id.tv_radio_wx).performClick();
        buy.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> WXAPIFactory.lastSentReq() instanceof PayReq);
        PayReq req = (PayReq) WXAPIFactory.lastSentReq();
        // After switching to WeChat, the app id is stored under weixinapi.
        assertEquals("wx0000000000000000", share.getString("weixinapi"));
        // A field put in the wrong place breaks the stand-in merchant's sign.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid="
                + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=stand-in-merchant-key";
        // The sign is recomputed as the MD5 of the fields in this order plus the key. The digest
        // is formatted as 32 hex digits, zero-padded so that leading zero bytes are kept, then
        // upper-cased and compared with req.sign.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)).toUpperCase(), req.sign);

        // WeChat answers to WXPayEntryActivity: the user cancelled.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERRCODE, -2)).setup().get();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // After the result, the entry activity starts ACT_Main and finishes, and the server still
        // reports the user as not VIP.
        assertEquals(ACT_Main.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
        assertEquals("0", userVip());
    }

    @Test
    public void vipUserSeesMembershipAndExpiredLoginClosesThePurchase() throws Exception {
        loggedIn("13800000022", "secret2");
        server.makeVip("13800000022");
        ACT_Main main = userCentre(null);
        // is_vip is filled from the server after the user centre loads.
        waitUntil(() -> "1".equals(share.getString("is_vip")));
        ACT_VipBuy buy = open(main, R.id.tv_vip, ACT_VipBuy.class);
        waitUntil(() -> !text(buy, R.id.tv_daoqi).isEmpty());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.lnl_buy).getVisibility());
        assertEquals("永久会员", text(buy, R.id.tv_daoqi));

        buy.findViewById(R.id.btn_sure).performClick();
        awaitToast("您已是永久会员");
        // An existing VIP gets a toast, and the purchase screen stays open.
        assertFalse(buy.isFinishing());
        server.expireLogins("13800000022");
        buy.findViewById(R.id.btn_sure).performClick();
        // Once the login is expired, the same button closes the purchase screen.
        waitUntil(buy::isFinishing);
    }
}
