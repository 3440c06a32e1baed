/*
 * Tests the process-map editor: a ProcessActivity with its ProcessView is opened from the standard
 * template, from a saved map or from a found template. It is edited by taps and buttons and saved,
 * and the pc_activity and pc_line rows for the map's id are then counted. Every map screen goes
 * through mapScreen, which records its controller in the shared mapScreens list so tearDown can
 * destroy it before the backend stops. opened waits for a loaded map's lines to link to their
 * boxes, and save waits for the screen to finish, so counts are read only after both. drawAndSave
 * gives a test a map whose six boxes and six lines are already on the server.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mibelix.model.GlobalModel;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.view.Event;
import com.mibelix.view.ProcessView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** Process maps: draw one from the standard template and save it, or start from a found template. */
@RunWith(RobolectricTestRunner.class)
public class LegacyProcessMapTest {
    private Backend backend;
    private JsonObject manager;
    /** The map screens a test opened; tearDown destroys them, which stops their refresh timers. */
    private static final List<ActivityController<ProcessActivity>> mapScreens = new ArrayList<>();

    /**
     * The manager account is signed in before any screen is built, because the screens load and
     * save as that user.
     */
    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        manager = Legacy.account(backend, null, "0", "3");
        Legacy.signIn(manager);
    }

    @After
    public void tearDown() {
        // Destroying each screen and then clearing the list leaves this static list, which every
        // test shares, empty for the next test.
        mapScreens.forEach(ActivityController::destroy);
        mapScreens.clear();
        backend.stop();
    }

    /**
     * The map opened through the template screen has six boxes. Two taps on the first box open its
     * property screen, where a new name is typed and kept on the box. One box is then added, and
     * after saving the map has 7 boxes while the line count stays 6.
     */
    @Test
    public void drawMapFromStandardTemplateRenameABoxAndSave() throws Exception {
        JsonObject map = Legacy.map(backend, manager, "库存积压", "盘点流程", "0");
        Bundle extras = new Bundle();
        extras.putString("problemid", s(map, "problemid"));
        ToProcessActivity maps = Robolectric.buildActivity(ToProcessActivity.class, new Intent().putExtras(extras)).setup().get();
        Backend.waitFor(() -> Legacy.shown(maps).contains("盘点流程"));
        Legacy.lists(maps.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        Backend.waitFor(() -> shadowOf(maps).peekNextStartedActivity() != null);

        SelectTempleActivity temple = Robolectric.buildActivity(SelectTempleActivity.class,
                shadowOf(maps).getNextStartedActivity()).setup().get();
        temple.findViewById(R.id.standardBtn).performClick();
        ProcessActivity process = mapScreen(shadowOf(temple).getNextStartedActivity());
        ProcessView view = (ProcessView) process.findViewById(R.id.sv);
        assertEquals(6, view.eventList.size());

        Event first = view.eventList.get(0);
        AbsoluteLayout.LayoutParams box = (AbsoluteLayout.LayoutParams) first.getLayoutParams();
        // Two taps 5 pixels inside the box's top-left corner are what start the property screen
        // read on the next line.
        tap(view, box.x + 5, box.y + 5);
        tap(view, box.x + 5, box.y + 5);
        ActionPropertyActivity property = Robolectric.buildActivity(ActionPropertyActivity.class,
                shadowOf(process).getNextStartedActivity()).setup().get();
        assertEquals("调研需求", ((EditText) property.findViewById(R.id.nameTv)).getText().toString());
        ((EditText) property.findViewById(R.id.nameTv)).setText("走访客户");
        property.findViewById(R.id.okBtn).performClick();
        assertEquals("走访客户", first.getActivityname());

        Legacy.button(view, "添加方框").performClick();
        Legacy.button(view, "保存流程").performClick();
        // The save is awaited by the box count reaching 7: six from the template plus the added
        // one.
        Backend.waitFor(() -> backend.server.db.all("pc_activity").size() == 7);

        List<String> names = new ArrayList<>();
        backend.server.db.all("pc_activity").forEach(a -> names.add(s(a, "activityname")));
        assertTrue(names.contains("走访客户"));
        assertEquals(6, backend.server.db.where("pc_line", "processmapid", s(map, "id")).size());
        assertEquals(7, backend.server.db.where("pc_activity", "processmapid", s(map, "id")).size());
    }

    /**
     * The map is drawn and saved once, then reopened and saved two more times. Each pass must
     * still find exactly 6 boxes and 6 lines, so saving again replaces the map's rows and adds
     * none.
     */
    @Test
    public void savedMapReopensWithItsLinesJoinedAndSavingAgainKeepsOneOfEach() throws Exception {
        JsonObject map = Legacy.map(backend, manager, "库存积压", "盘点流程", "0");
        drawAndSave(map);
        for (int save = 0; save < 2; save++) {
            ToProcessActivity maps = Robolectric.buildActivity(ToProcessActivity.class,
                    new Intent().putExtra("problemid", s(map, "problemid"))).setup().get();
            Backend.waitFor(() -> Legacy.shown(maps).contains("盘点流程"));
            Legacy.lists(maps.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
            ProcessActivity process = opened(maps);
            assertEquals(6, ((ProcessView) process.findViewById(R.id.sv)).eventList.size());
            save(process);
            assertEquals(6, backend.server.db.where("pc_line", "processmapid", s(map, "id")).size());
            assertEquals(6, backend.server.db.where("pc_activity", "processmapid", s(map, "id")).size());
        }
    }

    /**
     * A blank map screen opened with isNew and isenable gets one added box and is saved. The test
     * expects exactly two saved boxes whose color equals the value compared below.
     */
    @Test
    public void anAddedBoxIsSavedWithItsOwnColor() throws Exception {
        JsonObject map = Legacy.map(backend, manager, "库存积压", "盘点流程", "0");
        ProcessActivity process = mapScreen(new Intent().putExtra("isNew", true)
                .putExtra("isenable", true).putExtra("processmapid", s(map, "id")));
        Legacy.button(process.getWindow().getDecorView(), "添加方框").performClick();
        save(process);
        assertEquals(2, backend.server.db.where("pc_activity", "processmapid", s(map, "id")).stream()
                .filter(a -> s(a, "color").equals("REQUIRED_AQUA_COLOR")).count());
    }

    /**
     * Every line of a saved map is deleted on the server, yet the reopened map must still save its
     * 6 boxes. Here opened returns at once, since allMatch over an empty line list is true.
     */
    @Test
    public void aMapWhoseLinesWereAllDeletedSavesItsBoxes() throws Exception {
        JsonObject map = Legacy.map(backend, manager, "库存积压", "盘点流程", "0");
        drawAndSave(map);
        backend.server.db.where("pc_line", "processmapid", s(map, "id")).forEach(l -> backend.server.db.remove("pc_line", s(l, "id")));
        ToProcessActivity maps = Robolectric.buildActivity(ToProcessActivity.class,
                new Intent().putExtra("problemid", s(map, "problemid"))).setup().get();
        Backend.waitFor(() -> Legacy.shown(maps).contains("盘点流程"));
        Legacy.lists(maps.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        save(opened(maps));
        assertEquals(6, backend.server.db.where("pc_activity", "processmapid", s(map, "id")).size());
    }

    /**
     * An empty search is refused with a toast and starts nothing, and a partial name then lists
     * the template map. Opening it shows the template's boxes, but the current event list already
     * carries the target map's id. Saving therefore writes a second set of 6 boxes and 6 lines
     * under the target.
     */
    @Test
    public void pickTemplateByNameCopiesItsMapIntoTheNewOne() throws Exception {
        JsonObject template = Legacy.map(backend, manager, "发货慢", "发货流程", "2");
        drawAndSave(template);
        JsonObject target = Legacy.map(backend, manager, "退货多", "退货流程", "0");
        SelectTempleActivity temple = Robolectric.buildActivity(SelectTempleActivity.class,
                new Intent().putExtra("processmapid", s(target, "id"))).setup().get();

        temple.findViewById(R.id.searchBtn).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(temple).getNextStartedActivity());

        ((EditText) temple.findViewById(R.id.inputEd)).setText("发货");
        temple.findViewById(R.id.searchBtn).performClick();
        ProcessListActivity list = Robolectric.buildActivity(ProcessListActivity.class,
                shadowOf(temple).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> Legacy.shown(list).contains("发货流程"));
        Legacy.lists(list.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        ProcessActivity process = opened(list);
        assertEquals("调研需求", ((ProcessView) process.findViewById(R.id.sv)).eventList.get(0).getActivityname());
        assertEquals(s(target, "id"), GlobalModel.getInstance().getCurrentEventList().get(0).getProcessmapid());

        save(process);
        // Both maps are checked, so the copy must leave the template's own rows in place as well
        // as fill the target's.
        for (JsonObject m : new JsonObject[] {template, target}) {
            assertEquals(6, backend.server.db.where("pc_activity", "processmapid", s(m, "id")).size());
            assertEquals(6, backend.server.db.where("pc_line", "processmapid", s(m, "id")).size());
        }
    }

    /**
     * Makes three maps, one under a separately created account, with different last arguments.
     * Searching by the word the names share must list only the manager's two, in this order.
     */
    @Test
    public void companySearchFindsTheCompanysMapsWhateverTheirState() throws Exception {
        Legacy.map(backend, manager, "发货慢", "发货流程", "2");
        JsonObject target = Legacy.map(backend, manager, "退货多", "退货流程", "0");
        Legacy.map(backend, Legacy.account(backend, null, "0"), "别家", "别家流程", "2");
        SelectTempleActivity temple = Robolectric.buildActivity(SelectTempleActivity.class,
                new Intent().putExtra("processmapid", s(target, "id"))).setup().get();
        ((EditText) temple.findViewById(R.id.inputEd2)).setText("流程");
        temple.findViewById(R.id.searchBtn2).performClick();
        ProcessListCompanyActivity list = Robolectric.buildActivity(ProcessListCompanyActivity.class,
                shadowOf(temple).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> Legacy.shown(list).equals(java.util.Arrays.asList("发货流程", "退货流程")));
    }

    /** Draws the standard six-box map for a process map and saves it, as the template screen's button leads to. */
    private static void drawAndSave(JsonObject map) throws Exception {
        // The screen goes through mapScreen, so tearDown destroys it even after save has finished
        // it.
        save(mapScreen(new Intent().putExtra("isNew", true)
                .putExtra("isenable", true).putExtra("processmapid", s(map, "id"))));
    }

    /** The map screen a list started, once its loaded lines have joined their boxes. */
    private static ProcessActivity opened(android.app.Activity list) throws Exception {
        // The started Intent can appear only after the list's server call returns, so the wait
        // comes before reading it.
        Backend.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        ProcessActivity process = mapScreen(shadowOf(list).getNextStartedActivity());
        ProcessView view = (ProcessView) process.findViewById(R.id.sv);
        // Callers save as soon as this returns, so every loaded line must first have both its
        // start and end linked to boxes.
        Backend.waitFor(() -> view.lineList.stream().allMatch(l -> l.isLineStartLinked() && l.isLineEndLinked()));
        return process;
    }

    /**
     * setup runs the create, start and resume steps, and the controller is recorded before the
     * activity is handed back.
     */
    private static ProcessActivity mapScreen(Intent intent) {
        ActivityController<ProcessActivity> screen = Robolectric.buildActivity(ProcessActivity.class, intent).setup();
        mapScreens.add(screen);
        return screen.get();
    }

    private static void save(ProcessActivity process) throws Exception {
        // The save button is found by its label among the window's views, not by id.
        Legacy.button(process.getWindow().getDecorView(), "保存流程").performClick();
        // The screen finishing marks the end of the save, and callers count rows only after it.
        Backend.waitFor(process::isFinishing);
    }

    /**
     * Sends a down and an up at the same point and time straight to the view's onTouchEvent,
     * bypassing the activity's touch dispatch. Each event is a new MotionEvent with meta state 0.
     */
    private static void tap(ProcessView view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
