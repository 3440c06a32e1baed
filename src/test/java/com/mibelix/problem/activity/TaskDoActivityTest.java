/*
 * Tests the sample task screens with no backend: the task board starts the flow board with a title
 * extra and starts the chat, and the flow board shows the title it is given and finishes from its
 * confirm button.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mibelix.problem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sample task board: it opens the flow board and the chat; the board shows its title and closes. */
@RunWith(RobolectricTestRunner.class)
public class TaskDoActivityTest {

    @Test
    public void boardOpensTheFlowBoardAndTheChat() {
        TaskDoActivity task = Robolectric.buildActivity(TaskDoActivity.class).setup().get();
        task.findViewById(R.id.task_pro_right).performClick();
        Intent board = shadowOf(task).getNextStartedActivity();
        assertEquals(TaskShowActivity.class.getName(), board.getComponent().getClassName());
        // The board's title reaches TaskShowActivity as the title extra.
        assertEquals("流程看板", board.getStringExtra("title"));

        task.findViewById(R.id.talk_bt).performClick();
        assertEquals(TalkActivty.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chartViewShowsItsConfirmButtonWhichCloses() {
        // The title comes only from the intent extra, so any text given here is what the bar must
        // show.
        TaskShowActivity show = Robolectric.buildActivity(TaskShowActivity.class,
                new Intent().putExtra("title", "流程图查看")).setup().get();
        assertEquals("流程图查看", ((TextView) show.findViewById(R.id.title_bar_text)).getText().toString());
        // The confirm button in the title bar is shown, and clicking it finishes the screen.
        assertEquals(View.VISIBLE, show.findViewById(R.id.conformTitle).getVisibility());
        show.findViewById(R.id.conformTitle).performClick();
        assertTrue(show.isFinishing());
    }
}
