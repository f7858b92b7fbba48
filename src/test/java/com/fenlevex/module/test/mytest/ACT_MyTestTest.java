package com.fenlevex.module.test.mytest;

import android.app.Activity;
import android.widget.TextView;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;
import me.greendao.bean.HaoTiKuControl;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ACT_MyTestTest extends StubServerTest {

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<SliceValue> slices(Activity a) {
        return ((PieChartView) a.findViewById(R.id.chart)).getPieChartData().getValues();
    }

    @Test
    public void statisticsCountTheUsersRightAndWrongAnswers() throws Exception {
        loggedIn("13800000006", "secret6");
        // no answers yet: the grey pie
        ACT_MyTest empty = Robolectric.buildActivity(ACT_MyTest.class).setup().get();
        assertEquals(1, slices(empty).size());
        assertEquals(empty.getResources().getColor(R.color.test_chart), slices(empty).get(0).getColor());
        assertEquals("0", text(empty, R.id.tv_right_value));
        assertEquals("0 %", text(empty, R.id.tv_right_balance));
        // two right, one wrong; a collected-only mark and another user's answer do not count
        long[][] rows = {{1, 1, 0}, {2, 1, 0}, {3, 0, 1}};
        for (long[] r : rows) {
            MyApplication.getHaoTiKuControlDao().insert(new HaoTiKuControl(null, r[0], null, null, "13800000006", (int) r[1], (int) r[2], "1"));
        }
        MyApplication.getHaoTiKuControlDao().insert(new HaoTiKuControl(null, 4L, 1, null, "13800000006", null, null, "1"));
        MyApplication.getHaoTiKuControlDao().insert(new HaoTiKuControl(null, 5L, null, null, "free", 0, 1, "1"));
        ACT_MyTest stats = Robolectric.buildActivity(ACT_MyTest.class).setup().get();
        assertEquals("2", text(stats, R.id.tv_right_value));
        assertEquals("66.7 %", text(stats, R.id.tv_right_balance));
        assertEquals("1", text(stats, R.id.tv_wrong_value));
        assertEquals("33.3 %", text(stats, R.id.tv_wrong_balance));
        assertEquals(2, slices(stats).size());
        assertEquals(1f, slices(stats).get(0).getValue(), 0f);
        assertEquals(stats.getResources().getColor(R.color.answer_wrong), slices(stats).get(0).getColor());
        assertEquals(2f, slices(stats).get(1).getValue(), 0f);
    }
}
