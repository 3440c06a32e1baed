/*
 * Shows the recycle bin. onCreate fetches notes from the server, groups them under date header
 * rows and displays them through an adapter built on the list held by noteParam. A long press
 * opens a context menu to delete a note permanently or restore it. Delete calls the server, then
 * removes matching local alert records and drops the row. Restore sends status "0" and takes the
 * note out of the bin once the server accepts. Each request runs asynchronously and edits the
 * shared note list inside its callback, followed by notifyDataSetChanged.
 */
package com.mibelix.problem;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.adapter.NoteListAdapter;
import com.mibelix.problem.db.DbHelper;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.NoteAlertBean;
import com.mibelix.problem.net.bean.request.ItemNoteContentParam;
import com.mibelix.problem.net.bean.request.NoteStateUpdateParam;
import com.mibelix.problem.net.bean.request.newItemNoteContentParam;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.DateUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_note_recycler)
public class NoteRecyclerActivity extends BaseActivity {
    @ViewInject(R.id.list_view)
    ListView noteListView;
    NoteListAdapter noteAdapter;
    /**
     * Lets the anonymous callbacks and the menu code reach this activity both as a Context and as
     * a BaseActivity.
     */
    Context activityContext;
    newItemNoteContentParam noteParam = new newItemNoteContentParam();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        initViews();
        titleView.setText("回收站");
        // The same list object is handed to the adapter, so later code clears and refills it in
        // place rather than replacing it.
        noteParam.setNotes(new ArrayList<newItemNoteContentParam.NotesBean>());
        noteAdapter = new NoteListAdapter(this, noteParam.getNotes());
        noteListView.setAdapter(noteAdapter);
        registerForContextMenu(noteListView);
        HttpUtils.getInstance().post(true, this, "https://api.notes.example/gs/biz/notes/query",
                RequestJsonBuilder.getInstance(this).buildGetAllNoteJson(1),
                new MyResponseHandler<newItemNoteContentParam>(new newItemNoteContentParam(), false, this) {

                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            if (noteParam != null) {
                                // Empties the displayed rows before adding the new result, so a
                                // reply never appends to old data.
                                noteParam.getNotes().clear();
                            }
                            newItemNoteContentParam list = (newItemNoteContentParam) event.getReturnParamAtIndex(0);
                            // Only the remind value and the notes are taken from the reply into
                            // the shared noteParam.
                            noteParam.setRemind(list.getRemind());
                            List<newItemNoteContentParam.NotesBean> beans = list.getNotes();
                            String preTime = "";
                            // Insert a date header row before the first note of each day
                            for (int i = 0; i < beans.size(); i++) {
                                newItemNoteContentParam.NotesBean noteBean = beans.get(i);
                                String time = DateUtils.formatTimestamp(noteBean.getCreateTime());
                                // The day key is the first ten characters of the formatted
                                // creation time; a note whose key differs from the previous one
                                // starts a new day.
                                String date = time.substring(0, 10);
                                if (!preTime.equals(date)) {
                                    newItemNoteContentParam.NotesBean itemBean = new newItemNoteContentParam.NotesBean();
                                    // Header rows carry notesType "3" and the date text as their
                                    // content.
                                    itemBean.setNotesType("3");
                                    itemBean.setNotesContent(date);
                                    preTime = date;
                                    // Inserting at i pushes the note to i+1, and the extra i++
                                    // steps onto it so the loop's own increment moves past it. For
                                    // notes on days A, A, B the list becomes header A, A, A,
                                    // header B, B.
                                    beans.add(i, itemBean);
                                    i++;
                                }
                            }
                            noteParam.getNotes().addAll(beans);
                            noteAdapter.notifyDataSetChanged();
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.note_recycle_manager, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Position of the long-pressed row in the shared list, captured as final for the
        // asynchronous callbacks below.
        final int position = info.position;
        // Rows whose status is "3" are refused with a toast, and the menu event is reported as not
        // handled.
        if("3".equals(noteParam.getNotes().get(position).getNotesStatus())){
            CommonUtils.showToast("此项非删除内容");
            return false;
        }
        switch (item.getItemId()) {
            case R.id.note_delete:
                final String noteid = noteParam.getNotes().get(position).getNotesId();
                // A note with an id is deleted on the server first; a note without an id exists
                // only in this list and is simply removed.
                if (noteid != null) {
                    ((BaseActivity) activityContext).showLoading();
                    // The id string is parsed with Integer.valueOf, so it must be a decimal
                    // integer or the call throws NumberFormatException.
                    HttpUtils.getInstance().post(true, activityContext, "https://api.notes.example/gs/biz/notes/delete",
                            RequestJsonBuilder.getInstance(activityContext).buildDeleteNoteItemJson(Integer.valueOf(noteid)),
                            new MyResponseHandler<ItemNoteContentParam>(new ItemNoteContentParam(), false, (BaseActivity) activityContext) {
                                @Override
                                protected void onEvent(Event event) {
                                    ((BaseActivity) activityContext).hideLoading();
                                    if (event.isSuccess()) {
                                        try {
                                            // After the server deletes the note, local alert rows
                                            // with the same notesId are removed as well; a
                                            // database error is only printed, and the row still
                                            // leaves the list.
                                            DbHelper.getInstance(activityContext).getDbUtils().delete(NoteAlertBean.class,
                                                    WhereBuilder.b("notesId", "=", noteParam.getNotes().get(position).getNotesId()));
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        // Removes the row at the position captured when the menu
                                        // opened.
                                        noteParam.getNotes().remove(position);
                                        noteAdapter.notifyDataSetChanged();
                                    } else {
                                        CommonUtils.showEventMessage(event);
                                    }
                                }
                            });
                } else {
                    noteParam.getNotes().remove(position);
                    noteAdapter.notifyDataSetChanged();
                }
                return true;
            case R.id.note_recovery:
                final newItemNoteContentParam.NotesBean bean = noteParam.getNotes().get(position);
                // The status is set on the row object before the request is sent and stays changed
                // even if the server refuses.
                bean.setNotesStatus("0");
                ((BaseActivity) activityContext).showLoading();
                bean.getNotesContent();
                HttpUtils.getInstance().post(true, activityContext, "https://api.notes.example/gs/biz/notes/update",
                        RequestJsonBuilder.getInstance(activityContext).buildUpdateNoteStateJson(bean.getNotesId(), "0"),
                        new MyResponseHandler<NoteStateUpdateParam>(new NoteStateUpdateParam(), false, (BaseActivity) activityContext) {

                            @Override
                            protected void onEvent(Event event) {
                                ((BaseActivity) activityContext).hideLoading();
                                if (event.isSuccess()) {
                                    // Logs the restored note's id together with its status, which
                                    // is now "0".
                                    Log.e("recovery note", "noteid"+bean.getNotesId()+" states"+bean.getNotesStatus());
                                    // Removes by object rather than by position, so rows that
                                    // shifted while the request ran do not change which note is
                                    // removed.
                                    noteParam.getNotes().remove(bean);
                                    noteAdapter.notifyDataSetChanged();
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });
                return true;
            default:
                // Other menu items fall through to the default handling.
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerForContextMenu call in onCreate.
        unregisterForContextMenu(noteListView);
    }
}
