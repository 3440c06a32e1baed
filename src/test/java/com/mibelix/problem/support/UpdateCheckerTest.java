/*
 * Seeds the backend's version table with an Android release numbered 99, signs in as user "3",
 * starts the main screen and checks that the update offer appears and closes when its negative
 * button is pressed. The backend is started before each test and stopped after it, so every test
 * gets its own running instance to insert into.
 */
package com.mibelix.problem.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the main screen asks for the newest version and offers a newer one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newerVersionIsOfferedAndCanWait() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("os", "ANDROID");
        // This must count as newer than the running app, since the test expects the offer to
        // appear.
        version.addProperty("version", "99");
        version.addProperty("path", "http://127.0.0.1:1/mibelix.apk");
        backend.server.db.insert("version", version);

        com.mibelix.problem.SignedIn.as(backend, "3");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The offer shows only after the check completes, so the test polls until a dialog exists
        // instead of asserting right after setup.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A dialog button click queues the dismissal on the main looper, so the looper is idled
        // before checking that the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
    }
}
