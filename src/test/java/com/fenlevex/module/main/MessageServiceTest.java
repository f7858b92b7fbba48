/*
 * Robolectric tests of MessageService. The first test checks that setting up ACT_Main starts an
 * intent naming MessageService, that the package manager resolves it, and that the service can be
 * created, started and destroyed. The second counts live MessageService.MessageThread threads
 * across the whole JVM. It checks that two start commands leave one such thread and that destroy
 * ends it within three seconds.
 */
package com.fenlevex.module.main;

import android.app.Application;
import android.content.Intent;

import com.fenlevex.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest extends StubServerTest {

    /** The 07:00:00 check runs on the service's own clock, so this stops at the service running. */
    @Test
    public void mainScreenStartsTheDailyNoticeService() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ACT_Main.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        // resolveService returns null when no service entry matches the intent, which is the case
        // the message names.
        assertNotNull("no service entry", app.getPackageManager().resolveService(started, 0));
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, started);
        service.create().startCommand(0, 1);
        service.destroy();
    }

    @Test
    public void secondStartKeepsOnePollingThreadThatStopsWithTheService() throws Exception {
        // The result is ignored here; the call only lets the count below start from zero.
        stopped(); // the thread of an earlier test ends after its one-second sleep
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class);
        service.create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, pollingThreads());
        service.destroy();
        assertTrue(stopped());
    }

    private static boolean stopped() throws InterruptedException {
        // Polls every 50 ms for up to 3000 ms, then reports whether no polling thread is still
        // alive.
        long end = System.currentTimeMillis() + 3000;
        while (pollingThreads() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return pollingThreads() == 0;
    }

    private static long pollingThreads() {
        // Every thread in the JVM is scanned, not only those this test made, so threads left alive
        // by other tests count too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MessageService.MessageThread && t.isAlive()).count();
    }
}
