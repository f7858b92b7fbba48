// Stand-in for the umeng share SDK's com.umeng.socialize.UMShareAPI. The real one forwards an
// activity result to the platform client that a share started; here no share ever starts a client
// (see ShareAction), so there is never a result to forward.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform client was started by a share, so no pending share waits for this result.
    }
}
