package com.fenlevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.util.Des2;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.module.main.ACT_Main;
import com.fenlevex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import me.greendao.bean.HaoTiKu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests that talk to the server stand-in: started on a free port for each test. */
public abstract class StubServerTest {
    protected StubServer server;
    protected SharePreferenceUtil share;
    /** The server stand-in's log (System.out, still printed too): a line per request, with its method and action. */
    protected final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private final PrintStream out = System.out;

    @Before
    public void startServer() throws Exception {
        // Tees output: every byte still reaches the real stdout and is also kept in serverLog;
        // true flushes on each println.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                serverLog.write(b);
            }
        }, true));
        // Port 0 lets the system pick a free port, so getBaseUrl must be read after start.
        server = new StubServer(0);
        server.start();
        // Points the app's own requests at this server rather than a real one.
        HttpAsynRequest.setBaseUrl(server.getBaseUrl());
        share = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        // Restores stdout so later tests do not write into this test's log.
        System.setOut(out);
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds: 30 s at
     * most, so that a pause of a busy machine fails no job that works.
     */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed before the first check, so slow condition calls count against the
        // 30 s too.
        long end = System.currentTimeMillis() + 30000;
        // Idles once before checking, so answers already posted to the looper count on the first
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            // Fails only once the condition is still false after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for the given time, for answers that change nothing a test can wait on. */
    protected void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even millis 0 sleeps and idles once.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /** The activity that {@code from} started, checked to be of the given class, created and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity with the intent it was started with.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Calls the server directly (not through the app) and returns the data of a ret 200 answer. */
    protected String call(String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        // params are name/value pairs: call("app", "X", "device", "t") gives "?app=X&device=t".
        // Only values are URL-encoded, and an odd count throws.
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + query).openConnection();
        InputStream in = connection.getInputStream();
        // "\\A" makes the whole body one token; an empty body throws instead of giving "".
        JSONObject answer = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        // The server's msg is the failure text, so a failing call shows the server's reason.
        assertEquals(answer.getString("msg"), 200, answer.getIntValue("ret"));
        return answer.getString("data");
    }

    /** Stores the stand-in's whole question bank as ACT_Main does with Version.getUpdateVersion. */
    protected void fillBank() throws Exception {
        String data = call("app", "Version.getUpdateVersion", "vid", "0", "device", "test");
        // insertInTx stores the whole list in one transaction. A question id already in the table
        // makes the insert fail.
        MyApplication.getAnswerDao().insertInTx(JSON.parseArray(Des2.decrypt(JSON.parseObject(data).getString("list"), "YOUR_KEY"), HaoTiKu.class));
    }

    /** ACT_Main on the user-centre tab; with a nickname, logged in and waited until the header shows it. */
    protected ACT_Main userCentre(String nick) throws Exception {
        if (nick != null) {
            // Set on the server before ACT_Main is built, so the user centre loads the new
            // nickname.
            call("app", "User.setUserInfo", "open_id", share.getString("open_id"), "type", "2", "value", nick, "device", "t");
        }
        final ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        main.findViewById(R.id.tab_rb_d).performClick();
        // With nick null this returns after the first idle instead of waiting.
        waitUntil(() -> nick == null || nick.equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        return main;
    }

    /** Registers the user on the server (area 101, group 1) and stores the login as the app does. */
    protected void loggedIn(String mobile, String pwd) throws Exception {
        call("app", "User.smscode", "mobile", mobile, "device", "test");
        // The code comes from server.lastCode, so registering needs no real SMS.
        call("app", "User.reg", "mobile", mobile, "pwd", pwd, "code", server.lastCode(mobile), "source", "1",
                "cid", "101", "gid", "1", "device", "test");
        JSONObject login = JSON.parseObject(call("app", "User.login", "mobile", mobile, "pwd", pwd, "source", "1", "device", "test"));
        share.putString("open_id", login.getString("open_id"));
        share.putString("user_id", login.getString("id"));
        share.putString("username", mobile);
        // locationID matches the cid 101 used at registration.
        share.putString("locationID", "101");
        share.putString("locationName", "历下区");
        share.putInt("group", 1);
    }
}
