/*
 * Robolectric tests of the plan purchase screens against the stub server, with nobody signed in.
 * The first test switches BuyActivity between its week, month and year tabs. It checks the plan
 * type the list shows and which layouts are visible, then follows the pay button to PayActivity.
 * The second test checks PayActivity's title, that one button starts nothing, and that the chat
 * button starts TalkActivty.
 */
package com.mibelix.problem.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.bean.TestDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The plan purchase screens: plans by week, month and year, then the ways to buy, which lead to the chat. */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tabsSwapThePlansAndPayOpensTheWaysToBuy() {
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        ListView plans = (ListView) buy.findViewById(R.id.list_view);
        ListView counts = (ListView) buy.findViewById(R.id.list_view2);
        // The week tab is selected at start, and its first plan has type 0.
        assertEquals(0, ((TestDataBean) plans.getAdapter().getItem(0)).getType());

        // The month tab shows layout2, and its first plan has type 1.
        buy.findViewById(R.id.mouthTar).performClick();
        assertEquals(View.VISIBLE, buy.findViewById(R.id.layout2).getVisibility());
        assertEquals(1, ((TestDataBean) plans.getAdapter().getItem(0)).getType());
        // In the count list, the first row shows text1 and the second hides image1.
        View sum = counts.getAdapter().getView(0, null, counts);
        assertEquals(View.VISIBLE, sum.findViewById(R.id.text1).getVisibility());
        assertEquals(View.GONE, counts.getAdapter().getView(1, null, counts).findViewById(R.id.image1).getVisibility());

        buy.findViewById(R.id.yearTar).performClick();
        // The year tab hides layout and shows layout3.
        assertEquals(View.GONE, buy.findViewById(R.id.layout).getVisibility());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.layout3).getVisibility());

        buy.findViewById(R.id.yZhifuBt).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payScreenOpensTheChat() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertEquals("套餐购买途径", ((TextView) pay.findViewById(R.id.title_bar_text)).getText().toString());
        pay.findViewById(R.id.task_time_b).performClick();
        // task_time_b starts no activity, unlike the chat button below.
        assertNull(shadowOf(pay).getNextStartedActivity());
        pay.findViewById(R.id.talk_bt).performClick();
        assertEquals(TalkActivty.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
