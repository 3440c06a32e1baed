/*
 * Checks that MenuList draws its seven labels in a fixed order and places the first one above the
 * centre. The view is drawn once and the main looper is idled for two seconds so it settles. It is
 * then drawn again onto a fresh canvas, and the text recorded by ShadowCanvas is read back.
 */
package com.mibelix.problem.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.mibelix.problem.R;
import com.mibelix.problem.widget.MenuList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older menu: its labels open out on a ring around the centre. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void menuShowsItsLabelsOnARing() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        MenuList menu = (MenuList) activity.findViewById(R.id.menu_list);
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A fresh canvas, so its text history holds only the settled draw and not the first one.
        Canvas canvas = new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888));
        menu.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            labels.add(shadow.getDrawnTextEvent(i).text);
        }
        assertEquals(Arrays.asList("登录注册", "梳理问题", "邀请领导", "审批流程", "邀请成员", "发布任务", "执行结果"), labels);
        float top = shadow.getDrawnTextEvent(0).y;
        // For a 400 by 400 view the first label's y must be below 200 - 100 = 100, that is, more
        // than a quarter of the width above the centre.
        assertTrue("the first label sits above the centre", top < menu.getHeight() / 2f - menu.getWidth() / 4f);
    }
}
