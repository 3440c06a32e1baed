/*
 * Drives the messages screens against a backend started fresh for each test, with user "3" signed
 * in before anything opens. Messages are seeded through SignedInUser.message, which returns the
 * stored record as a JsonObject, so a test can change that record up front or watch it later.
 * Screens load asynchronously, so every check on loaded data waits through Backend.waitFor first.
 * Rows are read by asking the list adapter for a fresh view rather than from on-screen children.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab: unread counts per type, a type's list, deleting and reading a message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Recreated in setUp and stopped in tearDown, so no seeded message carries over into the next
     * test.
     */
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
     * Type "1" gets two unread messages for user "3", one message marked read and one for user
     * "4", so only 2 may be counted for it; type "70" has exactly one.
     */
    @Test
    public void messagesTabCountsUnreadPerTypeAndOpensTheTypesList() throws Exception {
        SignedInUser.message(backend, "3", "1", "目标已更新", 1000);
        SignedInUser.message(backend, "3", "1", "目标已完成", 2000);
        SignedInUser.message(backend, "3", "70", "系统维护", 3000);
        // Setting read on the returned object marks this message read before the tab loads, so it
        // drops out of the count.
        SignedInUser.message(backend, "3", "1", "已读的", 4000).addProperty("read", "1");
        SignedInUser.message(backend, "4", "1", "别人的", 5000);

        MainActivity main = Backend.openTab("消息");
        final ListView types = (ListView) main.findViewById(R.id.list_view);
        // Both the text and the visibility are awaited, since the badge can render before the
        // counts arrive.
        Backend.waitFor(() -> "2".contentEquals(count(types, 0).getText()) && count(types, 0).getVisibility() == View.VISIBLE);
        assertEquals("1", count(types, 6).getText().toString());
        // Row 1 has nothing unread for user "3", so its badge is hidden rather than showing 0.
        assertEquals(View.GONE, count(types, 1).getVisibility());

        // Row 6 is the row whose badge counted type "70"'s single message, and the click must pass
        // that type on as the extra checked below.
        types.performItemClick(types.getChildAt(6), 6, 6);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("70", list.getStringExtra("MessageListActivity_position"));
    }

    /**
     * Two type "2" messages at times 1000 and 2000 plus one of type "3"; only the two type "2"
     * ones may load, the one at 2000 first.
     */
    @Test
    public void listShowsTypesMessagesNewestFirstDeletesOneAndOpensOneAsRead() throws Exception {
        JsonObject older = SignedInUser.message(backend, "3", "2", "请执行任务A", 1000);
        JsonObject newer = SignedInUser.message(backend, "3", "2", "请执行任务B", 2000);
        SignedInUser.message(backend, "3", "3", "流程消息", 3000);

        final MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("MessageListActivity_position", "2")).setup().get();
        Backend.waitFor(() -> list.messages.size() == 2);
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        View first = row(listView, 0);
        assertEquals("请执行任务B", ((TextView) first.findViewById(R.id.content)).getText().toString());

        // Delete asks for confirmation, and the dialog's confirm button sends it; the wait ends
        // once the list is down to one.
        first.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        Backend.waitFor(() -> list.messages.size() == 1);
        assertNull(backend.server.db.get("message", newer.get("id").getAsString()));

        // After the delete the older message has moved up to row 0.
        row(listView, 0).findViewById(R.id.rl_content).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // Built from the started intent, so the screen gets exactly the extras the list passed.
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        assertEquals("请执行任务A", ((TextView) message.findViewById(R.id.tv_content)).getText().toString());
        // Polls the very object message returned, so it ends only once the backend has set that
        // record's read flag to "1".
        Backend.waitFor(() -> "1".equals(older.get("read").getAsString()));
    }

    @Test
    public void typeWithoutMessagesShowsTheEmptyView() throws Exception {
        // Type "5" has no seeded messages.
        final MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("MessageListActivity_position", "5")).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        // The empty view sits at adapter position 0 as the header and becomes visible once the
        // empty load finishes.
        Backend.waitFor(() -> header(listView).getVisibility() == View.VISIBLE);
        assertEquals(0, list.messages.size());
    }

    private static TextView count(ListView types, int position) {
        // Passing null as convertView makes the adapter inflate and bind a new row, so the count
        // reflects current data whether or not the row is on screen.
        return (TextView) types.getAdapter().getView(position, null, types).findViewById(R.id.count);
    }

    /** The row of a message (the list has the empty view as its header). */
    private static View row(ListView listView, int index) {
        // With one header view, message index 0 is adapter position 1.
        return listView.getAdapter().getView(index + listView.getHeaderViewsCount(), null, listView);
    }

    private static View header(ListView listView) {
        // Adapter position 0 is the header whenever the list has one.
        return listView.getAdapter().getView(0, null, (ViewGroup) listView);
    }
}
