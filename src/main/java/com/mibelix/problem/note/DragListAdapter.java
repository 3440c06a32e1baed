/*
 * Backs the note list with a list of NotesBean that the caller owns and this adapter changes in
 * place: it removes notes and swaps them during a drag. Each note's row view is built once, cached
 * by object identity, and rebound on every draw. The row's text listener records typed text in the
 * note and in the edited set. Focus loss or cancelEditing then posts it to the server. Swipes
 * reported by the rows, and long presses from the list, start further server calls. Their
 * callbacks update the note only on success and then redraw. The drag fields are set from outside
 * and read only when deciding row visibility and animation.
 */
package com.mibelix.problem.note;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.TaskCreateActivity;
import com.mibelix.problem.db.DbHelper;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.NoteAlertBean;
import com.mibelix.problem.net.bean.request.ItemNoteContentParam;
import com.mibelix.problem.net.bean.request.NoteStateUpdateParam;
import com.mibelix.problem.net.bean.request.newItemNoteContentParam.NotesBean;
import com.mibelix.problem.net.bean.response.DayWeekBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.AutoReceiver;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.DateUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.DateTimeDialog;
import com.mibelix.problem.view.MyEnableEditText;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter of the draggable note list. Each note keeps its own row view. Text typed into a row is
 * sent when editing ends; a swipe to the right ticks a note off (status "2") and a second one puts
 * it in the recycle bin (status "1"), a swipe to the left brings a ticked note back or sets the
 * reminder of an open one. A long press opens the task form for the note.
 */
public class DragListAdapter extends BaseAdapter implements MyLinerLay.SwipeListener, AdapterView.OnItemLongClickListener {

    // Intent key of the task name handed to TaskCreateActivity.
    public static final String taskNameExtra = "taskName";

    public interface NotePlaySoundListener {
        void playMoveSound();
    }

    /**
     * Must be a BaseActivity, because every server callback and loading indicator casts it to one.
     */
    private final Context context;
    /**
     * Shared with the caller and not copied; the list's order is the display order.
     */
    private final List<NotesBean> notes;
    /**
     * Keyed by identity, so two notes with equal contents still get separate rows. An entry is
     * dropped whenever its note leaves the list.
     */
    private final Map<NotesBean, MyLinerLay> rows = new IdentityHashMap<NotesBean, MyLinerLay>();
    // Notes whose text was changed since it was last sent.
    private final Set<NotesBean> edited = new HashSet<NotesBean>();
    private NotePlaySoundListener playSoundListener;
    /**
     * Used only for its window token when hiding the keyboard; while it is null, cancelEditing
     * leaves the keyboard as it is.
     */
    private View containerView;
    /**
     * One-shot flag: the next getView for position 0 opens that row for typing and then clears it.
     */
    private boolean editFirst;
    /**
     * True only while bind sets text, so the TextWatcher can tell code-driven changes from typing.
     */
    private boolean binding;

    private boolean itemsVisible = true;
    /**
     * -1 means no row is being dragged.
     */
    private int dragSource = -1;
    private boolean dragging;
    private int offset;
    private boolean direction;
    /**
     * -1 makes getView clear row animations; any other value leaves running animations alone.
     */
    private int swapState = -1;

    /**
     * The context must be a BaseActivity, and the list is used as given, so the caller's later
     * changes show up on the next redraw.
     */
    public DragListAdapter(Context context, List<NotesBean> notes) {
        this.context = context;
        this.notes = notes;
    }

    public final void setPlaySoundListener(NotePlaySoundListener playSoundListener) {
        this.playSoundListener = playSoundListener;
    }

    public final void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row view, not the note: getItem(0) gives the MyLinerLay of the first note.
        return getItemView(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so after a swap a note's id changes.
        return position;
    }

    // Rows belong to their notes, so the list must not hand them to other positions.
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * The row of the note at this position; a blank row when there is no note there.
     */
    public final MyLinerLay getItemView(int position) {
        // Out-of-range positions get a fresh row on every call. It is not cached and has no swipe
        // or text listeners.
        if (position < 0 || position >= notes.size()) {
            return (MyLinerLay) LayoutInflater.from(context).inflate(R.layout.note_drag_item, null);
        }
        final NotesBean bean = notes.get(position);
        // Looks the row up by object identity, so the same note always gets the same view.
        MyLinerLay row = rows.get(bean);
        if (row == null) {
            row = (MyLinerLay) LayoutInflater.from(context).inflate(R.layout.note_drag_item, null);
            // Swipes on this row come back to onSwipe, which finds the note again through the rows
            // map.
            row.setSwipeListener(this);
            final MyEnableEditText content = (MyEnableEditText) row.findViewById(R.id.note_content);
            content.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Only text notes ("0") copy typed text into the note and mark it edited. Text
                    // set by bind is ignored because binding is true.
                    if (!binding && "0".equals(bean.getNotesType())) {
                        bean.setNotesContent(s.toString());
                        edited.add(bean);
                    }
                }
            });
            content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // Leaving the row is the moment the text is sent; sendEdit returns at once
                    // when nothing changed.
                    if (!hasFocus) {
                        sendEdit(bean);
                    }
                }
            });
            // Cached before the first bind so that every later call reuses this view and its
            // listeners.
            rows.put(bean, row);
            bind(row, bean);
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLinerLay row = getItemView(position);
        // Rebinding on every draw keeps the strike-through and the text in step with the note's
        // current state.
        bind(row, notes.get(position));
        if (swapState == -1) {
            row.clearAnimation();
        }
        // Only the drag source is hidden, and only while items are set invisible. For example,
        // with itemsVisible false and dragSource 2, row 2 is invisible and every other row is
        // visible. Because rows are reused per note, a row hidden earlier turns visible again on
        // its next draw.
        row.setVisibility(!itemsVisible && position == dragSource ? View.INVISIBLE : View.VISIBLE);
        if (position == 0 && editFirst) {
            // Cleared before focusing, so later draws of row 0 do not take focus again.
            editFirst = false;
            MyEnableEditText content = (MyEnableEditText) row.findViewById(R.id.note_content);
            content.setTouchEnabled(true);
            content.setFocusable(true);
            content.setFocusableInTouchMode(true);
            content.requestFocus();
        }
        return row;
    }

    private void bind(MyLinerLay row, NotesBean bean) {
        MyEnableEditText content = (MyEnableEditText) row.findViewById(R.id.note_content);
        // Set around setText so the TextWatcher does not treat this text as typed.
        binding = true;
        // Text notes show their text, voice notes the time they were made.
        if ("0".equals(bean.getNotesType())) {
            // Text that was typed but not yet sent is kept, so a redraw does not wipe it.
            if (!edited.contains(bean)) {
                content.setText(bean.getNotesContent());
            }
        } else {
            content.setText(DateUtils.formatTimestamp(bean.getCreateTime()));
        }
        // Reset right after the text, so typing after bind is recorded again.
        binding = false;
        // The bit is set for status "2" and cleared otherwise, so a note moved back to "0" loses
        // its strike-through.
        int flags = content.getPaintFlags();
        content.setPaintFlags("2".equals(bean.getNotesStatus()) ? flags | Paint.STRIKE_THRU_TEXT_FLAG
                : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * The next row drawn at the top opens for typing.
     */
    public final void startEditing() {
        // Takes effect only when getView is next called for position 0.
        editFirst = true;
    }

    /**
     * Ends typing: the changed texts are sent and the rows no longer take touches.
     */
    public final void cancelEditing() {
        editFirst = false;
        // Works over a snapshot of the list. sendEdit returns without posting for notes whose text
        // did not change.
        for (NotesBean bean : notes.toArray(new NotesBean[0])) {
            sendEdit(bean);
            MyLinerLay row = rows.get(bean);
            // Notes whose row was never built have nothing to lock.
            if (row != null) {
                MyEnableEditText content = (MyEnableEditText) row.findViewById(R.id.note_content);
                content.setTouchEnabled(false);
                content.setFocusable(false);
            }
        }
        if (containerView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
        }
    }

    /**
     * Drops the text draft at the top when nothing was typed into it.
     */
    public final void removeEmptyFirstItem() {
        // A draft is a top note with no id and no text. A saved note with empty text, or a draft
        // with text, stays.
        if (!notes.isEmpty() && TextUtils.isEmpty(notes.get(0).getNotesId())
                && TextUtils.isEmpty(notes.get(0).getNotesContent())) {
            // Removes the note and its cached row in one step, so no row for a dropped note is
            // left in the map.
            rows.remove(notes.remove(0));
            notifyDataSetChanged();
        }
    }

    // A new note is added on the server, a known one updated; an empty text is not sent.
    private void sendEdit(final NotesBean bean) {
        // An edited note whose text is now empty stays in the edited set, so its next non-empty
        // text is still sent.
        if (!edited.contains(bean) || TextUtils.isEmpty(bean.getNotesContent())) {
            return;
        }
        // Removed before posting, so a second focus loss while the request is running does not
        // send the same text again.
        edited.remove(bean);
        // A note without an id is added first; the id returned is stored, so later edits of the
        // same note go to update.
        if (TextUtils.isEmpty(bean.getNotesId())) {
            HttpUtils.getInstance().post(true, context, "https://www.notes-service.example/gs/biz/notes/add",
                    RequestJsonBuilder.getInstance(context).buildAddNoteJson("0", bean.getNotesContent()),
                    new MyResponseHandler<ItemNoteContentParam>(new ItemNoteContentParam(), false, (BaseActivity) context) {
                        @Override
                        protected void onEvent(Event event) {
                            if (event.isSuccess()) {
                                // From here on this note counts as known to the server: it can be
                                // swiped, and its edits are updates.
                                bean.setNotesId(((ItemNoteContentParam) event.getReturnParamAtIndex(0)).getNotesId());
                            } else {
                                CommonUtils.showEventMessage(event);
                            }
                        }
                    });
        } else {
            HttpUtils.getInstance().post(true, context, "https://www.notes-service.example/gs/biz/notes/update",
                    RequestJsonBuilder.getInstance(context).buildUpdateNoteContentJson(bean.getNotesId(), bean.getNotesContent()),
                    new MyResponseHandler<NoteStateUpdateParam>(new NoteStateUpdateParam(), false, (BaseActivity) context) {
                        @Override
                        protected void onEvent(Event event) {
                            if (!event.isSuccess()) {
                                CommonUtils.showEventMessage(event);
                            }
                        }
                    });
        }
    }

    @Override
    public final void onSwipe(MyLinerLay row, boolean toRight) {
        NotesBean bean = null;
        // Reverse lookup over all cached rows to find the note that owns the swiped row.
        for (Map.Entry<NotesBean, MyLinerLay> e : rows.entrySet()) {
            if (e.getValue() == row) {
                bean = e.getKey();
            }
        }
        // Only notes the server knows can change state.
        if (bean == null || !notes.contains(bean) || TextUtils.isEmpty(bean.getNotesId())) {
            return;
        }
        // The sound plays for every known note, even when its status leads to no change below.
        if (playSoundListener != null) {
            playSoundListener.playMoveSound();
        }
        // Open note: right ticks it off, left opens the reminder dialog.
        if ("0".equals(bean.getNotesStatus())) {
            if (toRight) {
                updateState(bean, "2");
            } else {
                setRemind(bean);
            }
        } else if ("2".equals(bean.getNotesStatus())) {
            updateState(bean, toRight ? "1" : "0");
        }
    }

    // The task form opens named after the note, with this week's dates as the server counts them
    // (qryDayWeek), so it lists this week's goals.
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Releasing the finger is then no tap.
        ((DragListView) parent).moved = true;
        // The name is read now, before the asynchronous request, so a later change to the list
        // does not affect it.
        final String name = notes.get(position).getNotesContent();
        // The query day is today, as yyyy-MM-dd in the default time zone.
        HttpUtils.getInstance().get(false, context, "https://www.notes-service.example/gs/common/qryDayWeek?day="
                        .concat(new SimpleDateFormat("yyyy-MM-dd").format(new Date())),
                new MyResponseHandler<DayWeekBean>(new DayWeekBean(), false, (BaseActivity) context) {
                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            DayWeekBean week = (DayWeekBean) event.getReturnParamAtIndex(0);
                            context.startActivity(new Intent(context, TaskCreateActivity.class)
                                    .putExtra(taskNameExtra, name)
                                    .putExtra("key_TaskCreateActivity_starttime", week.getStartDate())
                                    .putExtra("key_TaskCreateActivity_endtime", week.getEndDate()));
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    private void updateState(final NotesBean bean, final String status) {
        ((BaseActivity) context).showLoading();
        HttpUtils.getInstance().post(true, context, "https://www.notes-service.example/gs/biz/notes/update",
                RequestJsonBuilder.getInstance(context).buildUpdateNoteStateJson(bean.getNotesId(), status),
                new MyResponseHandler<NoteStateUpdateParam>(new NoteStateUpdateParam(), false, (BaseActivity) context) {
                    @Override
                    protected void onEvent(Event event) {
                        ((BaseActivity) context).hideLoading();
                        if (event.isSuccess()) {
                            // The local status changes only after the server accepts it, so a
                            // failed request leaves the row as it was.
                            bean.setNotesStatus(status);
                            // Notes in the recycle bin leave the list.
                            if ("1".equals(status)) {
                                notes.remove(bean);
                                rows.remove(bean);
                            }
                            // The redraw applies the new strike-through, or drops the removed row.
                            notifyDataSetChanged();
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
    }

    // The chosen time is sent to the server, kept in the local database with the repeats left and
    // set as an alarm that repeats at the chosen interval.
    private void setRemind(final NotesBean bean) {
        final SharedPreferences prefs = context.getSharedPreferences("note_setting_value", Context.MODE_PRIVATE);
        Calendar now = Calendar.getInstance();
        DateTimeDialog dialog = new DateTimeDialog(context);
        // Calendar months start at 0, so +1 gives the month number the dialog takes; the dialog
        // opens at the current minute.
        dialog.setDateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        dialog.setCallback(new DateTimeDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String year, String month, String day, String hour, String minute) {
                // Pads month, day, hour and minute to two digits: month "3" and minute "5" become
                // "03" and "05". The year is used as given.
                final String remindTime = String.format("%s-%02d-%02d %02d:%02d", year, Integer.valueOf(month),
                        Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute));
                // Both default to 0 when the preferences hold no value; intervals 0 leads to a
                // single alarm in saveAlert.
                final int frequency = prefs.getInt("note_setting_frequency", 0);
                final int intervals = prefs.getInt("note_setting_intervals", 0);
                ((BaseActivity) context).showLoading();
                HttpUtils.getInstance().post(true, context, "https://www.notes-service.example/gs/biz/notes/remind",
                        RequestJsonBuilder.getInstance(context).buildNoteRemindJson(bean.getNotesId(),
                                String.valueOf(frequency), remindTime, "1"),
                        new MyResponseHandler<NoteStateUpdateParam>(new NoteStateUpdateParam(), false, (BaseActivity) context) {
                            @Override
                            protected void onEvent(Event event) {
                                ((BaseActivity) context).hideLoading();
                                if (event.isSuccess()) {
                                    // The note, the database and the alarm are updated only after
                                    // the server has accepted the reminder.
                                    bean.setRemindTime(remindTime);
                                    bean.setCirculation(String.valueOf(frequency));
                                    saveAlert(bean, remindTime, frequency, intervals);
                                    CommonUtils.showToast("提醒已设置");
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    private void saveAlert(NotesBean bean, String remindTime, int frequency, int intervals) {
        // Expects the logged-in user to be stored under this key, since its user id is read at
        // once.
        LoginBean user = PreferenceUtils.getObject(context.getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        NoteAlertBean alert = new NoteAlertBean();
        alert.setNotesId(bean.getNotesId());
        alert.setUserId(user.getUserid());
        alert.setNotesContent(bean.getNotesContent());
        alert.setNotesStatus(bean.getNotesStatus());
        alert.setRemindTime(remindTime);
        alert.setCirculation(String.valueOf(frequency));
        alert.setFrequency(frequency);
        try {
            // Delete-then-save keeps one alert row per note id. A DbException is only printed, and
            // the alarm below is still set.
            DbHelper.getInstance(context).getDbUtils().delete(NoteAlertBean.class, WhereBuilder.b("notesId", "=", bean.getNotesId()));
            DbHelper.getInstance(context).getDbUtils().save(alert);
        } catch (DbException e) {
            e.printStackTrace();
        }
        long at;
        try {
            // Uses the same pattern as remindTime. On a parse failure the database row stays saved
            // but no alarm is set.
            at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(remindTime).getTime();
        } catch (ParseException e) {
            return;
        }
        Intent intent = new Intent(context, AutoReceiver.class);
        intent.putExtra("NoteId", bean.getNotesId());
        intent.putExtra("Content", bean.getNotesContent());
        intent.putExtra("alertIntervals", intervals);
        // The note id is the request code, so each note has its own pending intent.
        // Integer.valueOf throws NumberFormatException for ids that are not integers. With
        // FLAG_UPDATE_CURRENT, setting a new reminder for the same note replaces the extras and,
        // through AlarmManager, the earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, Integer.valueOf(bean.getNotesId()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The receiver counts the repeats down and stops once none are left.
        if (intervals > 0) {
            // Intervals are minutes: 5 gives 5 * 60 * 1000 = 300000 ms. The 1000L makes the last
            // multiplication a long one.
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, at, intervals * 60 * 1000L, pending);
        } else {
            alarms.set(AlarmManager.RTC_WAKEUP, at, pending);
        }
    }

    public final void clearDragState() {
        // Ends the drag and forgets its source, unlike clearDragMode, which keeps dragSource.
        dragging = false;
        dragSource = -1;
    }

    public final void setItemsVisible(boolean itemsVisible) {
        this.itemsVisible = itemsVisible;
    }

    public final void setDragSource(int dragSource) {
        this.dragSource = dragSource;
    }

    public final void markDragStarted() {
        dragging = true;
    }

    // The dragged note changes places with the one under the finger.
    public final void swapItems(int from, int to) {
        // Swaps in the shared list itself, so the caller's list changes too.
        NotesBean moved = notes.get(from);
        notes.set(from, notes.get(to));
        notes.set(to, moved);
        // The source index follows the moved note. For example, dragSource 2 and swapItems(2, 3)
        // give dragSource 3, so the hidden row stays the dragged one.
        if (dragSource == from) {
            dragSource = to;
        }
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setDirection(boolean direction) {
        this.direction = direction;
    }

    public final void setSwapState(int swapState) {
        this.swapState = swapState;
    }

    public final void clearDragMode() {
        dragging = false;
    }
}
