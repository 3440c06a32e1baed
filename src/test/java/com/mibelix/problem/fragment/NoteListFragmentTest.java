package com.mibelix.problem.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.NotesLogin;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.MainActivity;
import com.mibelix.problem.view.MyEnableEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The notes tab: its list as the server keeps it, and what a press of its buttons and rows changes there. */
@RunWith(RobolectricTestRunner.class)
public class NoteListFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        NotesLogin.signIn(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstVisitStoresTheThreeTipNotes() throws Exception {
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes(null).size() == 3);
        Backend.waitFor(() -> notes.noteParam.getNotes().get(2).getNotesId() != null);
        assertEquals(notes.tipTexts[0], content(notes, 0));
    }

    @Test
    public void typedNoteIsAddedAndEmptyDraftIsNot() throws Exception {
        note("0", "旧便签");
        NoteListFragment notes = openNotesTab();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 1);

        notes.getView().findViewById(R.id.btn_create).performClick();
        Backend.waitFor(() -> notes.noteParam.getNotes().size() == 2);
        // an empty draft on top: a second press adds nothing and sends nothing
        notes.getView().findViewById(R.id.btn_create).performClick();
        assertEquals(2, notes.noteParam.getNotes().size());

        text(notes, 0).setText("买牛奶");
        notes.getView().findViewById(R.id.btn_create).performClick();
        Backend.waitFor(() -> notes(null).size() == 2);
        assertEquals("买牛奶", str(notes(null).get(1), "notesContent"));
        assertEquals(3, notes.noteParam.getNotes().size());
    }

    NoteListFragment openNotesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("便签".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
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
        n.addProperty("order", -backend.server.db.all("note").size());
        return backend.server.db.insert("note", n);
    }

    /** The stored notes, or only those of one status. */
    List<JsonObject> notes(String status) {
        synchronized (backend.server.db) {
            List<JsonObject> all = backend.server.db.all("note");
            all.removeIf(n -> status != null && !status.equals(str(n, "notesStatus")));
            return all;
        }
    }

    static String str(JsonObject n, String key) {
        return n.has(key) ? n.get(key).getAsString() : null;
    }

    static MyEnableEditText text(NoteListFragment notes, int position) {
        return (MyEnableEditText) notes.noteAdapter.getItemView(position).findViewById(R.id.note_content);
    }

    static String content(NoteListFragment notes, int position) {
        return text(notes, position).getText().toString();
    }
}
