/*
 * Tests the sign screen against a Backend signed in as employee 4, with the mibelix.addr system
 * property supplying the address the screen shows as located. A sign stores one row with that
 * address, toasts and opens the count screen; with no address the click toasts and nothing reaches
 * the server.
 */
package com.mibelix.problem.activity;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in at the place the location reports. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "4");
    }

    @After
    public void tearDown() {
        // Cleared after each test so an address set in one case cannot reach another, where its
        // absence is what makes location fail.
        System.clearProperty("mibelix.addr");
        backend.stop();
    }

    @Test
    public void signStoresTheLocatedAddressAndOpensTheCount() throws Exception {
        System.setProperty("mibelix.addr", "北京市海淀区中关村大街1号");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // Idles the main looper so posted work that fills tv_address has run before the address is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市海淀区中关村大街1号", ((TextView) sign.findViewById(R.id.tv_address)).getText().toString());

        sign.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);

        assertEquals(CountActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // Exactly one sign row for employee 4, carrying the address shown on screen.
        List<JsonObject> signs = backend.server.db.where("sign", "eid", "4");
        assertEquals(1, signs.size());
        assertEquals("北京市海淀区中关村大街1号", signs.get(0).get("addr").getAsString());
    }

    @Test
    public void withoutALocatedAddressNothingIsSent() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        sign.findViewById(R.id.conformBt).performClick();

        assertEquals("定位失败，请检查", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sign).getNextStartedActivity());
        // The server's sign table stays empty, so the click is refused before any request.
        assertTrue(backend.server.db.all("sign").isEmpty());
    }
}
