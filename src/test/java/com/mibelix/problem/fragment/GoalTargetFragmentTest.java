/*
 * Robolectric tests of the goals tab in MainActivity against a stub backend started per test.
 * open() stores a login user and session as the login screen would, launches MainActivity and
 * returns the fragment in its main content area. goal() seeds goal rows directly into the stub
 * database, and the tests read lists back through their adapters with titles() and row(). They
 * then click the fragment's views, pick entries from its popups with pick(), and wait with
 * Backend.waitFor until the asynchronous requests have updated the lists or stored rows.
 */
package com.mibelix.problem.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibelix.problem.Backend;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.MainActivity;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.net.bean.response.CommentBean;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goals tab of MainActivity: week, month and year goals of a department, and their comments. */
@RunWith(RobolectricTestRunner.class)
public class GoalTargetFragmentTest {
    /**
     * A manager in department "2" with admin "true"; that department is shown as 总经办.
     */
    private static final String MANAGER = "{\"userid\":\"3\",\"name\":\"张经理\",\"companyId\":\"1\",\"departId\":\"2\",\"position\":\"0\",\"admin\":\"true\"}";
    /**
     * An employee in department "5", the one shown as 市场部, with admin "false".
     */
    private static final String EMPLOYEE = "{\"userid\":\"4\",\"name\":\"李员工\",\"companyId\":\"1\",\"departId\":\"5\",\"position\":\"12\",\"admin\":\"false\"}";
    /**
     * The Monday of the current week, or today when today is a Monday; week goals of the current
     * week start on it.
     */
    private final LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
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
    public void listsTheDepartmentsWeekMonthAndYearGoalsAndSwitchesDepartment() throws Exception {
        // One goal per period for department "2" plus a week goal for "5", so that switching
        // department changes only the week list.
        goal("2", "3", monday, "本周目标");
        goal("2", "2", monday.withDayOfMonth(1), "本月目标");
        goal("2", "1", monday.withDayOfYear(1), "今年目标");
        goal("5", "3", monday, "市场部周目标");
        GoalTargetFragment f = open(MANAGER, null);
        Backend.waitFor(() -> titles(f, R.id.list_view).equals(List.of("本周目标"))
                && titles(f, R.id.month_list_view).equals(List.of("本月目标"))
                && titles(f, R.id.year_list_view).equals(List.of("今年目标")));
        assertEquals("总经办", text(f, R.id.company_select));

        f.getView().findViewById(R.id.company_select).performClick();
        // The department tree is the first child of the popup's content layout; its items are Node
        // objects matched by title.
        ListView tree = (ListView) ((ViewGroup) latestPopup().getContentView().findViewById(R.id.rl_content)).getChildAt(0);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            if ("市场部".equals(((Node) tree.getAdapter().getItem(i)).getTitle())) {
                tree.performItemClick(null, i, i);
            }
        }
        Backend.waitFor(() -> titles(f, R.id.list_view).equals(List.of("市场部周目标")));
        assertEquals("市场部", text(f, R.id.company_select));
        // The month list keeps showing department "2"'s goal, so the department switch in the week
        // tab affects only the week list.
        assertEquals(List.of("本月目标"), titles(f, R.id.month_list_view));
    }

    @Test
    public void pickingAnotherWeekMonthOrYearListsItsGoals() throws Exception {
        // A month that is never the current one: the previous month, or the next one when the
        // current Monday is in January; for a Monday in March it is February 1st.
        LocalDate month = monday.getMonthValue() > 1 ? monday.withDayOfMonth(1).minusMonths(1) : monday.withDayOfMonth(1).plusMonths(1);
        LocalDate firstMonday = month.with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        goal("2", "3", firstMonday, "那月第一周目标");
        goal("2", "2", month, "那月目标");
        goal("2", "1", monday.withDayOfYear(1).minusYears(1), "去年目标");
        goal("2", "3", monday, "本周目标");
        goal("2", "2", monday.withDayOfMonth(1), "本月目标");
        goal("2", "1", monday.withDayOfYear(1), "今年目标");
        GoalTargetFragment f = open(MANAGER, null);
        // Also waits for the drop-down entries, because the week picker below chooses from them.
        Backend.waitFor(() -> f.downListItems.size() > 0 && titles(f, R.id.list_view).equals(List.of("本周目标"))
                && titles(f, R.id.month_list_view).equals(List.of("本月目标"))
                && titles(f, R.id.year_list_view).equals(List.of("今年目标")));

        // Picking a month in the week tab reloads the week entries for that month.
        f.getView().findViewById(R.id.tv_week_month).performClick();
        pick(String.valueOf(month.getMonthValue()));
        // Week entries start with "(MM-dd~" of their Monday, for example "(02-05~" when the
        // month's first Monday is the 5th of February.
        String firstWeek = String.format("(%02d-%02d~", firstMonday.getMonthValue(), firstMonday.getDayOfMonth());
        Backend.waitFor(() -> f.downListItems.size() > 0 && f.downListItems.get(0).getValue().startsWith(firstWeek));
        f.getView().findViewById(R.id.tv_week_week).performClick();
        pick(f.downListItems.get(0).getValue());
        Backend.waitFor(() -> titles(f, R.id.list_view).equals(List.of("那月第一周目标")));

        // The month tab must be selected first so that its own month picker is shown and
        // clickable.
        f.getView().findViewById(R.id.mouthTar).performClick();
        f.getView().findViewById(R.id.tv_month_month).performClick();
        pick(String.valueOf(month.getMonthValue()));
        Backend.waitFor(() -> titles(f, R.id.month_list_view).equals(List.of("那月目标")));

        f.getView().findViewById(R.id.yearTar).performClick();
        f.getView().findViewById(R.id.tv_year_year).performClick();
        // Year entries are plain year numbers, so last year's value is monday's year minus one.
        pick(String.valueOf(monday.getYear() - 1));
        Backend.waitFor(() -> titles(f, R.id.year_list_view).equals(List.of("去年目标")));
    }

    @Test
    public void eachPeriodTabShowsOnlyItsOwnViews() throws Exception {
        GoalTargetFragment f = open(MANAGER, null);
        int[] tabs = {R.id.weekTar, R.id.mouthTar, R.id.yearTar};
        // The views of the week, month and year tabs in tab order; isShown also checks the
        // parents, so a view counts only when its whole tab is visible.
        int[][] views = {{R.id.company_select, R.id.tv_week_year, R.id.tv_week_month, R.id.tv_week_week, R.id.addBt, R.id.list_view},
                {R.id.month_company_select, R.id.tv_month_year, R.id.tv_month_month, R.id.addMonthBt, R.id.addMonthmainEdit, R.id.month_list_view},
                {R.id.year_company_select, R.id.tv_year_year, R.id.addYearBt, R.id.addYearmainEdit, R.id.year_list_view}};
        for (int tab = 0; tab < tabs.length; tab++) {
            f.getView().findViewById(tabs[tab]).performClick();
            for (int period = 0; period < views.length; period++) {
                for (int id : views[period]) {
                    assertEquals(period == tab, f.getView().findViewById(id).isShown());
                }
            }
        }
    }

    @Test
    public void addsAWeekGoalForTheUsersDepartment() throws Exception {
        GoalTargetFragment f = open(MANAGER, null);
        // Adding uses the loaded week start and department, so the test waits for both before
        // clicking add.
        Backend.waitFor(() -> f.weekStartDate != null && f.weekDepart.getDepartId() != null);

        f.getView().findViewById(R.id.addBt).performClick();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.addLayout).getVisibility());
        ((EditText) f.getView().findViewById(R.id.addEdit)).setText("签下三个新客户");
        f.getView().findViewById(R.id.addConform).performClick();
        Backend.waitFor(() -> titles(f, R.id.list_view).equals(List.of("签下三个新客户")));

        JsonObject stored = backend.server.db.all("goal").get(0);
        // The new goal gets the user's department "2", week type "3" and the current Monday as its
        // start.
        assertEquals("2", stored.get("depart_id").getAsString());
        assertEquals("3", stored.get("obj_time_type").getAsString());
        assertEquals(monday.toString(), stored.get("obj_duration_start").getAsString());
        // The add form closes again after a successful save.
        assertEquals(View.GONE, f.getView().findViewById(R.id.addLayout).getVisibility());
    }

    @Test
    public void editsAGoalAndRefusesAnEmptyText() throws Exception {
        String id = goal("2", "3", monday, "旧目标");
        GoalTargetFragment f = open(MANAGER, null);
        Backend.waitFor(() -> titles(f, R.id.list_view).size() == 1);

        row(f, R.id.list_view, 0).findViewById(R.id.tv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.edt_update);
        assertEquals("旧目标", edit.getText().toString());
        edit.setText("");
        dialog.findViewById(R.id.mrl_dialog_confirm).performClick();
        // An empty text is refused with a toast and the dialog stays open, so the same dialog and
        // field are reused below.
        assertEquals("请输入修改内容", ShadowToast.getTextOfLatestToast());

        edit.setText("新目标");
        dialog.findViewById(R.id.mrl_dialog_confirm).performClick();
        Backend.waitFor(() -> titles(f, R.id.list_view).equals(List.of("新目标")));
        assertEquals("新目标", backend.server.db.get("goal", id).get("title").getAsString());
        // Editing changes the title only; the goal keeps its week start.
        assertEquals(monday.toString(), backend.server.db.get("goal", id).get("obj_duration_start").getAsString());
    }

    @Test
    public void deletesAGoalOnConfirm() throws Exception {
        String id = goal("2", "1", monday.withDayOfYear(1), "年度目标");
        GoalTargetFragment f = open(MANAGER, null);
        Backend.waitFor(() -> titles(f, R.id.year_list_view).size() == 1);

        // Switches to the year tab before tapping the row, because the year list shows only there.
        f.getView().findViewById(R.id.yearTar).performClick();
        row(f, R.id.year_list_view, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        // Waits first for the server to delete the row, then for the list to drop it.
        Backend.waitFor(() -> backend.server.db.get("goal", id) == null);
        Backend.waitFor(() -> titles(f, R.id.year_list_view).isEmpty());
    }

    @Test
    public void commentsOnTheTappedGoal() throws Exception {
        String id = goal("2", "3", monday, "本周目标");
        GoalTargetFragment f = open(MANAGER, null);
        Backend.waitFor(() -> titles(f, R.id.list_view).size() == 1);

        ListView list = (ListView) f.getView().findViewById(R.id.list_view);
        // Tapping the goal selects it as the target of the comment typed next.
        list.performItemClick(null, 0, 0);
        ((EditText) f.getView().findViewById(R.id.edt_comment)).setText("加油");
        f.getView().findViewById(R.id.comment_bt).performClick();
        ListView comments = (ListView) f.getView().findViewById(R.id.com_list_view);
        Backend.waitFor(() -> comments.getAdapter().getCount() == 1);

        CommentBean shown = (CommentBean) comments.getAdapter().getItem(0);
        assertEquals("张经理", shown.getEname());
        assertEquals("加油", shown.getMessage());
        JsonObject stored = backend.server.db.all("comment").get(0);
        assertEquals(id, stored.get("relate_id").getAsString());
        // The comment is linked to the goal's id with relate_type "1", and its author name comes
        // from the signed-in user.
        assertEquals("1", stored.get("relate_type").getAsString());
        assertEquals("", ((EditText) f.getView().findViewById(R.id.edt_comment)).getText().toString());
    }

    @Test
    public void managerIsToldHeHasNoWeekTargetAndGetsThePendingText() throws Exception {
        // A pending text passed to MainActivity; a manager with no week goal is told so and gets
        // the add form prefilled with that text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key_MainActivity_pendingTab", "明天拜访客户");
        GoalTargetFragment f = open(MANAGER, intent);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.manager_no_weektarget_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.addLayout).getVisibility());
        assertEquals("明天拜访客户", ((EditText) f.getView().findViewById(R.id.addEdit)).getText().toString());
        // The pending text is cleared from MainActivity once used, so it is consumed only once.
        assertNull(((MainActivity) f.getActivity()).getPendingTab());
    }

    @Test
    public void employeeGetsNeitherMessageNorAddButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key_MainActivity_pendingTab", "明天拜访客户");
        GoalTargetFragment f = open(EMPLOYEE, intent);

        // The same pending text shows no message to an employee, hides the add button and leaves
        // the field empty.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, f.getView().findViewById(R.id.addBt).getVisibility());
        assertTrue(((EditText) f.getView().findViewById(R.id.addEdit)).getText().toString().isEmpty());
    }

    /** Signs the user in as the login screen leaves it and opens MainActivity on its first tab. */
    private GoalTargetFragment open(String user, Intent intent) {
        // Stores the user under the login key and a session uuid issued by the stub database, then
        // launches MainActivity with or without the given intent; its first tab is the goals
        // fragment.
        LoginBean bean = new Gson().fromJson(user, LoginBean.class);
        PreferenceUtils.putObject(RuntimeEnvironment.getApplication(), "KEY_LOGIN_USER", bean);
        PreferenceUtils.setUuid(RuntimeEnvironment.getApplication(), backend.server.db.login(bean.getUserid(), "测试"));
        MainActivity main = (intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
        return (GoalTargetFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private String goal(String depart, String timeType, LocalDate start, String title) {
        JsonObject g = new JsonObject();
        g.addProperty("company_id", "1");
        g.addProperty("depart_id", depart);
        g.addProperty("employee_id", "3");
        g.addProperty("title", title);
        g.addProperty("obj_detail", title);
        g.addProperty("obj_cs_type", "1");
        g.addProperty("obj_time_type", timeType);
        g.addProperty("obj_duration_start", start.toString());
        g.addProperty("obj_time", String.valueOf(System.currentTimeMillis()));
        // Inserts straight into the stub database, bypassing the app, and returns the id the
        // database assigned.
        return backend.server.db.insert("goal", g).get("id").getAsString();
    }

    /**
     * Reads titles from the adapter's items, not from rendered rows, so it works whether or not
     * the list is visible.
     */
    private static List<String> titles(GoalTargetFragment f, int listId) {
        ListAdapter adapter = ((ListView) f.getView().findViewById(listId)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((GoalBean) adapter.getItem(i)).getTitle());
        }
        return out;
    }

    /**
     * Builds a fresh row through the adapter with no recycled view, so clicks reach the listeners
     * the adapter sets on it.
     */
    private static View row(GoalTargetFragment f, int listId, int position) {
        ListView list = (ListView) f.getView().findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(GoalTargetFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the entry of the open drop-down list whose value is the given one. */
    private static void pick(String value) {
        // Stops at the first entry whose value matches; when none does it throws, failing the test
        // with the missing value.
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.lv_gonghui);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(((DownListBean) list.getAdapter().getItem(i)).getValue())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + value);
    }
}
