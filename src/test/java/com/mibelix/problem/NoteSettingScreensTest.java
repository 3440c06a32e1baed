/*
 * Robolectric tests for three screens reached from the notes settings page, each run against a
 * fresh stub server with employee 3 signed in. Each screen starts from the exact intent its
 * settings row produces. Clicks drive it, and the results are checked in the server's records, the
 * app's local database or shared preferences. waitFor bridges the asynchronous requests. The
 * helpers at the end build binned notes, context-menu items and lookups.
 */
package com.mibelix.problem;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ContextMenu;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.mibelix.problem.activity.NoteSettingActivity;
import com.mibelix.problem.db.DbHelper;
import com.mibelix.problem.net.bean.NoteAlertBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes settings: the recycle bin, the alert sound and how often an alert repeats, each opened from its settings row. */
@RunWith(RobolectricTestRunner.class)
public class NoteSettingScreensTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "3");
        // Every media source reports an 800 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare and play the chosen sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void recycleBinRestoresOneNoteAndDeletesAnother() throws Exception {
        JsonObject kept = binned("留着");
        JsonObject gone = binned("不要了");
        // A local alert is saved for the note that will be deleted, so the test can check that the
        // delete also removes the alert.
        NoteAlertBean alert = new NoteAlertBean();
        alert.setNotesId(gone.get("id").getAsString());
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbUtils().save(alert);

        NoteRecyclerActivity bin = Robolectric.buildActivity(NoteRecyclerActivity.class, opened(R.id.setting1)).setup().get();
        // one date header row, then the two notes
        Backend.waitFor(() -> bin.noteParam.getNotes().size() == 3);
        // The order of the two notes under the single header is not fixed, so the kept note's row
        // is found by content: 1 if it comes first, else 2.
        int keptRow = "留着".equals(bin.noteParam.getNotes().get(1).getNotesContent()) ? 1 : 2;
        // Calls the context-menu handler directly, with a menu item whose info carries the row
        // position, as a long press would.
        bin.onContextItemSelected(menu(R.id.note_recovery, keptRow));
        // Restoring moves the note's notesStatus from the binned value 1 to 0.
        Backend.waitFor(() -> "0".equals(kept.get("notesStatus").getAsString()));
        // After the restore, only the header and the other note remain.
        Backend.waitFor(() -> bin.noteParam.getNotes().size() == 2);

        // Row 1 is now the remaining note, right below the header.
        bin.onContextItemSelected(menu(R.id.note_delete, 1));
        // Deleting from the bin removes the server record itself, not just its status.
        Backend.waitFor(() -> backend.server.db.get("note", gone.get("id").getAsString()) == null);
        Backend.waitFor(() -> bin.noteParam.getNotes().size() == 1 && alertOf(gone) == null);
    }

    @Test
    public void chosenSoundIsPlayedAndSaved() throws Exception {
        AlertSoundSettingActivity sound = Robolectric.buildActivity(AlertSoundSettingActivity.class, opened(R.id.setting2)).setup().get();
        // One list row per sound resource.
        assertEquals(AlertSoundSettingActivity.soundResIds.length, sound.soundListView.getCount());
        // Selects position 16 with a null view. The shadow player must then be really playing, not
        // just started.
        sound.soundListView.performItemClick(null, 16, 16);
        assertTrue(shadowOf(com.mibelix.problem.utils.SoundPlayer.getInstance().getPlayer()).isReallyPlaying());
        sound.confirmView.performClick();
        // Confirm sends the choice, and the screen finishes once the server answers.
        Backend.waitFor(sound::isFinishing);
        // The chosen index 16 is kept in two places: on the server as cueTone and locally under
        // note_setting_cuetone.
        assertEquals("16", setting().get("cueTone").getAsString());
        assertEquals(16, prefs().getInt("note_setting_cuetone", -1));
    }

    @Test
    public void repeatCountIsSavedButAnUnchangedOneIsNotSent() throws Exception {
        // An untouched screen is confirmed first. It finishes at once, and the server still has no
        // noteSetting record.
        AlertCountSettingActivity unchanged = Robolectric.buildActivity(AlertCountSettingActivity.class, opened(R.id.setting3)).setup().get();
        unchanged.confirmView.performClick();
        assertTrue(unchanged.isFinishing());
        assertTrue(backend.server.db.all("noteSetting").isEmpty());

        AlertCountSettingActivity count = Robolectric.buildActivity(AlertCountSettingActivity.class, opened(R.id.setting3)).setup().get();
        // Picks the third repeat option and the fourth interval option. The assertions show these
        // map to frequency 2 and an interval of 10.
        count.replayListView.performItemClick(null, 2, 2);
        count.intervalsListView.performItemClick(null, 3, 3);
        count.confirmView.performClick();
        Backend.waitFor(count::isFinishing);
        assertEquals("2", setting().get("frequency").getAsString());
        assertEquals("10", setting().get("intervals").getAsString());
        // A value of 0 here would be the fallback, meaning the interval key was never written.
        assertEquals(10, prefs().getInt("note_setting_intervals", 0));
    }

    /** The screen the settings row opens. */
    private static Intent opened(int row) {
        // A settings screen is built only to learn which activity its row starts, so each test
        // gets the real intent, extras included.
        NoteSettingActivity settings = Robolectric.buildActivity(NoteSettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private JsonObject binned(String content) {
        JsonObject n = new JsonObject();
        n.addProperty("userId", "3");
        n.addProperty("notesType", "0");
        n.addProperty("notesContent", content);
        // notesStatus 1 puts the note in the bin, and userId 3 ties it to the signed-in employee.
        n.addProperty("notesStatus", "1");
        n.addProperty("createTime", System.currentTimeMillis());
        n.addProperty("order", 0);
        return backend.server.db.insert("note", n);
    }

    private JsonObject setting() {
        List<JsonObject> all = backend.server.db.all("noteSetting");
        // The tests expect a single settings record; get(0) throws if none was stored.
        return all.get(0);
    }

    private static SharedPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences("note_setting_value", 0);
    }

    private static RoboMenuItem menu(int id, int position) {
        // Position and id are both the row index, and no target view is given.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        // The anonymous subclass supplies the menu info from which the handler reads the row.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    private static NoteAlertBean alertOf(JsonObject note) {
        try {
            return DbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbUtils()
                    .findFirst(Selector.from(NoteAlertBean.class).where("notesId", "=", note.get("id").getAsString()));
        } catch (DbException e) {
            // Turns the checked DbException into a test failure, so the lookup can be used inside
            // waitFor lambdas.
            throw new AssertionError(e);
        }
    }
}
