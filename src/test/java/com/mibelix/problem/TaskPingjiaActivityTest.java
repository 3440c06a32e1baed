/*
 * Robolectric tests of the task evaluation screen. setUp stores a task owned by employee 4, signs
 * in employee 3 and starts the screen with that task as an intent extra. One test submits a
 * comment and checks the stored comment record, the list row and the cleared input. The other
 * submits nothing and expects a toast and no record.
 */
package com.mibelix.problem;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibelix.problem.net.bean.response.TaskBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stub.server.Db;

import static com.mibelix.problem.ReportFixtures.row;
import static com.mibelix.problem.ReportFixtures.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The task evaluation thread: the manager's comment on a task is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class TaskPingjiaActivityTest {
    private Backend backend;
    private TaskPingjiaActivity screen;
    private JsonObject task;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedIn.as(backend, "3");
        // Task finishing today, with type 2 and progress 1, owned by employee 4.
        task = task(backend, "4", "回访客户", LocalDate.now(), "2", "1");
        // A deep copy becomes the TaskBean, so the edits made for the extra leave the stored task
        // unchanged.
        JsonObject bean = task.deepCopy();
        // The bean takes the record's id under task_id.
        bean.addProperty("task_id", Db.s(task, "id"));
        bean.remove("relate_docs");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskPingjiaActivity.class);
        intent.putExtra("TaskPingjiaActivity_data", new Gson().fromJson(bean, TaskBean.class));
        // The position extra carries the goal title that the task fixture stores.
        intent.putExtra("TaskPingjiaActivity_position", "季度目标");
        screen = Robolectric.buildActivity(TaskPingjiaActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void commentIsStoredAndListed() throws Exception {
        ((EditText) screen.findViewById(R.id.ed_task_pingjia)).setText("按时完成，质量很好");
        screen.findViewById(R.id.btn_pingjia_submit).performClick();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The list holds one row once the comment has been stored and the list reloaded.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        // The comment is linked to the task through relate_id; get(0) fails if none was stored.
        JsonObject comment = backend.server.db.where("comment", "relate_id", Db.s(task, "id")).get(0);
        // relate_type 2 marks the comment as one on a task.
        assertEquals("2", Db.s(comment, "relate_type"));
        assertEquals("按时完成，质量很好", Db.s(comment, "message"));
        // The shown name must be that of the signed-in employee 3 in the seed.
        assertEquals("张经理", String.valueOf(((TextView) row(list, 0).findViewById(R.id.name)).getText()));
        assertEquals("按时完成，质量很好", String.valueOf(((TextView) row(list, 0).findViewById(R.id.content)).getText()));
        // The input is emptied after a successful submit.
        assertEquals("", String.valueOf(((EditText) screen.findViewById(R.id.ed_task_pingjia)).getText()));
    }

    @Test
    public void emptyCommentShowsTheMessage() {
        screen.findViewById(R.id.btn_pingjia_submit).performClick();
        assertEquals("评论内容为空", ShadowToast.getTextOfLatestToast());
        // The empty input is caught before any request, so the server stores no comment.
        assertTrue(backend.server.db.all("comment").isEmpty());
    }
}
