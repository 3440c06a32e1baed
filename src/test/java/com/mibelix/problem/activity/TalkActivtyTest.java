/*
 * Exercises the sample chat and its details screen without a backend: a line typed and sent
 * appears as the only list row, the input is emptied, and the details grid lists the members.
 */
package com.mibelix.problem.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.problem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The sample chat: a sent line shows in the list; the details show the members. */
@RunWith(RobolectricTestRunner.class)
public class TalkActivtyTest {

    @Test
    public void sentMessageShowsInTheListAndDetailsOpen() {
        TalkActivty talk = Robolectric.buildActivity(TalkActivty.class).setup().get();
        ((EditText) talk.findViewById(R.id.voice_edit)).setText("明天开会");
        talk.findViewById(R.id.sendBt).performClick();

        ListView list = (ListView) talk.findViewById(R.id.listview);
        // One row after one send; it is built through the adapter's getView so its text fields can
        // be read.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("明天开会", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals("小智", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        // Sending clears the input, and with no text left the send button is GONE.
        assertEquals("", ((EditText) talk.findViewById(R.id.voice_edit)).getText().toString());
        assertEquals(View.GONE, talk.findViewById(R.id.sendBt).getVisibility());

        // The view at the right of the title opens the details.
        talk.findViewById(R.id.talk_title_right).performClick();
        assertEquals(TalkDetailActivty.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowTheMembers() {
        TalkDetailActivty detail = Robolectric.buildActivity(TalkDetailActivty.class).setup().get();
        GridView grid = (GridView) detail.findViewById(R.id.gridView);
        // The grid adapter holds 9 members, and each row is built with an image view.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("聊天信息", ((TextView) detail.findViewById(R.id.title_bar_text)).getText().toString());
        assertNotNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.image));
    }
}
