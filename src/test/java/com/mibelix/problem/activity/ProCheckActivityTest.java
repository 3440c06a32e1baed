/*
 * Checks the flow-chart check screen with no backend: with no index extra it shows the first chart
 * and its image opens TaskShowActivity, and with index 1 it shows the template and opens
 * ProShowActivity. ProShowActivity ignores the back key and closes only through its confirm
 * button.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.widget.TextView;

import com.mibelix.problem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sample flow-chart check: the first chart opens the chart view, the template one the read-only view. */
@RunWith(RobolectricTestRunner.class)
public class ProCheckActivityTest {

    @Test
    public void chartImageOpensTheViewOfItsIndex() {
        // No intent extras, so the screen takes its default, the first chart.
        ProCheckActivity first = Robolectric.buildActivity(ProCheckActivity.class).setup().get();
        assertEquals("代用名流程图", ((TextView) first.findViewById(R.id.title_bar_text)).getText().toString());
        first.findViewById(R.id.imgeBt).performClick();
        Intent view = shadowOf(first).getNextStartedActivity();
        assertEquals(TaskShowActivity.class.getName(), view.getComponent().getClassName());
        // The chart view receives its title through the title extra.
        assertEquals("流程图查看", view.getStringExtra("title"));

        ProCheckActivity template = Robolectric.buildActivity(ProCheckActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        assertEquals("确认模版流程图", ((TextView) template.findViewById(R.id.title_bar_text)).getText().toString());
        template.findViewById(R.id.imgeBt).performClick();
        assertEquals(ProShowActivity.class.getName(), shadowOf(template).getNextStartedActivity().getComponent().getClassName());
        // conformTitle confirms the template and closes the check screen.
        template.findViewById(R.id.conformTitle).performClick();
        assertTrue(template.isFinishing());
    }

    @Test
    public void readOnlyViewClosesOnlyByItsButton() {
        ProShowActivity show = Robolectric.buildActivity(ProShowActivity.class).setup().get();
        // Back must not finish this screen; only the conformTitle button below does.
        show.onBackPressed();
        assertFalse(show.isFinishing());
        show.findViewById(R.id.conformTitle).performClick();
        assertTrue(show.isFinishing());
    }
}
