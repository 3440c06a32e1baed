/*
 * Robolectric tests that drive the login, chat and group-details screens against a Backend started
 * before each test and stopped after it. The login test checks that a phone login also signs the
 * chat client in, installs the employee profile provider and reacts to a lost connection. The
 * group test seeds a group record, sends a message and follows the details button to the member
 * list. The helpers send and find locate views by type, so the tests depend on the order of views
 * in each layout.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.R;
import com.mibelix.problem.support.EmployeeProfileProvider;
import com.mibelix.problem.utils.ConnectionStatusListener;
import com.mibelix.problem.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: the login to the chat service, a group conversation and its members, and the older extras. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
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
    public void appLoginAlsoSignsIntoChatWithProfilesAndConnectionState() throws Exception {
        // Logging out first means the wait below can only pass once the click signs the chat
        // client in again, not through a session left by another test.
        EMClient.getInstance().logout(false, null);
        PreferenceUtils.markFirstLaunchDone(RuntimeEnvironment.getApplication());
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.passWord)).setText("12345678");
        login.findViewById(R.id.loginButton).performClick();
        // The chat sign-in finishes some time after the click, so the test polls with waitFor
        // instead of asserting at once.
        Backend.waitFor(() -> "yyb4".equals(EMClient.getInstance().getCurrentUser()));
        assertTrue(EaseUI.getInstance().getUserProfileProvider() instanceof EmployeeProfileProvider);

        // The listener is built and called directly with the another-device error code; no real
        // disconnect is needed to check the reaction.
        new ConnectionStatusListener(login).onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        // Idling the main looper runs whatever the listener posted to it, so the toast exists
        // before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("connectionlisteren:帐号在其他设备登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupChatFromContactsSendsTextAndShowsTheGroupsMembers() throws Exception {
        // The group record's huanxin_id "3|4" is the same id passed to ChatActivity below, and its
        // two members, "3" and "4", are the two rows the details list waits for.
        SignedIn.as(backend, "3");
        JsonObject group = new JsonObject();
        group.addProperty("company_id", "1");
        group.addProperty("group_name", "项目组");
        group.addProperty("huanxin_id", "3|4");
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        ids.add("3");
        ids.add("4");
        group.add("members", ids);
        group.addProperty("create_time", "1000");
        backend.server.db.insert("group", group);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("key_ChatActivity_id", "3|4")).setup().get();
        View root = chat.findViewById(android.R.id.content);
        send(root, "大家好");
        ListView conversation = find(root, ListView.class).get(0);
        assertEquals(1, conversation.getAdapter().getCount());
        assertEquals("大家好", conversation.getAdapter().getItem(0).toString());
        // The message must reach both the screen's adapter and the chat client's store under the
        // conversation id "3|4".
        assertEquals(1, EMClient.getInstance().chatManager().getMessages("3|4").size());

        List<Button> buttons = find(root, Button.class);
        // The second Button in depth-first order is the one expected to start
        // GroupDetailsActivity, as the next assertion checks; a button added earlier in the layout
        // would shift it.
        buttons.get(1).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
        GroupDetailsActivity members = Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
        ListView list = find(members.findViewById(android.R.id.content), ListView.class).get(0);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("项目组", members.getTitle().toString());
        // getView builds this row once, and the wait then polls that same view, so the member's
        // name has to be filled into it after creation.
        TextView member = (TextView) list.getAdapter().getView(1, null, list);
        Backend.waitFor(() -> "李员工".contentEquals(member.getText()));
    }

    @Test
    public void olderExtrasOpenTheGroupConversation() {
        // Only the older extras, chatType 2 and groupId, are given here, and no user is signed in
        // through SignedIn; the message must still be stored under "g-77".
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chatType", 2).putExtra("groupId", "g-77")).setup().get();
        View root = chat.findViewById(android.R.id.content);
        send(root, "流程已提交");
        assertEquals("流程已提交", EMClient.getInstance().chatManager().getMessages("g-77").get(0).getContent());
    }

    /**
     * Relies on the message field being the first EditText in the tree and the send button being
     * the last Button.
     */
    private static void send(View root, String text) {
        find(root, EditText.class).get(0).setText(text);
        List<Button> buttons = find(root, Button.class);
        buttons.get(buttons.size() - 1).performClick();
    }

    /**
     * Searches depth first, adding a matching view before its children and the children in index
     * order. A matching ViewGroup is still searched inside. With no match the list is empty, so
     * callers' get(0) would throw.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }
}
