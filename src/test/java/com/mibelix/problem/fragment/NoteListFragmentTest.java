/*
 * Robolectric tests that drive the notes tab inside the main activity and check three stores at
 * once: the fragment's in-memory list (noteParam), the server's note table read straight from
 * backend.server.db, and the device database reached through DbHelper. Each test seeds notes with
 * note(), opens the tab, and waits with Backend.waitFor until the list matches the server. It then
 * feeds synthetic touches through touch, swipe and tap, which dispatch to the fragment's listView
 * and drain the main looper. A backend is started and user "3" signed in before every test and
 * stopped after it, so each test starts from its own seeded data.
 */
package com.mibelix.problem.fragment;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.R;
import com.mibelix.problem.UploadNoteService;
import com.mibelix.problem.activity.MainActivity;
import com.mibelix.problem.activity.TaskCreateActivity;
import com.mibelix.problem.db.DbHelper;
import com.mibelix.problem.net.bean.NoteAlertBean;
import com.mibelix.problem.net.bean.request.newItemNoteContentParam.NotesBean;
import com.mibelix.problem.utils.AutoReceiver;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.view.MyEnableEditText;

import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes tab: its list as the server keeps it, and what a press of its buttons and rows changes there. */
@RunWith(RobolectricTestRunner.class)
public class NoteListFragmentTest {
    /**
     * Bytes written as a finished recording or served as a stored voice note; the tests only
     * compare them for equality, against the Base64 audio field on the server or the downloaded
     * file.
     */
    private static final byte[] VOICE = {0, 1, 2, 3, 42, 7};
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "3");
        // Every data source handed to the shadow media player reports a 1500 ms duration and no
        // preparation delay, so the downloaded voice file can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstVisitStoresTheThreeTipNotes() throws Exception {
        // No note is seeded here, so the server starts with an empty note table for this user.
        NoteListFragment notes = openNotesTab();
        // The first load must store three tip notes on the server.
        Backend.waitFor(() -> notes(null).size() == 3);
        // The third tip only gets its notesId once its save has come back, so this wait also
        // covers the last upload finishing.
        Backend.waitFor(() -> notes.noteParam.getNotes().get(2).getNotesId() != null);
        // Row 0 shows the first tip text, so the tips are listed in the order of tipTexts.
        assertEquals(notes.tipTexts[0], content(notes, 0));
    }

    @Test
    public void typedNoteIsAddedAndEmptyDraftIsNot() throws Exception {
        // With one note already stored, the load lists just that note, as the wait for size 1
        // below shows.
        note("0", "旧便签");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);

        // The first press puts a new empty draft on top, making two local rows while the server
        // still holds one note.
        notes.getView().findViewById(R.id.btn_create).performClick();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 2);
        // an empty draft on top: a second press adds nothing and sends nothing
        notes.getView().findViewById(R.id.btn_create).performClick();
        assertEquals(2, notes.noteParam.getNotes().size());

        // Row 0 is the draft, so the typed text goes into it.
        text(notes, 0).setText("买牛奶");
        // Pressing create with text in the draft sends it: the server grows to two notes with the
        // new one second in its table, and the list grows to three because a fresh empty draft is
        // put on top again.
        notes.getView().findViewById(R.id.btn_create).performClick();
        Backend.waitFor(() -> notes(null).size() == 2);
        assertEquals("买牛奶", str(notes(null).get(1), "notesContent"));
        assertEquals(3, notes.noteParam.getNotes().size());
    }

    @Test
    public void swipeRightTicksOffThenBinsAndTapEditsTheText() throws Exception {
        JsonObject first = note("0", "写周报");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);

        // A positive distance is a swipe to the right (x from 20 to 320); the first one sets
        // notesStatus to "2" both on the server object and in the local bean.
        swipe(notes, 0, 300);
        Backend.waitFor(() -> "2".equals(str(first, "notesStatus"))
                && "2".equals(notes.noteParam.getNotes().get(0).getNotesStatus()));
        // a ticked-off note no longer opens for typing
        tap(notes, 0);
        assertFalse(text(notes, 0).isFocusable());
        // A second right swipe on the ticked-off note sets the server status to "1" and removes
        // the row from the local list.
        swipe(notes, 0, 300);
        Backend.waitFor(() -> "1".equals(str(first, "notesStatus")) && notes.noteParam.getNotes().isEmpty());

        JsonObject second = note("0", "开会");
        // Calling onResume directly reloads the list from the server, which picks up the note
        // inserted after the tab was opened.
        notes.onResume();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);
        // An unticked note does open for typing on a tap, and the edit is saved by the create
        // button, as the server content check shows.
        tap(notes, 0);
        assertTrue(text(notes, 0).isFocused());
        text(notes, 0).setText("开会 三点");
        notes.getView().findViewById(R.id.btn_create).performClick();
        Backend.waitFor(() -> "开会 三点".equals(str(second, "notesContent")));
    }

    @Test
    public void dragMovesTheNoteDownTheList() throws Exception {
        // note() gives each new note an order one lower than the one before: "三" gets 0, "二" gets
        // -1 and "一" gets -2. Sorted by ascending order, the list shows "一" first, as the next
        // assertion checks.
        JsonObject bottom = note("0", "三");
        note("0", "二");
        JsonObject top = note("0", "一");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 3);
        assertEquals("一", content(notes, 0));

        View icon = notes.noteAdapter.getItemView(0).findViewById(R.id.drag_item_image);
        // The press starts 2 px inside the left edge of the row's drag handle, not at x = 20 as
        // swipe and tap use, so the gesture is taken as a drag.
        int x = icon.getLeft() + 2;
        // Row midpoints are taken before the drag starts, so the moves aim at where rows 1 and 2
        // were when the press began.
        int[] y = {middle(notes, 0), middle(notes, 1), middle(notes, 2)};
        touch(notes, MotionEvent.ACTION_DOWN, x, y[0]);
        touch(notes, MotionEvent.ACTION_MOVE, x, y[1]);
        touch(notes, MotionEvent.ACTION_MOVE, x, y[2]);
        touch(notes, MotionEvent.ACTION_UP, x, y[2]);
        // After the drop, the dragged note's stored order must be above that of the note it was
        // moved past, and locally it becomes the last row.
        Backend.waitFor(() -> top.get("order").getAsInt() > bottom.get("order").getAsInt());
        assertEquals("一", notes.noteParam.getNotes().get(2).getNotesContent());
    }

    @Test
    public void dragPastTwoRowsInOneMoveKeepsTheRowsPassedInOrder() throws Exception {
        note("0", "三");
        note("0", "二");
        JsonObject top = note("0", "一");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 3);

        int x = notes.noteAdapter.getItemView(0).findViewById(R.id.drag_item_image).getLeft() + 2;
        // A single move jumps straight from row 0 to row 2's midpoint without stopping over row 1.
        int[] y = {middle(notes, 0), middle(notes, 2)};
        touch(notes, MotionEvent.ACTION_DOWN, x, y[0]);
        touch(notes, MotionEvent.ACTION_MOVE, x, y[1]);
        touch(notes, MotionEvent.ACTION_UP, x, y[1]);
        // The dragged note ends with order 2 while the two rows it passed keep their relative
        // order at positions 0 and 1.
        Backend.waitFor(() -> top.get("order").getAsInt() == 2);
        assertEquals("二", notes.noteParam.getNotes().get(0).getNotesContent());
        assertEquals("三", notes.noteParam.getNotes().get(1).getNotesContent());
    }

    @Test
    public void longPressOpensTheTaskFormNamedAfterTheNoteWithThisWeeksGoal() throws Exception {
        // previousOrSame gives this week's Monday, and gives today itself when today is a Monday,
        // so one goal falls in the current week and the other in the week before.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        goal(monday.minusWeeks(1), "上周目标");
        goal(monday, "本周目标");
        note("0", "写周报");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);

        int y = middle(notes, 0);
        touch(notes, MotionEvent.ACTION_DOWN, 20, y);
        // Holding for a full second goes past the platform long-press timeout; touch alone only
        // runs tasks that are already due, so the delayed long-press callback needs this extra
        // idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(notes, MotionEvent.ACTION_UP, 20, y);
        // the release is no tap: the note does not open for typing
        assertFalse(text(notes, 0).isFocused());
        // The task form is started asynchronously after the long press, so the test polls for it
        // before taking it.
        Backend.waitFor(() -> shadowOf(notes.getActivity()).peekNextStartedActivity() != null);
        Intent started = shadowOf(notes.getActivity()).getNextStartedActivity();
        assertEquals(TaskCreateActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed into a real TaskCreateActivity to check what the form
        // shows.
        TaskCreateActivity form = Robolectric.buildActivity(TaskCreateActivity.class, started).setup().get();
        assertEquals("写周报", ((TextView) form.findViewById(R.id.task_name)).getText().toString());
        // The week field loads later and must show the goal that starts on this week's Monday, not
        // last week's.
        Backend.waitFor(() -> "本周目标".equals(((TextView) form.findViewById(R.id.task_week)).getText().toString()));
    }

    @Test
    public void recordedVoiceIsUploadedAndKeptLocally() throws Exception {
        note("0", "旧便签");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);

        // The audio button makes row 0 a voice note, with notesType "1", and starts recording into
        // notes.audioPath.
        notes.getView().findViewById(R.id.btn_audio).performClick();
        assertEquals("1", notes.noteParam.getNotes().get(0).getNotesType());
        // what the microphone would have written
        Files.write(Paths.get(notes.audioPath), VOICE);
        // recordingItem is set once recording is under way, and the row's text then shows that
        // state.
        Backend.waitFor(() -> notes.recordingItem != null);
        assertTrue(content(notes, 0).startsWith("正在录音"));
        // Clicking the recording row ends the recording; the note gets its notesId once the upload
        // returns.
        notes.recordingItem.performClick();
        Backend.waitFor(() -> notes.noteParam.getNotes().get(0).getNotesId() != null);

        String id = notes.noteParam.getNotes().get(0).getNotesId();
        JsonObject stored = backend.server.db.get("note", id);
        assertEquals("1", str(stored, "notesType"));
        // The server keeps the recording Base64-encoded in its audio field, so decoding it must
        // give back exactly VOICE.
        assertArrayEquals(VOICE, Base64.getDecoder().decode(str(stored, "audio")));
        // A local row with the new notesId must also exist in the device database.
        assertNotNull(local(id));
    }

    @Test
    public void tappedVoiceNoteIsDownloadedAndPlayed() throws Exception {
        JsonObject voice = note("1", "");
        // The audio is attached to the stored server object, which the fragment then serves as a
        // voice note of type "1".
        voice.addProperty("audio", Base64.getEncoder().encodeToString(VOICE));
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);

        tap(notes, 0);
        // A tap on a voice row downloads the audio and starts playing; playing flips once playback
        // begins.
        Backend.waitFor(() -> notes.playing);
        NotesBean saved = local(str(voice, "id"));
        // The local bean records where the download went, and that file must hold the original
        // bytes.
        assertArrayEquals(VOICE, Files.readAllBytes(Paths.get(saved.getNotesFile())));
        Backend.waitFor(() -> content(notes, 0).startsWith("正在播放"));
    }

    @Test
    public void swipeLeftSetsAReminderWhoseAlarmCountsItsRepeatsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With frequency 1 and intervals 5, the alarm should repeat every 5 minutes, that is 5 *
        // 60 * 1000 = 300000 ms, and fire twice before its record is gone.
        app.getSharedPreferences("note_setting_value", 0).edit()
                .putInt("note_setting_frequency", 1).putInt("note_setting_intervals", 5).commit();
        JsonObject n = note("0", "交电费");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);

        // A negative distance swipes left (x from 20 to -280), which opens the reminder dialog
        // confirmed on the next line.
        swipe(notes, 0, -300);
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The reminder counts as set only once the server note has a remindTime and an alarm is
        // scheduled.
        Backend.waitFor(() -> n.has("remindTime") && shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(5 * 60 * 1000L, alarm.interval);

        // The intent saved in the alarm's PendingIntent is delivered to AutoReceiver by hand, as
        // if the alarm had fired.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AutoReceiver().onReceive(app, fired);
        // The first firing counts the stored frequency down from 1 to 0.
        assertEquals(0, alert(str(n, "id")).getFrequency());
        new AutoReceiver().onReceive(app, fired);
        // The second firing, with the count at 0, removes the alert row, so the lookup finds
        // nothing.
        assertNull(alert(str(n, "id")));
        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with id 1 carries the note's content as its text.
        assertEquals("交电费", shadowOf(shown).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pendingTextIsHandedToTheUploadServiceOnLeaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        note("0", "旧便签");
        // The edittext_changed preference is where the text not yet sent is kept.
        PreferenceUtils.putString2(app, "edittext_changed", "x");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);
        // a single character is not handed on
        notes.onStop();
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceUtils.putString2(app, "edittext_changed", "没写完的便签");
        notes.onStop();
        // A longer pending text makes onStop start UploadNoteService, and the test captures that
        // intent.
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the captured intent and run by hand; its upload adds the
        // pending text as a second server note.
        Robolectric.buildService(UploadNoteService.class, started).create().startCommand(0, 1);
        Backend.waitFor(() -> notes(null).size() == 2);
        assertEquals("没写完的便签", str(notes(null).get(1), "notesContent"));
    }

    NoteListFragment openNotesTab() {
        MainActivity main = Backend.openTab("便签");
        // Running the pending transactions attaches the fragment in main_content before the
        // lookup, which would otherwise find nothing.
        main.getSupportFragmentManager().executePendingTransactions();
        return (NoteListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    JsonObject note(String type, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("userId", "3");
        n.addProperty("notesType", type);
        n.addProperty("notesContent", content);
        n.addProperty("notesStatus", "0");
        n.addProperty("createTime", System.currentTimeMillis());
        // The order is minus the number of stored notes (0, -1, -2, ...), so each new note sorts
        // above all earlier ones.
        n.addProperty("order", -backend.server.db.all("note").size());
        // Tests keep the returned object and poll its fields, such as notesStatus, notesContent
        // and remindTime, for changes the app makes on the server.
        return backend.server.db.insert("note", n);
    }

    /** A week goal of the signed-in manager's department starting on the given day. */
    void goal(LocalDate start, String title) {
        JsonObject g = new JsonObject();
        g.addProperty("company_id", "1");
        g.addProperty("obj_cs_type", "1");
        g.addProperty("depart_id", "2");
        g.addProperty("obj_time_type", "3");
        g.addProperty("obj_duration_start", start.toString());
        g.addProperty("title", title);
        backend.server.db.insert("goal", g);
    }

    /** The stored notes, or only those of one status. */
    List<JsonObject> notes(String status) {
        // Locking the store keeps the read consistent while the app's requests may be writing to
        // it from another thread.
        synchronized (backend.server.db) {
            List<JsonObject> all = backend.server.db.all("note");
            // A null status keeps every note.
            all.removeIf(n -> status != null && !status.equals(str(n, "notesStatus")));
            return all;
        }
    }

    static String str(JsonObject n, String key) {
        // A missing key gives null instead of an exception, so polls for fields such as remindTime
        // can run before the field exists.
        return n.has(key) ? n.get(key).getAsString() : null;
    }

    /**
     * Reads the first row of the device database with the given notesId, or null when none exists.
     */
    static NotesBean local(String notesId) throws Exception {
        return DbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbUtils()
                .findFirst(Selector.from(NotesBean.class).where("notesId", "=", notesId));
    }

    /**
     * Returns null once the alert row has been deleted, which is how the reminder test sees the
     * repeats run out.
     */
    static NoteAlertBean alert(String notesId) throws Exception {
        return DbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbUtils()
                .findFirst(Selector.from(NoteAlertBean.class).where("notesId", "=", notesId));
    }

    static int middle(NoteListFragment notes, int position) {
        // ListView only keeps children for visible rows, so the adapter position is shifted by the
        // first visible position to get the child index.
        View row = notes.listView.getChildAt(position - notes.listView.getFirstVisiblePosition());
        // The vertical midpoint of the row, for example (100 + 160) / 2 = 130 for a row from 100
        // to 160.
        return (row.getTop() + row.getBottom()) / 2;
    }

    static void touch(NoteListFragment notes, int action, int x, int y) {
        // A single-pointer event with downTime 0 and metaState 0, stamped with the current uptime.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        notes.listView.dispatchTouchEvent(event);
        event.recycle();
        // Runs the main-looper work that is already due, such as click handling and posted list
        // updates, before the next event is sent; delayed work like the long-press check needs
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void swipe(NoteListFragment notes, int position, int distance) {
        int y = middle(notes, position);
        touch(notes, MotionEvent.ACTION_DOWN, 20, y);
        // The midway move lets the list see horizontal travel before the release: for 300 the
        // points are x = 20, 170 and 320.
        touch(notes, MotionEvent.ACTION_MOVE, 20 + distance / 2, y);
        touch(notes, MotionEvent.ACTION_UP, 20 + distance, y);
    }

    /**
     * DOWN and UP at the same point with no move in between, so the row sees a click and not a
     * swipe.
     */
    static void tap(NoteListFragment notes, int position) {
        int y = middle(notes, position);
        touch(notes, MotionEvent.ACTION_DOWN, 20, y);
        touch(notes, MotionEvent.ACTION_UP, 20, y);
    }

    static MyEnableEditText text(NoteListFragment notes, int position) {
        // Takes the row view from the adapter, not from the ListView's children, so any adapter
        // position can be used.
        return (MyEnableEditText) notes.noteAdapter.getItemView(position).findViewById(R.id.note_content);
    }

    static String content(NoteListFragment notes, int position) {
        return text(notes, position).getText().toString();
    }
}
