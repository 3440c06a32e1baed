/*
 * Tests the process map picker against a fresh backend with user "3" signed in. Tapping a name
 * field opens a dialog listing maps, either the platform templates or, once a category is chosen,
 * the unit's own maps in it; picking one fills the field and starts the chart page, whose intent
 * then builds UrlWebClientActivity. The chart URL is fetched over HTTP from the running backend to
 * check the page content. pick waits for the dialog's list to reach an expected size before
 * tapping, since the list loads asynchronously.
 */
package com.mibelix.problem.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.ProcessFixture;
import com.mibelix.problem.R;
import com.mibelix.problem.net.URLUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a process map (a platform template, or one of the unit's own by category) and opening its chart page. */
@RunWith(RobolectricTestRunner.class)
public class ProceduceCreateActivity2Test {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "3");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Two templates are expected in the list, and the leave approval one is picked.
     */
    @Test
    public void opensTheChartPageOfAPickedTemplate() throws Exception {
        ProceduceCreateActivity2 screen = Robolectric.buildActivity(ProceduceCreateActivity2.class).setup().get();
        screen.findViewById(R.id.pro_name).performClick();
        pick(2, "请假审批流程");
        // The started intent is taken before the name check and is used below to build the web
        // screen.
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals("请假审批流程", ((TextView) screen.findViewById(R.id.pro_name)).getText().toString());

        UrlWebClientActivity web = Robolectric.buildActivity(UrlWebClientActivity.class, chart).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The web view must load the flow page under the server root, with its parameters after
        // the question mark.
        assertTrue(url.startsWith(URLUtils.serverRoot() + "gs/www/flow.html?"));
        // Fetching makes a real request to the backend, so the page must contain both the process
        // name and one of its steps.
        String page = fetch(url);
        assertTrue(page.contains("请假审批流程"));
        assertTrue(page.contains("主管审批"));
    }

    /**
     * Two categories, the second nested in the first, and three maps: one in the top category and
     * two in the sub-category, with "2" and "5" as the fourth argument. Only the sub-category map
     * with "2" may be listed, so the count is one.
     */
    @Test
    public void listsOnlyTheUnitsOwnProcessesOfThePickedCategory() throws Exception {
        String office = ProcessFixture.category(backend, "行政", "0");
        String buying = ProcessFixture.category(backend, "采购", office);
        ProcessFixture.process(backend, "报销流程", office, "2", "");
        String mine = ProcessFixture.process(backend, "入职流程", buying, "2", "");
        ProcessFixture.process(backend, "招聘流程", buying, "5", "");
        ProceduceCreateActivity2 screen = Robolectric.buildActivity(ProceduceCreateActivity2.class).setup().get();

        screen.findViewById(R.id.tv_local_type).performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        // The category dialog fills its content asynchronously, so the wait ends once a ListView
        // exists inside rl_content.
        Backend.waitFor(() -> ProcessFixture.listIn(categories.findViewById(R.id.rl_content)) != null);
        ProcessFixture.tapRow(ProcessFixture.listIn(categories.findViewById(R.id.rl_content)), "采购");
        assertEquals("采购", ((TextView) screen.findViewById(R.id.tv_local_type)).getText().toString());

        screen.findViewById(R.id.tv_local_name).performClick();
        pick(1, "入职流程");
        // The chart URL must end with the picked map's id as processmap_id.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").endsWith("&processmap_id=" + mine));
    }

    /**
     * Sends a real down/up pair through dispatchTouchEvent instead of performClick, so the view's
     * own touch handling must turn it into a tap; idling the main looper runs whatever that
     * handling posted before the dialog is checked.
     */
    @Test
    public void aTapOnTheNameOpensTheProcessList() {
        View name = Robolectric.buildActivity(ProceduceCreateActivity2.class).setup().get().findViewById(R.id.pro_name);
        long now = SystemClock.uptimeMillis();
        name.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * An intent with no url extra must stop at the toast.
     */
    @Test
    public void emptyLinkShowsCodeMessage() {
        Robolectric.buildActivity(UrlWebClientActivity.class, new Intent()).setup();
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the process dialog to list this many maps, then taps one. */
    private static void pick(int count, String name) throws InterruptedException {
        // Both the list's presence and its exact count are awaited, so the tap never lands on a
        // half-loaded list or on a dialog that has not shown its list yet.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_process) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_process)).getAdapter().getCount() == count);
        ProcessFixture.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_process), name);
    }

    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream, and the bytes are decoded as UTF-8 so the Chinese
        // page text compares correctly.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
