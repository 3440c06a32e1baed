/*
 * Test harness that seeds a StubServer from a JSON file, runs it on a free loopback port and
 * passes the base URL through a system property. start clears two app singletons by reflection, so
 * it must run before any activity under test is built. stop must run in teardown to release the
 * server. openTab and waitFor drive the Robolectric main looper, so clicks, posted callbacks and
 * replies from other threads get processed.
 */
package com.mibelix.problem;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the back-end stand-in on a free loopback port, with the app pointed at it. */
public final class Backend {
    public final StubServer server = new StubServer();

    private Backend() {
    }

    /**
     * A server seeded with stubs/server/seed.json (manager 13800000001 / 12345678). The app's
     * request builder and database helper keep the first context they get, as in one process they
     * may; each test has a new application, so they are dropped here.
     */
    public static Backend start() throws Exception {
        // Each class must declare a static field named instance; a null receiver works only
        // because the field is static, and a missing field fails setup with NoSuchFieldException.
        for (Class<?> single : new Class<?>[]{com.mibelix.problem.utils.RequestJsonBuilder.class, com.mibelix.problem.db.DbHelper.class}) {
            java.lang.reflect.Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Backend backend = new Backend();
        backend.server.db.load(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        int port = backend.server.start(0);
        System.setProperty("mibelix.server", "http://127.0.0.1:" + port + "/");
        return backend;
    }

    public void stop() {
        server.stop();
    }

    /** Starts MainActivity and opens the tab with the given title, as a tap on the tab bar does. */
    public static com.mibelix.problem.activity.MainActivity openTab(String title) {
        com.mibelix.problem.activity.MainActivity main =
                org.robolectric.Robolectric.buildActivity(com.mibelix.problem.activity.MainActivity.class).setup().get();
        android.view.ViewGroup tabs = (android.view.ViewGroup) main.findViewById(R.id.main_tabs);
        // Every child of the tab bar is cast to TextView. Every child with a matching title is
        // clicked; if no title matches, nothing is clicked and no error is raised here.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((android.widget.TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Runs the work the click posted to the main looper before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads), 30 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1200 rounds of 25 ms give the 30-second cap. Each round idles the looper first, so
        // posted replies can make the condition true.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle and check after the loop, so a reply that arrived during the final sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
