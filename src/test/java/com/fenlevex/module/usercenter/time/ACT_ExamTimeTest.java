package com.fenlevex.module.usercenter.time;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.module.main.ACT_Main;
import com.fenlevex.module.main.UserCentreScreens;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_ExamTimeTest extends UserCentreScreens {

    private static Calendar daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return day;
    }

    /** Taps the day on the calendar (shown at its month first) and saves it. */
    private void pickAndSave(ACT_ExamTime page, Calendar day) {
        ((MaterialCalendarView) page.findViewById(R.id.calendarView)).setCurrentDate(CalendarDay.from(day), false);
        for (View view : shown(page, View.NO_ID)) {
            if (view.getClass().getSimpleName().equals("DayView") && view.isEnabled()
                    && ((TextView) view).getText().toString().equals("" + day.get(Calendar.DATE))) {
                view.performClick();
            }
        }
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(day.getTime()), text(page, R.id.tv_time));
        page.findViewById(R.id.btn_right).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void examDateIsSetThenShownAndChanged() throws Exception {
        loggedIn("13800000011", "secret1");
        ACT_Main main = userCentre();
        final ACT_ExamTime first = open(main, R.id.tv_time, ACT_ExamTime.class);
        assertEquals(CalendarDay.today(), ((MaterialCalendarView) first.findViewById(R.id.calendarView)).getMinimumDate());
        pickAndSave(first, daysFromToday(10));
        waitUntil(first::isFinishing);
        Calendar day = daysFromToday(10);
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(day.getTime()), share.getString("exam_date"));

        final ACT_ExamLast last = open(main, R.id.tv_time, ACT_ExamLast.class);
        waitUntil(() -> !text(last, R.id.tv_time_distanse).isEmpty());
        assertEquals("10", text(last, R.id.tv_time_distanse));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(last, R.id.tv_time_date));

        last.findViewById(R.id.lnl_setexam).performClick();
        final ACT_ExamTime second = next(last, ACT_ExamTime.class);
        pickAndSave(second, daysFromToday(40));
        waitUntil(second::isFinishing);
        shadowOf(last).receiveResult(second.getIntent(), Activity.RESULT_OK, null);
        assertEquals("40", text(last, R.id.tv_distanse));
        long saved = JSON.parseObject(call("app", "User.getUserExamTime", "open_id", share.getString("open_id"))).getLongValue("exam_time");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysFromToday(40).getTime()),
                new SimpleDateFormat("yyyy-MM-dd").format(saved * 1000));
    }

    @Test
    public void dateIsNotKeptWhenTheLoginHasExpired() throws Exception {
        loggedIn("13800000012", "secret2");
        server.expireLogins("13800000012");
        ACT_ExamTime page = open(userCentre(), R.id.tv_time, ACT_ExamTime.class);
        pickAndSave(page, daysFromToday(5));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(page.isFinishing());
        assertTrue(share.getString("exam_date").isEmpty());
    }
}
