/*
 * Tests task creation, editing and documents against a Backend signed in as employee 4, seeding
 * and reading its db directly. The task helper stores a file record and a task naming a creator
 * and one participant, linking the file by its id followed by a pipe; detail fetches that task
 * through the singleQuery endpoint, turns the reply into a TaskBean and opens the detail screen
 * with it. Creation and editing are checked by the fields stored on the server and by the toast or
 * result the screen leaves, while the document list is checked on its own with local DocBeans.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibelix.problem.Backend;
import com.mibelix.problem.SignedIn;
import com.mibelix.problem.R;
import com.mibelix.problem.bean.DocBean;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.LiuChengBean;
import com.mibelix.problem.net.bean.response.ProcessBean;
import com.mibelix.problem.net.bean.response.TaskBean;
import com.mibelix.problem.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks: creating one under a week goal, its detail screen, and its documents and their upload. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Per-test server; tests seed goal, file and task rows and read back task and file rows.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "4");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void createTaskUnderWeekGoalWithParticipantAndUploadedAttachment() throws Exception {
        // A week goal for company 1 and department 5 whose start equals the create screen's
        // starttime extra, so the screen can find it and show its title.
        JsonObject goal = new JsonObject();
        goal.addProperty("company_id", "1");
        goal.addProperty("obj_cs_type", "1");
        goal.addProperty("depart_id", "5");
        goal.addProperty("obj_time_type", "3");
        goal.addProperty("obj_duration_start", "2026-12-14");
        goal.addProperty("title", "本周目标");
        backend.server.db.insert("goal", goal);

        // The create screen is opened with only the week's start and end; the goal, owner and
        // participants all come from the server or the pickers.
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class, new Intent()
                .putExtra("key_TaskCreateActivity_starttime", "2026-12-14")
                .putExtra("key_TaskCreateActivity_endtime", "2026-12-20")).setup().get();
        // The goal is fetched by a request, so the test waits for its title; the person field
        // already shows the signed-in employee.
        Backend.waitFor(() -> "本周目标".equals(create.weekView.getText().toString()));
        assertEquals("李员工", create.personView.getText().toString());
        // the flow and process as their pickers hand them on
        create.selectedFlow = new Gson().fromJson("{\"id\":\"2\",\"name\":\"研发\"}", LiuChengBean.class);
        create.selectedProcess = new Gson().fromJson("{\"processmap_id\":\"9\",\"processmap_name\":\"开发\"}", ProcessBean.class);

        // The participant picker is answered through receiveResult, so CanYuPersonActivity itself
        // never runs.
        create.findViewById(R.id.task_person_c).performClick();
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(CanYuPersonActivity.class.getName(), picker.getComponent().getClassName());
        EmployeeBean manager = new EmployeeBean();
        manager.setEmployee_id("3");
        manager.setEmployee_name("张经理");
        ArrayList<EmployeeBean> picked = new ArrayList<EmployeeBean>();
        picked.add(manager);
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key_CanYuPersonActivity_result", picked));
        // The picked employee's name is shown, and id 3 is what ends up in canyu_id below.
        assertEquals("张经理", ((TextView) create.findViewById(R.id.tv_canyu_name)).getText().toString());

        // the cropped picture the crop screen hands back is uploaded
        create.onActivityResult(20, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The bitmap is uploaded before it is listed, so the test waits for the one attached
        // document.
        Backend.waitFor(() -> create.attachedDocs.size() == 1);
        DocBean doc = create.attachedDocs.get(0);
        assertEquals(doc.getDoc_name(), ((TextView) create.findViewById(R.id.tv_word_name)).getText().toString());
        // Fetches the doc's URL from the server to show the upload stored real content.
        byte[] served = get(doc.getDoc_url());
        assertTrue(served.length > 0);

        // The first confirm has no task name and must be refused with a toast.
        create.confirmButton.performClick();
        assertEquals("请填写任务名称", ShadowToast.getTextOfLatestToast());
        create.taskNameView.setText("写周报");
        create.taskDescriptionView.setText("本周工作总结");
        create.confirmButton.performClick();
        // A successful create finishes the screen after the server answers, so the test waits on
        // isFinishing.
        Backend.waitFor(create::isFinishing);

        JsonObject task = backend.server.db.where("task", "task_name", "写周报").get(0);
        // The stored task links the id the goal got on insert, the signed-in owner 4 and the
        // picked participant 3.
        assertEquals(goal.get("id").getAsString(), task.get("obj_id").getAsString());
        assertEquals("4", task.get("owner_id").getAsString());
        assertEquals("3", task.get("canyu_id").getAsString());
        assertEquals("9", task.get("processmap_id").getAsString());
        // Documents are stored as id plus a pipe: a doc with id 7 would be stored as 7|.
        assertEquals(doc.getDoc_id() + "|", task.get("relate_docs").getAsString());
        // The result intent hands the task name back to the caller.
        assertEquals("写周报", shadowOf(create).getResultIntent().getStringExtra("task_name"));
    }

    @Test
    public void uploadedFileKeepsItsName() throws Exception {
        // A file with a non-ASCII name, so the multipart upload must keep the name intact.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "需求说明.txt");
        Files.write(file.toPath(), new byte[]{1});
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", PreferenceUtils.getUuid(RuntimeEnvironment.getApplication()));
        params.put("myfiles", file);
        // Calls HttpUtils.doUpload directly, outside any screen, with the stored uuid as a
        // parameter.
        HttpUtils.doUpload("https://www.taskservice.example/gs/common/upload", params);
        assertEquals("需求说明.txt", backend.server.db.all("file").get(0).get("fileName").getAsString());
    }

    @Test
    public void creatorEditsTaskAndItsParticipantsAndTheViewIsMarkedRead() throws Exception {
        // Employee 4, the signed-in user, is the creator, so the screen is editable and conformBt
        // shown.
        String id = task("4", "3");
        TaskDetailActivity detail = detail(id);
        assertEquals("初稿", detail.taskNameEdit.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.conformBt).getVisibility());
        // Opening the detail marks the task read for employee 4 in canyu_read.
        Backend.waitFor(() -> backend.server.db.get("task", id).getAsJsonObject("canyu_read").has("4"));

        detail.findViewById(R.id.task_person_c).performClick();
        Intent picker = shadowOf(detail).getNextStartedActivity();
        assertEquals(CanYuPersonActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the current participant list, one entry for employee 3.
        assertEquals(1, ((ArrayList<?>) picker.getSerializableExtra("key_CanYuPersonActivity_data")).size());
        EmployeeBean self = new EmployeeBean();
        self.setEmployee_id("4");
        self.setEmployee_name("李员工");
        ArrayList<EmployeeBean> picked = new ArrayList<EmployeeBean>();
        picked.add(self);
        // The result puts employee 4 first and then the existing participants, so the stored
        // canyu_id becomes 4|3.
        picked.addAll(((TaskBean) detail.getIntent().getSerializableExtra("key_TaskDetailActivity_data")).getCanyuEmployeeList());
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key_CanYuPersonActivity_result", picked));

        TextView start = (TextView) detail.findViewById(R.id.task_time_b);
        String started = start.getText().toString();
        start.performClick();
        // Confirming the date dialog with the current start is refused with the toast, and the
        // shown start time stays as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        assertEquals("开始时间不能小于当前时间,请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals(started, start.getText().toString());

        // selectedProcess is set as the process picker would hand it on, before saving.
        detail.selectedProcess = new Gson().fromJson("{\"processmap_id\":\"9\"}", ProcessBean.class);
        detail.taskNameEdit.setText("定稿");
        detail.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(detail::isFinishing);
        JsonObject stored = backend.server.db.get("task", id);
        assertEquals("定稿", stored.get("task_name").getAsString());
        assertEquals("4|3", stored.get("canyu_id").getAsString());
        // Saving stores the new name and the joined participants and shows the success toast as
        // the screen finishes.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creatorSavesTheTaskWhoseProcessIsNotFoundAndKeepsItsProcess() throws Exception {
        String id = task("4", "3");
        // Here selectedProcess is left unassigned; the save still succeeds and processmap_id keeps
        // the stored 9.
        TaskDetailActivity detail = detail(id);
        detail.taskNameEdit.setText("定稿");
        detail.findViewById(R.id.conformBt).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("定稿", backend.server.db.get("task", id).get("task_name").getAsString());
        assertEquals("9", backend.server.db.get("task", id).get("processmap_id").getAsString());
    }

    @Test
    public void othersSeeTheTaskReadOnlyAndOpenItsDocumentsProcessAndChatRoom() throws Exception {
        // Employee 3 creates and 4 only participates, so the signed-in user gets a read-only
        // screen.
        String id = task("3", "4");
        TaskDetailActivity detail = detail(id);
        assertEquals(View.GONE, detail.findViewById(R.id.conformBt).getVisibility());
        assertFalse(detail.taskNameEdit.isEnabled());

        detail.findViewById(R.id.tv_word_name).performClick();
        Intent docs = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorldListActivity.class.getName(), docs.getComponent().getClassName());
        // The document list carries the file record that task stored, linked through the id in
        // relate_docs.
        assertEquals("需求.png", ((ArrayList<DocBean>) docs.getSerializableExtra("key_WorldListActivity_param")).get(0).getDoc_name());

        detail.selectedProcess = new Gson().fromJson("{\"processmap_id\":\"9\"}", ProcessBean.class);
        detail.findViewById(R.id.tv_liucheng_name).performClick();
        Intent process = shadowOf(detail).getNextStartedActivity();
        assertEquals(UrlWebClientActivity.class.getName(), process.getComponent().getClassName());
        // The process URL ends with the selected processmap_id, 9 here.
        assertTrue(process.getStringExtra("url").endsWith("processmap_id=9"));

        detail.findViewById(R.id.tv_chatroom_name).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat room is keyed by the task id.
        assertEquals(id, chat.getStringExtra("key_ChatActivity_id"));
    }

    @Test
    public void documentListDeletesOneOpensOneAndReturnsTheRest() {
        ArrayList<DocBean> docs = new ArrayList<DocBean>();
        docs.add(doc("7", "需求.png", "http://127.0.0.1/gs/files/7"));
        docs.add(doc("8", "设计.png", "http://127.0.0.1/gs/files/8"));
        // Opened with type option, under which rows can be deleted and confirm returns what is
        // left.
        WorldListActivity list = Robolectric.buildActivity(WorldListActivity.class, new Intent()
                .putExtra("key_WorldListActivity_param", docs).putExtra("key_WorldListActivity_type", "option")).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view1);

        listView.getAdapter().getView(0, null, listView).findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation; after it the adapter holds only the second document.
        ShadowDialog.getLatestDialog().findViewById(R.id.mrl_dialog_confirm).performClick();
        assertEquals(1, listView.getAdapter().getCount());

        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        // Clicking the remaining row starts an intent whose data is that document's URL.
        assertEquals("http://127.0.0.1/gs/files/8", shadowOf(list).getNextStartedActivity().getDataString());

        list.findViewById(R.id.confirm).performClick();
        // The result extra lists the one remaining document.
        ArrayList<?> left = (ArrayList<?>) shadowOf(list).getResultIntent().getSerializableExtra("key_WorldListActivity_result");
        assertEquals("设计.png", ((DocBean) left.get(0)).getDoc_name());
        assertEquals(1, left.size());
    }

    /** A task of the company made by the employee, with one participant and one document, stored on the server. */
    private String task(String creator, String participant) {
        // Inserted first so the id it is assigned can be written into relate_docs as id plus a
        // pipe.
        JsonObject file = new JsonObject();
        file.addProperty("fileName", "需求.png");
        file.addProperty("url", "http://127.0.0.1/gs/files/x");
        backend.server.db.insert("file", file);
        JsonObject t = JsonParser.parseString("{\"company_id\":\"1\",\"task_name\":\"初稿\",\"task_detail\":\"说明\","
                + "\"obj_id\":\"\",\"obj_time_type\":\"3\",\"processmap_id\":\"9\",\"start_time\":\"1765670400000\","
                + "\"finish_time\":\"1765756800000\",\"task_time\":\"1765670400000\",\"task_type\":\"1\",\"progress\":\"\","
                + "\"canyu_read\":{}}").getAsJsonObject();
        // The creator is both employee_id and owner_id; the participant is a single id in
        // canyu_id.
        t.addProperty("employee_id", creator);
        t.addProperty("owner_id", creator);
        t.addProperty("canyu_id", participant);
        t.addProperty("relate_docs", file.get("id").getAsString() + "|");
        backend.server.db.insert("task", t);
        // huanxin_id is set to the id the insert assigned.
        t.addProperty("huanxin_id", t.get("id").getAsString());
        return t.get("id").getAsString();
    }

    /** The detail screen of a task as the server describes it (task/singleQuery). */
    private TaskDetailActivity detail(String id) throws Exception {
        String body = "{\"base\":{\"uuid\":\"" + PreferenceUtils.getUuid(RuntimeEnvironment.getApplication())
                + "\"},\"params\":{\"tid\":\"" + id + "\"}}";
        // Posts a JSON body of the base uuid and the tid param to singleQuery, at the address held
        // in the mibelix.server property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mibelix.server") + "gs/biz/task/singleQuery").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Only the reply's detail object becomes the TaskBean handed to the screen.
        JsonObject detail = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("detail");
        // canyu_read is emptied after the query, so a read mark seen later comes from the opened
        // screen.
        backend.server.db.get("task", id).add("canyu_read", new JsonObject());
        TaskBean task = new Gson().fromJson(detail, TaskBean.class);
        // The task goes in with type working, the same for creator and participant.
        return Robolectric.buildActivity(TaskDetailActivity.class, new Intent()
                .putExtra("key_TaskDetailActivity_data", task).putExtra("key_TaskDetailActivity_type", "working")).setup().get();
    }

    /**
     * Builds a DocBean with only id, name and url set.
     */
    private static DocBean doc(String id, String name, String url) {
        DocBean d = new DocBean();
        d.setDoc_id(id);
        d.setDoc_name(name);
        d.setDoc_url(url);
        return d;
    }

    /**
     * Reads the whole body served at a URL.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
