/*
 * Builds a TitleView from attributes alone and checks the texts its two buttons show.
 */
package com.fenlevex.common.util;

import android.widget.Button;

import com.fenlevex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {

    @Test
    public void bothButtonsShowTheirOwnTexts() {
        // Robolectric builds the attribute set, so no layout XML is needed; with style 4 and both
        // texts given, each button must show the text named for its own side, not the other's.
        TitleView title = new TitleView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_btn_style, "4")
                .addAttribute(R.attr.title_left_text, "取消")
                .addAttribute(R.attr.title_right_text, "保存").build());
        assertEquals("取消", ((Button) title.findViewById(R.id.btn_left)).getText().toString());
        assertEquals("保存", ((Button) title.findViewById(R.id.btn_right)).getText().toString());
    }
}
