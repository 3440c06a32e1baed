/*
 * Robolectric test of the position confirmation screen, run with no backend. Clicking registBt
 * switches it to a rights view: the title changes, the radio group hides and a second button
 * appears. The rights list puts a heading row first; the following rows hide the name but keep its
 * space and show one right each. The second button starts MainActivity.
 */
package com.mibelix.problem.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.problem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The position confirmation: confirming shows the rights of the position, then goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConformActivtyTest {

    @Test
    public void confirmShowsTheRightsThenOpensMain() {
        ConformActivty conform = Robolectric.buildActivity(ConformActivty.class).setup().get();
        conform.findViewById(R.id.registBt).performClick();

        assertEquals("我的权限查看", ((TextView) conform.findViewById(R.id.title_bar_text)).getText().toString());
        assertEquals(View.GONE, conform.findViewById(R.id.radio_group).getVisibility());
        assertEquals(View.VISIBLE, conform.findViewById(R.id.registBt1).getVisibility());
        ListView rights = (ListView) conform.findViewById(R.id.list_view);
        View heading = rights.getAdapter().getView(0, null, rights);
        assertEquals("目标管理模块：", ((TextView) heading.findViewById(R.id.name)).getText().toString());
        View line = rights.getAdapter().getView(1, null, rights);
        assertEquals(View.INVISIBLE, line.findViewById(R.id.name).getVisibility());
        assertEquals("查看直接下级的目标", ((TextView) line.findViewById(R.id.content)).getText().toString());

        conform.findViewById(R.id.registBt1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(conform).getNextStartedActivity().getComponent().getClassName());
    }
}
