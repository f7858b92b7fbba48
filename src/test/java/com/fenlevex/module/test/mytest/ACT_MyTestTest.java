/*
 * Checks the answer statistics screen against rows put straight into the local HaoTiKuControl
 * table. With no rows it shows a single slice in the test_chart colour. After the inserts, a
 * freshly built screen shows right and wrong counts with percentages and a two-slice pie.
 */
package com.fenlevex.module.test.mytest;

import android.widget.TextView;

import com.fenlevex.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;
import me.greendao.bean.HaoTiKuControl;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ACT_MyTestTest extends StubServerTest {

    @Test
    public void statisticsCountTheUsersRightAndWrongAnswers() throws Exception {
        loggedIn("13800000006", "secret6");
        ACT_MyTest stats = Robolectric.buildActivity(ACT_MyTest.class).setup().get();
        List<SliceValue> slices = ((PieChartView) stats.findViewById(R.id.chart)).getPieChartData().getValues();
        assertEquals(1, slices.size()); // no answers yet: the grey pie
        assertEquals(stats.getResources().getColor(R.color.test_chart), slices.get(0).getColor());
        // two right, one wrong; a collected-only mark and the logged-out answers do not count
        Object[][] rows = {{1, 0, null, "13800000006"}, {1, 0, null, "13800000006"}, {0, 1, null, "13800000006"},
                {null, null, 1, "13800000006"}, {0, 1, null, "free"}};
        for (Object[] r : rows) {
            // Each row feeds the constructor out of order: r[0] and r[1] become the sixth and
            // seventh arguments (the right and wrong flags, as the counts below bear out), r[2]
            // the third and r[3] the user.
            MyApplication.getHaoTiKuControlDao().insert(new HaoTiKuControl(null, 1L, (Integer) r[2], null, (String) r[3], (Integer) r[0], (Integer) r[1], "1"));
        }
        // A new instance is built after the inserts, and it is the one checked.
        stats = Robolectric.buildActivity(ACT_MyTest.class).setup().get();
        String[] shown = new String[4];
        int[] ids = {R.id.tv_right_value, R.id.tv_right_balance, R.id.tv_wrong_value, R.id.tv_wrong_balance};
        for (int i = 0; i < 4; i++) {
            shown[i] = ((TextView) stats.findViewById(ids[i])).getText().toString();
        }
        // Only the three answers of the logged-in user count, so 2 of 3 gives 66.7 % and 1 of 3
        // gives 33.3 %.
        assertEquals("2 66.7 % 1 33.3 %", String.join(" ", shown));
        slices = ((PieChartView) stats.findViewById(R.id.chart)).getPieChartData().getValues();
        assertEquals(stats.getResources().getColor(R.color.answer_wrong), slices.get(0).getColor());
        // The wrong slice comes first with 1.0, then the right slice with 2.0.
        assertEquals("1.0 2.0", slices.get(0).getValue() + " " + slices.get(1).getValue());
    }
}
