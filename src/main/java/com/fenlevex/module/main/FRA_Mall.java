package com.fenlevex.module.main;

import com.fenlevex.R;
import com.fenlevex.common.ui.FRA;

/**
 * The mall tab: a page with its title only.
 */
public class FRA_Mall extends FRA {

    @Override
    protected int getLayoutId() {
        // This tab only supplies its layout.
        return R.layout.fra_mall;
    }
}
