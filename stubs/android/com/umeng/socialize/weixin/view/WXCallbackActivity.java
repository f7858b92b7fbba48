// Stand-in for the umeng share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity, the
// screen WeChat opens to return a share result. No WeChat is installed, so it never carries a
// result here: it just closes, as the real one does after handing a result on.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
