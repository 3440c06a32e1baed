/*
 * Robolectric tests of the plan cart with employee 3 signed in. Choosing plans and quantities
 * updates the total, and submitting makes a bill on the stub server. PayTask's scripted result
 * then decides whether the cart closes. PayTask.setNextResult sets the outcome of the next payment
 * and is reset in tearDown, so no test inherits it. Rows are read through the adapter, except the
 * quantity box, which must be an on-screen view to take focus.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** Buying a plan: choose it and its quantity, a bill is made, and the payment decides the rest. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "3");
    }

    @After
    public void tearDown() {
        // Clears the scripted payment result before the server stops.
        PayTask.setNextResult(null);
        backend.stop();
    }

    @Test
    public void chosenPlanMakesABillThatStaysUnpaid() throws Exception {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Ticks plan 1 and raises its quantity by one, giving 5000.0 in total.
        row(cart, 1).findViewById(R.id.check).performClick();
        row(cart, 1).findViewById(R.id.plus).performClick();
        assertEquals("￥5000.0", ((TextView) cart.findViewById(R.id.moneyTv)).getText().toString());
        // the plan's own quantity box, scrolled to, takes a typed quantity
        ListView list = (ListView) cart.findViewById(R.id.listview);
        // Scrolls so plan 1 is the first child, then idles so the list lays it out.
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView quantity = (TextView) list.getChildAt(0).findViewById(R.id.numEd);
        // The box is focused before typing. Typing 4 makes the total 10000.0, i.e. 2500.0 per
        // unit, which also means the earlier 5000.0 was two units.
        quantity.requestFocus();
        quantity.setText("4");
        assertEquals("￥10000.0", ((TextView) cart.findViewById(R.id.moneyTv)).getText().toString());

        cart.findViewById(R.id.sumbitBtn).performClick();
        // With no scripted result, the payment fails with a toast and the cart stays open.
        Backend.waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(cart.isFinishing());
        // Exactly one bill for company 1, with bill_type 2, the whole total as text and status 0
        // after the failed payment.
        List<JsonObject> bills = backend.server.db.where("bill", "company_id", "1");
        assertEquals(1, bills.size());
        assertEquals("2", s(bills.get(0), "bill_type"));
        assertEquals("10000.0", s(bills.get(0), "total_fee"));
        assertEquals("0", s(bills.get(0), "status"));
    }

    @Test
    public void paidPlanClosesTheCart() throws Exception {
        // The scripted result with resultStatus 9000 makes the next payment succeed in this test.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        row(cart, 0).findViewById(R.id.check).performClick();
        cart.findViewById(R.id.sumbitBtn).performClick();
        // A successful payment finishes the cart and shows a toast.
        Backend.waitFor(cart::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingChosenIsNotBilled() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        cart.findViewById(R.id.sumbitBtn).performClick();
        assertEquals("您好，您未选择套餐，请选择！", ShadowToast.getTextOfLatestToast());
        // The empty choice is caught before any bill is made.
        assertTrue(backend.server.db.all("bill").isEmpty());
    }

    @Test
    public void planOpensItsDetail() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Plan 2's iv1 opens its detail. The started intent is fed to CartDetailActivity, so the
        // detail screen reads the same extras.
        row(cart, 2).findViewById(R.id.iv1).performClick();
        Intent detail = shadowOf(cart).getNextStartedActivity();
        CartDetailActivity page = Robolectric.buildActivity(CartDetailActivity.class, detail).setup().get();
        assertEquals("“运营绩效云系统+运营管理轻咨询”落地套餐", ((TextView) page.findViewById(R.id.t1)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.detailTv)).getText().toString().contains("运营管理轻咨询服务"));
    }

    @Test
    public void onlyManagersCanBuy() throws Exception {
        // Employee 4's login replaces the one from setUp, and for this employee the submit button
        // is gone.
        SignedIn.as(backend, "4");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertEquals(View.GONE, cart.findViewById(R.id.sumbitBtn).getVisibility());
    }

    /** A row of the plan list, as the list shows it. */
    private static View row(CartActivity cart, int position) {
        ListView list = (ListView) cart.findViewById(R.id.listview);
        // A new view from the adapter, so clicks on it reach the listeners the adapter binds.
        return list.getAdapter().getView(position, null, list);
    }
}
