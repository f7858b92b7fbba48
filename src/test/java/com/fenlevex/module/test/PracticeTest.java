/*
 * Robolectric tests start the home screen, follow its entries into chapter, subject, random, daily
 * and VIP practice, and check which question ids ACT_Answer loads. home seeds an area when none is
 * set and waits for the question bank download. tap and tapChild click through to the next
 * activity, and answers waits until that answer screen has loaded or finished. ACT_Answer keeps
 * its question list and page views private, so field reads them by reflection, and ids and
 * answerRight are built on it. Any answer screen needs a filled bank, either from home or from
 * fillBank.
 */
package com.fenlevex.module.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.common.ui.ImageIndicatorView;
import com.fenlevex.common.util.DateUtil;
import com.fenlevex.module.Login.login.ACT_Login;
import com.fenlevex.module.knowledge.ACT_KnowledgeInfo;
import com.fenlevex.module.main.ACT_Main;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.test.capter.ACT_CapterTest;
import com.fenlevex.module.test.mywrong.ACT_MyWrong;
import com.fenlevex.module.test.random.ACT_RandomTest;
import com.fenlevex.module.test.special.ACT_SpecialTest;
import com.fenlevex.module.usercenter.vip.ACT_Vip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import me.greendao.bean.HaoTiKu;
import me.greendao.bean.HaoTiKuControl;
import me.greendao.bean.HaoTiKuDay;
import me.greendao.dao.HaoTiKuDayDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Practice from the home tab: chapter, subject, random, daily practice and the VIP question bank. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends StubServerTest {

    /** ACT_Main as a user in area 101 sees it, once it has downloaded the question bank. */
    private ACT_Main home() throws Exception {
        // Seeds area and group only when no area is stored, so a test that set its own area
        // beforehand, as the area 301 test does, keeps it.
        if (share.getString("locationID").isEmpty()) {
            share.putString("locationID", "101");
            share.putInt("group", 1);
        }
        final ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        // Polls the answer table until it holds exactly 40 rows, so the bank download has finished
        // before the test goes on.
        waitUntil(() -> MyApplication.getAnswerDao().count() == 40);
        return main;
    }

    /** The user logs in on ACT_Login after the test made them VIP, so the app stores is_vip "1". */
    private void vipUser(String mobile) throws Exception {
        loggedIn(mobile, "secret1");
        // Only the stub server is made VIP; a real login through the screen is what makes the app
        // fetch and store the flag it then waits for.
        server.makeVip(mobile);
        ACT_Login login = Robolectric.buildActivity(ACT_Login.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_tel)).setText(mobile);
        ((TextView) login.findViewById(R.id.edt_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "1".equals(share.getString("is_vip")));
    }

    private <T extends Activity> T tap(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        // next returns the activity started from the given screen, typed as cls.
        return next(from, cls);
    }

    /** Waits for the list of subjects, opens a group and taps one of its rows. */
    private void tapChild(Activity screen, int group, int child) throws Exception {
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listView);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(group);
        // The child row is built straight from the adapter and never attached to the list, so the
        // click reaches only the listener the row view itself carries.
        list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
    }

    /** The answer screen once its questions are loaded. */
    private ACT_Answer answers(Activity from) throws Exception {
        final ACT_Answer answer = next(from, ACT_Answer.class);
        waitUntil(() -> answer.vp_answer.getAdapter() != null || answer.isFinishing());
        return answer;
    }

    /**
     * getDeclaredField looks only at the runtime class, not at superclasses, so the field must be
     * declared by ACT_Answer itself; the unchecked cast means a wrong type fails only where the
     * caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * Ids come out in the screen's question order, so the tests' list comparisons also check that
     * order.
     */
    private static List<Long> ids(ACT_Answer answer) throws Exception {
        List<Long> ids = new ArrayList<Long>();
        for (HaoTiKu q : questions(answer)) {
            ids.add(q.getId());
        }
        return ids;
    }

    private static List<HaoTiKu> questions(ACT_Answer answer) throws Exception {
        return field(answer, "answers");
    }

    private static String counter(ACT_Answer answer) {
        return ((TextView) answer.findViewById(R.id.tv_num)).getText().toString();
    }

    /** Taps the right option of the question on screen. */
    private static void answerRight(ACT_Answer answer) throws Exception {
        int page = answer.vp_answer.getCurrentItem();
        List<View> views = field(answer, "viewList");
        // The screen keeps fewer views than pages, and page % size picks the one holding this
        // page; with three views, page 4 uses view 1.
        ListView options = (ListView) views.get(page % views.size()).findViewById(R.id.lv_answer_item);
        String result = questions(answer).get(page).getResult();
        // getResult holds 1-based option numbers separated by commas; "1,3" taps row indexes 0 and
        // 2, each row built fresh from the adapter.
        for (String r : result.split(",")) {
            options.getAdapter().getView(Integer.parseInt(r) - 1, null, options).findViewById(R.id.btn_answer_check).performClick();
        }
        // A comma means more than one right option, which needs the finish button.
        if (result.contains(",")) {
            views.get(page % views.size()).findViewById(R.id.btn_answer_finish).performClick();
        }
    }

    @Test
    public void homeTabShowsTheCityBannerAndTickerAndSendsALoggedOutUserToLogin() throws Exception {
        ACT_Main main = home();
        final ImageIndicatorView banner = (ImageIndicatorView) main.findViewById(R.id.indicate_view);
        final ImageIndicatorView ticker = (ImageIndicatorView) main.findViewById(R.id.txt_list);
        waitUntil(() -> banner.getTotalCount() > 0 && ticker.getTotalCount() > 0);
        assertEquals(2, banner.getTotalCount()); // type 1 ads for all cities and for 101
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // The first banner ad opens ACT_KnowledgeInfo with its title, and the first ticker item
        // opens an article url.
        assertEquals("VIP题库限时特惠", next(main, ACT_KnowledgeInfo.class).getIntent().getStringExtra("title"));
        ((ViewGroup) ticker.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(next(main, ACT_KnowledgeInfo.class).getIntent().getStringExtra("url").contains("/page/article-"));
        // A logged-out user sees the plain VIP icon.
        assertEquals(R.drawable.ic_main_vip_nor, shadowOf(((ImageView) main.findViewById(R.id.imv_vip)).getDrawable()).getCreatedFromResId());

        // While logged out, both the question bank and the wrong-question entries go to login.
        tap(main, R.id.lnl_tiku, ACT_Login.class);
        tap(main, R.id.lnl_mywrong, ACT_Login.class);
        main.findViewById(R.id.lnl_weixin).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterPracticeShowsTheChaptersFreeQuestionsAndResumesAtTheSavedOne() throws Exception {
        ACT_Main main = home();
        ACT_CapterTest chapters = tap(main, R.id.lnl_capter, ACT_CapterTest.class);
        tapChild(chapters, 0, 0); // 教育学 / 教育与教育学 (chapter 11)
        ACT_Answer answer = answers(chapters);
        assertEquals(Arrays.asList(1L, 2L, 5L, 3L, 4L), ids(answer)); // free, city 0 and 101, by kind
        assertEquals("1/5", counter(answer));
        // The first two questions are answered right, then the screen is left with the back
        // button, which stores how far the user got.
        answerRight(answer);
        answer.vp_answer.setCurrentItem(1);
        answerRight(answer);
        answer.findViewById(R.id.btn_left).performClick();

        chapters = tap(main, R.id.lnl_capter, ACT_CapterTest.class);
        View resume = null;
        // Reopening the chapters shows a resume dialog; the last showing dialog that has tv_sure
        // is taken, and if there is none, resume stays null and the click fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_sure) != null) {
                resume = d.findViewById(R.id.tv_sure); // Dia_Remeber
            }
        }
        resume.performClick();
        answer = answers(chapters);
        // Resuming opens at item 1, the second question, so the counter reads 2/5.
        assertEquals(1, answer.vp_answer.getCurrentItem());
        assertEquals("2/5", counter(answer));
    }

    @Test
    public void subjectAndRandomPracticeShowTheChosenKindsFreeQuestions() throws Exception {
        ACT_Main main = home();
        ACT_SpecialTest special = tap(main, R.id.lnl_special, ACT_SpecialTest.class);
        tapChild(special, 1, 1); // 心理学 / 多选题
        assertEquals(Arrays.asList(18L, 23L), ids(answers(special)));
        ACT_RandomTest random = tap(main, R.id.lnl_random, ACT_RandomTest.class);
        random.findViewById(R.id.tv_panduan).performClick();
        List<Long> ids = ids(answers(random));
        // Random practice comes in no fixed order, so the ids are sorted before they are compared.
        Collections.sort(ids);
        assertEquals(Arrays.asList(4L, 10L, 11L, 19L, 24L, 32L, 34L, 38L), ids);
    }

    @Test
    public void dailyPracticeShowsTodaysQuestionsNotYetDone() throws Exception {
        loggedIn("13800000004", "secret1");
        final ACT_Main main = home();
        main.findViewById(R.id.lnl_day).performClick();
        // The daily list arrives from the server, so the test waits for the answer screen to be
        // started.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ACT_Answer answer = answers(main);
        List<Long> today = server.dayQuestionIds("101", LocalDate.now());
        assertEquals(new HashSet<Long>(today), new HashSet<Long>(ids(answer)));
        // The day's questions are stored as HaoTiKuDay rows keyed by date and user, one row per
        // question.
        assertEquals(today.size(), MyApplication.getHaoTiKuDayDao().queryBuilder().where(HaoTiKuDayDao.Properties.Date.eq(DateUtil.getYMD(System.currentTimeMillis())),
                HaoTiKuDayDao.Properties.Username.eq("13800000004")).list().size());
        Long done = ids(answer).get(0);
        answerRight(answer);
        answer.findViewById(R.id.btn_left).performClick();

        // After one right answer the reopened list is one shorter and lacks that question.
        main.findViewById(R.id.lnl_day).performClick();
        List<Long> left = ids(answers(main));
        assertEquals(today.size() - 1, left.size());
        assertFalse(left.contains(done));
    }

    @Test
    public void aDailyQuestionNoLongerInTheBankIsLeftOut() throws Exception {
        loggedIn("13800000003", "secret1");
        fillBank();
        // Question 999 is not in the bank that fillBank loads, so only question 1 can be shown.
        for (long id : new long[]{1, 999}) {
            MyApplication.getHaoTiKuDayDao().insert(new HaoTiKuDay(id, 0, DateUtil.getYMD(System.currentTimeMillis()), "13800000003"));
        }
        ACT_Answer answer = open(4, "sid", "");
        answer.vp_answer.setCurrentItem(1);
        // Even after asking for item 1, the counter shows one question of one.
        assertEquals("1/1", counter(answer));
    }

    @Test
    public void vipQuestionBankShowsTheVipChaptersQuestions() throws Exception {
        vipUser("13800000008");
        ACT_Main main = home();
        assertEquals(R.drawable.ic_main_vip_act, shadowOf(((ImageView) main.findViewById(R.id.imv_vip)).getDrawable()).getCreatedFromResId());
        ACT_CapterTest bank = tap(main, R.id.lnl_tiku, ACT_CapterTest.class);
        tapChild(bank, 1, 2); // 心理学 / 考前押题（VIP） (chapter 23)
        assertEquals(Arrays.asList(27L, 28L, 29L), ids(answers(bank)));
    }

    @Test
    public void aLoggedInUserWithoutVipIsSentToVipAndGetsTheirPromotionPage() throws Exception {
        loggedIn("13800000001", "secret1");
        ACT_Main main = home();
        tap(main, R.id.lnl_tiku, ACT_Vip.class);
        tap(main, R.id.lnl_moni, ACT_Vip.class);
        tap(main, R.id.lnl_mywrong, ACT_MyWrong.class);
        ACT_KnowledgeInfo promotion = tap(main, R.id.tv_share, ACT_KnowledgeInfo.class);
        assertEquals(4, promotion.getIntent().getIntExtra("type", 0));
        // The url ends with an id equal to 150000 plus the user id, so user id 7 gives id=150007,
        // followed by the open_id.
        assertTrue(promotion.getIntent().getStringExtra("url").endsWith("?id=" + (150000 + Integer.parseInt(share.getString("user_id")))
                + "&open_id=" + share.getString("open_id")));
    }

    /**
     * Adds one extra beside the type: an Integer goes in as an int extra, and any other value is
     * cast to String, which fails for other types.
     */
    private ACT_Answer open(int type, String key, Object value) throws Exception {
        Intent intent = new Intent().putExtra("type", type);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        final ACT_Answer answer = Robolectric.buildActivity(ACT_Answer.class, intent).setup().get();
        waitUntil(() -> answer.vp_answer.getAdapter() != null || answer.isFinishing());
        return answer;
    }

    @Test
    public void questionsAreTheFreeOnesOfTheCityAndOfAllCitiesAndVipOnesOnlyInTheVipBank() throws Exception {
        share.putString("locationID", "301");
        share.putInt("group", 1);
        home();
        // Type 1 shows the free questions of chapter 22, while type 12, the VIP bank, shows its
        // VIP question 26.
        assertEquals(Arrays.asList(21L, 22L, 23L, 25L, 24L), ids(open(1, "gid", "22")));
        assertEquals(Arrays.asList(26L), ids(open(12, "gid", "22")));
        assertEquals(Arrays.asList(27L, 28L), ids(open(12, "gid", "23")));
        // Chapter 23 has no free questions here, so the plain chapter screen closes with a toast.
        assertTrue(open(1, "gid", "23").isFinishing());
        assertEquals("正在努力更新题库中", ShadowToast.getTextOfLatestToast());

        // Sixty more rows, ids 1001 to 1060, are added before random practice; its result must
        // then hold exactly 50 ids, all of them distinct.
        for (long id = 1001; id <= 1060; id++) {
            MyApplication.getAnswerDao().insert(new HaoTiKu(id, "题" + id, "甲[!@]乙", "1", "", "", 1, "1", "12", 0, "0"));
        }
        List<Long> random = ids(open(3, "tid", 1));
        assertEquals(50, random.size());
        assertEquals(50, new HashSet<Long>(random).size());
    }

    @Test
    public void aDailyQuestionAnsweredBeforeElsewhereIsDoneOnceAnsweredTodayAndAllDoneClosesTheScreen() throws Exception {
        loggedIn("13800000005", "secret1");
        final ACT_Main main = home();
        List<Long> today = server.dayQuestionIds("101", LocalDate.now());
        // A right mark from before today on the first daily question does not take it out of the
        // list, since the loop below expects every one of today's ids on a page.
        HaoTiKuControl earlier = new HaoTiKuControl();
        earlier.setId(today.get(0));
        earlier.setUsername("13800000005");
        earlier.setIs_right(1);
        MyApplication.getHaoTiKuControlDao().insert(earlier);
        main.findViewById(R.id.lnl_day).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ACT_Answer answer = answers(main);
        for (int i = 0; i < today.size(); i++) {
            answer.vp_answer.setCurrentItem(i);
            answerRight(answer);
        }
        main.findViewById(R.id.lnl_day).performClick();
        // Once all of today's questions are answered, the reopened screen closes at once with a
        // toast.
        assertTrue(answers(main).isFinishing());
        assertEquals("今日题目已答完", ShadowToast.getTextOfLatestToast());
    }
}
