/*
 * Tests the checks ACT_Main makes on opening; openMain saves group 1 and builds the activity. The
 * data-version test waits for the question bank to be stored and for share's version to match,
 * then raises the server version and checks that the table is replaced. The app-version test
 * answers the update dialog and checks that DownloadManager got one apk request. The key test
 * makes the list undecryptable and checks that nothing is stored and the version stays 0, so the
 * next start retries.
 */
package com.fenlevex.module.main;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import me.greendao.bean.HaoTiKu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update checks ACT_Main makes when it opens (the app version, then the question bank). */
@RunWith(RobolectricTestRunner.class)
public class ACT_MainTest extends StubServerTest {

    private ACT_Main openMain() {
        // A group is saved before each build, and every test here opens ACT_Main with group 1.
        share.putInt("group", 1);
        return Robolectric.buildActivity(ACT_Main.class).setup().get();
    }

    @Test
    public void newDataVersionDownloadsTheQuestionBank() throws Exception {
        openMain();
        // Version 1 in share marks the bank as stored; the row count and the dialog are checked
        // after it.
        waitUntil(() -> "1".equals(share.getString("version")));
        assertEquals(40, MyApplication.getAnswerDao().count());
        // The progress dialog has closed by the time the version is saved.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        HaoTiKu last = MyApplication.getAnswerDao().load(40L);
        assertEquals("义务教育经费保障机制的特点有？", last.getTitle());
        assertEquals("1,2,3", last.getResult());

        // A copy under id 9999 is an extra row that a full replace must drop.
        last.setId(9999L);
        MyApplication.getAnswerDao().insert(last);
        server.setDataVersion(2);
        openMain();
        waitUntil(() -> "2".equals(share.getString("version")));
        // The extra row is gone once version 2 is saved; the count back to 40 is waited for
        // separately because it can lag.
        assertNull(MyApplication.getAnswerDao().load(9999L));
        waitUntil(() -> MyApplication.getAnswerDao().count() == 40);
    }

    @Test
    public void newerAppVersionOffersTheApkDownload() throws Exception {
        // The server reports 61, which the dialog shows as V6.1.
        server.setAppVersion(61);
        openMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本：V6.1", ((TextView) dialog.findViewById(R.id.tv_ver_new)).getText().toString());
        dialog.findViewById(R.id.tv_ver_download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The request id is read from the downloadplato preferences under key plato, with -1 when
        // it is missing, and that request's URI must end with the apk name.
        assertTrue(shadowOf(downloads.getRequest(RuntimeEnvironment.getApplication().getSharedPreferences("downloadplato", 0).getLong("plato", -1))).getUri().toString().endsWith("app-release.apk"));
        // While an app update is offered, the data version stays empty.
        assertEquals("", share.getString("version"));
    }

    @Test
    public void listThatDoesNotDecryptStoresNoQuestionsAndKeepsTheVersionToRetry() throws Exception {
        // A different key keeps the downloaded list from decrypting.
        server.setDesKey("ANOTHER_KEY");
        openMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The extra wait gives any late write time to land before the count is checked.
        settle(1000);
        assertEquals(0, MyApplication.getAnswerDao().count());
        // The version stays at 0 rather than taking the server's, so the next open downloads
        // again, as the lines below check.
        assertEquals("0", share.getString("version"));
        server.setDesKey("YOUR_KEY"); // the next start downloads the bank again
        openMain();
        waitUntil(() -> MyApplication.getAnswerDao().count() == 40);
    }
}
