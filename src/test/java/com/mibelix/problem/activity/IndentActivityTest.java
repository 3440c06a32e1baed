/*
 * Robolectric tests of the company certification screen, each signed in as employee "3" against
 * its own Backend. Both wait until infoLoaded is false before reading the screen. With a stored
 * record its values fill the form and confirming updates it; with none the screen asks for a full
 * submission and refuses one without a licence.
 */
package com.mibelix.problem.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.bean.AuthType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static stub.server.Db.s;

/** The company's certification: updated when there is one, asked for in full when there is none. */
@RunWith(RobolectricTestRunner.class)
public class IndentActivityTest {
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

    @Test
    public void storedCertificationIsShownAndUpdated() throws Exception {
        JsonObject auth = new JsonObject();
        auth.addProperty("company_id", "1");
        auth.addProperty("authname", "张经理");
        auth.addProperty("idcard", "110101199001011234");
        auth.addProperty("licence", "http://127.0.0.1:1/files/7");
        // authtype "2" is expected to be read back as AuthType.ZF.
        auth.addProperty("authtype", "2");
        auth.addProperty("auth_result", "0");
        backend.server.db.insert("auth", auth);
        IndentActivity indent = Robolectric.buildActivity(IndentActivity.class).setup().get();
        Backend.waitFor(() -> !indent.infoLoaded);
        assertEquals("张经理", ((TextView) indent.findViewById(R.id.task_name)).getText().toString());
        assertEquals(AuthType.ZF, indent.authType);

        ((EditText) indent.findViewById(R.id.task_name)).setText("张三");
        indent.findViewById(R.id.rb_other).performClick();
        indent.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(indent::isFinishing);
        assertEquals("更新认证成功", ShadowToast.getTextOfLatestToast());
        // The checks read the inserted object itself through s, relying on the update landing in
        // that stored record; the licence is unchanged because no new file was chosen.
        assertEquals("张三", s(auth, "authname"));
        assertEquals("3", s(auth, "authtype"));
        assertEquals("http://127.0.0.1:1/files/7", s(auth, "licence"));
    }

    @Test
    public void newCertificationNeedsTheLicence() throws Exception {
        IndentActivity indent = Robolectric.buildActivity(IndentActivity.class).setup().get();
        Backend.waitFor(() -> !indent.infoLoaded);
        assertEquals(View.VISIBLE, indent.findViewById(R.id.rl_state).getVisibility());
        assertEquals("提交审核", ((TextView) indent.findViewById(R.id.conformBt)).getText().toString());

        ((EditText) indent.findViewById(R.id.task_name)).setText("张经理");
        ((EditText) indent.findViewById(R.id.task_describtion)).setText("110101199001011234");
        indent.findViewById(R.id.rb_qiye).performClick();
        indent.findViewById(R.id.conformBt).performClick();
        // The refusal is read without waiting, and the screen stays open.
        assertEquals("请上传您的营业执照", ShadowToast.getTextOfLatestToast());
        assertFalse(indent.isFinishing());
    }
}
