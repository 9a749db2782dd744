package com.calbedor.plugin.ask;

import android.content.Context;

import com.calbedor.net.AHRequestQueue;

import forum.ForumServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test rule: the forum stand-in on a free local port with the net layer pointed at it, sign-in and waiting. */
public class Forum extends ExternalResource {
    public final ForumServer server = new ForumServer();

    @Override
    protected void before() throws Throwable {
        // Zeroes the pending count, so a count left over by an earlier test cannot keep settle()
        // from ever seeing a quiet looper.
        AHRequestQueue.changePending(-AHRequestQueue.getPendingCount());
        // Port 0 lets the server take any free port; the URL it got is read back on the next line.
        server.start(0);
        System.setProperty("ask.forum.url", server.getBaseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("ask.forum.url");
        server.stop();
    }

    /** Writes the host's sign-in setting (as the host app does); userId 0 signs out. */
    public static void signIn(int userId, String token, boolean phoneBound) {
        RuntimeEnvironment.getApplication().getSharedPreferences("host_user", Context.MODE_PRIVATE).edit()
                .putInt("userid", userId).putString("usertoken", token).putBoolean("phoneauth", phoneBound)
                .putInt("initname", 0).commit();
    }

    /** Runs the main looper until no request or picture load is pending (10 s at most). */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Four quiet checks in a row, about 80 ms, so a load queued by a callback that just ran is
        // still waited for.
        while (quiet < 4 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            quiet = AHRequestQueue.getPendingCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
