/*
 * An activity that adds nothing to its inherited WeChat callback behaviour.
 */
package com.fenlevex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
