/*
 * Tests the older invite and membership screens against a fresh backend, signed in as a manager
 * with role "0" who owns a map in state "2". The first test registers the `Contacts` provider
 * under the contacts authority, picks a contact and checks the created account, its map membership
 * and the SMS intent. The second test invites nobody, then takes role "3" through the confirm
 * dialog. The third lists a map's members by role, refuses a second host, and deletes a member
 * through a row's delete button.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Process;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Db.s;

/** Invites and members: invite from the phone's contacts, take a role oneself, see and remove a map's members. */
@RunWith(RobolectricTestRunner.class)
public class LegacyInviteTest {
    private Backend backend;
    private JsonObject manager;
    private JsonObject map;

    /** The phone's contacts: one person, 张三, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The check is a prefix match, so phone URIs carrying a path or query after the base
            // still get the number cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[] {"13700000001"});
                return phones;
            }
            MatrixCursor people = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME});
            people.addRow(new Object[] {"7", "张三"});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        manager = Legacy.account(backend, null, "0");
        Legacy.signIn(manager);
        map = Legacy.map(backend, manager, "库存积压", "盘点流程", "2");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void inviteExecutorFromContactsSendsTheAccountBySms() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registering under `ContactsContract.AUTHORITY` routes the screen's contact queries to
        // the provider above; only this test registers it.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, new Intent().putExtras(process(1))).setup().get();

        invite.findViewById(R.id.contactBtn).performClick();
        Intent pick = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned contact URI ends in "7", the `_ID` of the provider's person row, so the
        // screen resolves that person and their number.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The picked contact is listed as one entry combining its source, name and number.
        assertEquals(Arrays.asList("导入通讯录-张三-13700000001"), Legacy.shown(invite));

        invite.findViewById(R.id.okBtn).performClick();
        Backend.waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        JsonObject member = backend.server.db.where("pc_user", "mobilephone", "13700000001").get(0);
        // The new account is created under the manager. Its membership in the map has `role_type`
        // "1", matching the type 1 passed in the extras.
        assertEquals(s(manager, "id"), s(member, "adminid"));
        JsonObject joined = backend.server.db.where("pc_userprocess", "userid", s(member, "id")).get(0);
        assertEquals(s(map, "id"), s(joined, "processmapid"));
        assertEquals("1", s(joined, "role_type"));
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:13700000001"), sms.getData());
        // The SMS goes to the picked number, and its body carries the new account's login id and
        // password.
        assertTrue(sms.getStringExtra("sms_body").contains("用户账号:" + s(member, "loginid") + ", 登录密码:" + s(member, "password")));
    }

    @Test
    public void takeTheLeaderRoleOneself() throws Exception {
        // Built without extras, unlike the contacts test.
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // Until the company's people are in (the loading dialog is gone), the screen takes a leader as invited.
        Backend.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        invite.findViewById(R.id.okBtn).performClick();
        assertEquals("请邀请人员", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.imleaderBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click work is posted to the main looper, so it is run before waiting for
        // the screen to finish.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(invite::isFinishing);
        // Role "3" is appended both on the server record and in the signed-in `User` that
        // `GlobalModel` holds.
        assertEquals("[\"0\",\"3\"]", manager.get("roles").toString());
        assertEquals("3", GlobalModel.getInstance().getUser().getRoles().get(1).getRoletype());
    }

    @Test
    public void membersOfApprovedMapsAreListedAndRemoved() throws Exception {
        JsonObject executor = Legacy.account(backend, s(manager, "id"), "1");
        JsonObject host = Legacy.account(backend, s(manager, "id"), "2");
        Legacy.add(backend, "pc_userprocess", "upid", "userid", s(executor, "id"), "processmapid", s(map, "id"), "role_type", "1");
        Legacy.add(backend, "pc_userprocess", "upid", "userid", s(host, "id"), "processmapid", s(map, "id"), "role_type", "2");

        // The screen lists the manager's map in state "2", and clicking it opens the
        // related-people screen for that map.
        InviteMemberActivity maps = Robolectric.buildActivity(InviteMemberActivity.class).setup().get();
        Backend.waitFor(() -> Legacy.shown(maps).equals(Arrays.asList("盘点流程")));
        Legacy.lists(maps.getWindow().getDecorView()).get(0).performItemClick(null, 0, 0);
        InviteRelatedActivity related = Robolectric.buildActivity(InviteRelatedActivity.class,
                shadowOf(maps).getNextStartedActivity()).setup().get();
        ExpandableListView people = (ExpandableListView) related.findViewById(R.id.listview);
        Backend.waitFor(() -> people.getExpandableListAdapter() != null);
        // Group 0 holds the host (role 2) and group 1 the executor (role 1). Each child is a map
        // keyed by `login_id`.
        assertEquals(s(host, "loginid"), ((java.util.Map<?, ?>) people.getExpandableListAdapter().getChild(0, 0)).get("login_id"));
        assertEquals(s(executor, "loginid"), ((java.util.Map<?, ?>) people.getExpandableListAdapter().getChild(1, 0)).get("login_id"));
        // Clicking in the hosts group while a host exists toasts and opens nothing.
        people.performItemClick(null, 0, 0);
        assertEquals("已有流程主人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(related).getNextStartedActivity());

        MemberActivity members = Robolectric.buildActivity(MemberActivity.class,
                new Intent().putExtra("processmapid", s(map, "id"))).setup().get();
        Backend.waitFor(() -> Legacy.lists(members.getWindow().getDecorView()).size() == 1);
        android.widget.AdapterView<?> list = Legacy.lists(members.getWindow().getDecorView()).get(0);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is built with a throwaway parent, and its delete button is clicked. The list then
        // shrinks from two members to one, and the executor's `pc_user` record is gone.
        list.getAdapter().getView(0, null, new FrameLayout(members)).findViewById(R.id.deleteBtn).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(backend.server.db.get("pc_user", s(executor, "id")));
    }

    /**
     * Builds the extras `InviteActivity` reads: an int `type` and the map converted through JSON
     * text into a `Process`.
     */
    private Bundle process(int type) throws Exception {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putSerializable("process", Process.getModelByJson(new JSONObject(map.toString())));
        return b;
    }
}
