/*
 * Shows the user's notes in a draggable list that is reloaded from the remote notes service on
 * every resume. Text notes are edited inline, and voice notes are recorded from the microphone,
 * uploaded, and played back. The list inside noteParam is the same list the DragListAdapter
 * renders, so every change to it must be followed by notifyDataSetChanged. One Timer sends message
 * 291 each second while recording and 292 while playing to the handler, which updates row text on
 * the handler's thread and stops recording after 120 ticks. Playback uses a locally cached file
 * found through the database, and otherwise downloads the audio, records its path and then plays
 * it.
 */
package com.mibelix.problem.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelix.problem.R;
import com.mibelix.problem.UploadNoteService;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.NoteSettingActivity;
import com.mibelix.problem.activity.SettingActivity;
import com.mibelix.problem.activity.SignActivity;
import com.mibelix.problem.db.DbHelper;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.URLUtils;
import com.mibelix.problem.net.bean.request.ItemNoteContentParam;
import com.mibelix.problem.net.bean.request.UpdateNoteItemOrder;
import com.mibelix.problem.net.bean.request.newItemNoteContentParam;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.note.DragListAdapter;
import com.mibelix.problem.note.DragListView;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.DateUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.utils.SoundPlayer;
import com.mibelix.problem.view.MyEnableEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteListFragment extends BaseFragment implements DragListAdapter.NotePlaySoundListener {

    /**
     * Formats the wall-clock time (year-month-day, 24-hour time) that replaces the "recording"
     * label of a voice note once its recording stops.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Row view of the note being recorded. It stays null until the first 291 tick binds it to row
     * 0, and every stop path sets it back to null so the next recording binds row 0 again.
     */
    LinearLayout recordingItem;

    /**
     * Text field inside recordingItem. It shows the elapsed-seconds label while recording, then
     * the stop time.
     */
    MyEnableEditText recordingText;
    /**
     * Text field opened for inline editing by an item click. Tapping a voice note clears it and
     * turns focus off.
     */
    MyEnableEditText editingText;

    /**
     * Non-null only from a successful audio-button press until a stop. Each stop path calls stop()
     * and release() and then nulls it, so a released recorder is never reused.
     */
    MediaRecorder recorder = null;
    /**
     * Its notes list is handed to the adapter by reference in onCreateView. Code here changes that
     * list in place (add, remove, clear, addAll) and never swaps in a new list after the adapter
     * exists, because the adapter would keep showing the old one.
     */
    newItemNoteContentParam noteParam = new newItemNoteContentParam();

    ItemNoteContentParam itemParam = new ItemNoteContentParam();
    /**
     * Text field of row 0, captured when the create button starts a new text note. The audio
     * button uses a non-null value as the sign that a blank new text note may need to be discarded
     * first.
     */
    MyEnableEditText currentEditText;

    /**
     * Each ViewInject field is filled by ViewUtils.inject in onCreateView and stays null before
     * that call.
     */
    @ViewInject(R.id.btn_create)
    private ImageButton createButton;

    @ViewInject(R.id.btn_audio)
    private ImageButton audioButton;

    @ViewInject(R.id.position_tv)
    private TextView positionText;

    @ViewInject(R.id.menu_bt)
    private ImageView menuButton;

    @ViewInject(R.id.listview)
    DragListView listView;

    @ViewInject(R.id.btn_info)
    private ImageView infoButton;

    /**
     * Renders noteParam's list. getItemView(position) gives the row view that the listeners and
     * the handler use to reach each row's note_content field.
     */
    DragListAdapter noteAdapter;

    // 向右滑动的 Animation 对象
    private Animation slideAnimation;
    /**
     * Created in onCreateView with room for 10 streams. moveSoundId is the handle returned by load
     * and is what playMoveSound plays.
     */
    private SoundPool soundPool;
    private int moveSoundId;

    /**
     * Absolute path of the recording folder, built in onCreateView. Each recording file is named
     * after its start time in milliseconds inside this folder.
     */
    private String noteDir;

    /**
     * The hosting activity, set in onCreateView. It is cast to BaseActivity for the loading
     * overlay and to Activity for the window token, so the host must extend BaseActivity.
     */
    Context context;

    /**
     * recording becomes true only after recorder.start() succeeds, and every stop path clears it.
     * playing is set by playAudio and cleared by resetPlayback. Each entry point checks these
     * flags to end the other activity first.
     */
    boolean recording = false;
    boolean playing = false;

    /**
     * At most one timer pair exists at a time. startTimer replaces the pair and stopTimers
     * discards it, so recording ticks and playback ticks never run together.
     */
    private Timer timer;
    private NoteTickTask timerTask;

    /**
     * playingPosition is set on every valid item click and is used by resetPlayback to choose
     * which note's creation time goes back into playingText. playedSeconds counts the 292 ticks of
     * the current playback.
     */
    MyEnableEditText playingText = null;
    int playingPosition = -1;
    private int playedSeconds = 0;

    /**
     * File of the current recording. It is set when recording starts, read when the upload begins,
     * and set to "" once the server returns a notesId.
     */
    String audioPath;

    /**
     * Raised by one on each 291 tick. An upload happens only when it is above zero, which means
     * the recording lasted at least one tick (about one second). It is reset to 0 as soon as the
     * upload task is started.
     */
    int recordSeconds = 0;

    /**
     * Raw sound resources played through SoundPlayer. Index 0 plays when a drag starts and index 3
     * when an item has moved.
     */
    public static int[] soundIds = new int[]{
            R.raw.lock,
            R.raw.move,
            R.raw.right_scroll,
            R.raw.unlock
    };

    /**
     * Three starter notes. They are inserted at list positions 0 to 2 and posted to the server
     * when the query returns no notes.
     */
    String[] tipTexts = new String[]{
            "对于每条便签，你可左滑设置每次提醒的具体时间，或者设置重复提醒的时间",
            "点中便签轻轻向右滑动则第一次删除，如果再点中删除便签轻轻向右滑动则移动到回收站、在设置-回收站中点击便签可恢复便签，如果再点中删除便签轻轻向左滑动则可恢复便签",
            "点击左侧的“+”创建一条文字便签，点击语音符号则创建一条语音便签"
    };

    /**
     * Cancels the task, then cancels and purges the timer, and nulls both. It does nothing when
     * neither exists, so every stop path can call it without checks.
     */
    final void stopTimers() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Cancels any running pair before scheduling, so calling it twice leaves a single ticking
     * task. The 1000 ms delay and 1000 ms period place the first message one second after the
     * start. For example, after startTimer(291), recordSeconds reaches 1 at about one second and 5
     * at about five seconds.
     */
    private void startTimer(int what) {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerTask = new NoteTickTask(what);
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Runs on the Timer's own thread and only posts an empty message to handler, so all view
     * updates happen in handleMessage. The default what is always overwritten by the constructor.
     */
    final class NoteTickTask extends TimerTask {
        private int what = 291;

        public NoteTickTask(int messageWhat) {
            what = messageWhat;
        }

        @Override
        public final void run() {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, injects the views, and wires the buttons, the list callbacks and the
     * recording folder. The list passed to the adapter is created before the adapter, so both
     * share one instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_note_list, container, false);
            ViewUtils.inject(this, view);
            // Everything below and in later callbacks uses context, so nothing that needs it may
            // run before onCreateView.
            context = getActivity();
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NoteSettingActivity.class);
                    startActivity(intent);
                }
            });
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            });

            positionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SignActivity.class);
                    startActivity(intent);
                }
            });

            // Recordings are written under a "mibelix" folder on external storage. The folder is
            // created on first use.
            noteDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            noteDir += "/mibelix";
            File file = new File(noteDir);
            if (!file.exists())
                file.mkdirs();

            // Fresh empty list, set before the adapter is built from it. onResume later fills this
            // same instance.
            noteParam.setNotes(new ArrayList<newItemNoteContentParam.NotesBean>());

            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

            moveSoundId = soundPool.load(context, R.raw.move, 0);

            slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right);
            // The adapter receives the very list inside noteParam, so index i in noteParam matches
            // row i in the view.
            noteAdapter = new DragListAdapter(getActivity(), noteParam.getNotes());

            listView.setItemClickListener(new DragListView.ItemClickListener() {
                        // Only notes with status "0" react. Type "0" opens inline text editing,
                        // and any other type is treated as a voice note whose tap toggles
                        // playback.
                        @Override
                        public void onItemClick(int position) {
                            if (position >= 0) {
                                // Set for every valid click, before the type check, so a text-note
                                // click also changes which row resetPlayback later writes to.
                                playingPosition = position;
                                newItemNoteContentParam.NotesBean bean = noteParam.getNotes().get(position);
                                if ("0".equals(bean.getNotesStatus())) {
                                if ("0".equals(noteParam.getNotes().get(position).getNotesType())) {
                                    // Ends playback and any running recording before editing
                                    // begins, so the timer and the keyboard belong to the row
                                    // being edited.
                                    if (playing) {
                                        stopPlayback();
                                    }
                                    // Clears the flags and the timer before stopping the recorder,
                                    // so no 291 tick relabels the row after the stop.
                                    if (recording) {
                                        recordingItem = null;
                                        recording = false;
                                        stopTimers();
                                        if (null != recorder) {
                                            recorder.stop();
                                            recorder.release();
                                            recorder = null;
                                            if (null != recordingText) {
                                                Date date = new Date();
                                                String timeText = dateFormat.format(date);
                                                // Replaces the "recording" label with the wall-clock
                                                // stop time.
                                                recordingText.setText(timeText);
                                            }
                                        }

                                        // Sends the file with the user uuid through
                                        // HttpUtils.doUpload off the UI thread. A recording
                                        // stopped before the first tick is not uploaded.
                                        if (recordSeconds > 0) {
                                            final File file = new File(audioPath);
                                            ((BaseActivity) context).showLoading();
                                            final HashMap<String, Object> params = new HashMap<String, Object>();
                                            params.put("uuid", PreferenceUtils.getUuid(context
                                                    .getApplicationContext()));
                                            params.put("myfiles", file);
                                            // doInBackground runs on a worker thread and returns
                                            // the raw response string. onPostExecute runs on the
                                            // UI thread, hides the loading overlay and parses that
                                            // string as JSON.
                                            new AsyncTask() {
                                                protected void onPostExecute(Object result) {
                                                    ((BaseActivity) context).hideLoading();
                                                    final String rsp = (String) result;
                                                    if (!TextUtils.isEmpty(rsp)) {
                                                        try {
                                                            JSONObject response = new JSONObject(rsp);
                                                            if (response.has("status")) {
                                                                String status = response.getString("status");
                                                                // The code treats status "000000" as success. It
                                                                // then reads detail.notesId and applies it to the
                                                                // note at index 0, where the audio button inserted
                                                                // the voice note.
                                                                if ("000000".equals(status)) {
                                                                    if (response.has("detail")) {
                                                                        JSONObject detail = response.getJSONObject("detail");
                                                                        if (detail.has("notesId")) {
                                                                            String notesId = detail.getString("notesId");
                                                                            // Cleared once the server has accepted the file, so
                                                                            // this path is no longer tied to the recording.
                                                                            audioPath = "";

                                                                            noteParam.getNotes().get(0).setNotesId(notesId);
                                                                            noteAdapter.notifyDataSetChanged();

                                                                            try {
                                                                                // Storing the bean locally lets later taps find it
                                                                                // by notesId. The file path itself is only stored on
                                                                                // the bean by the download path.
                                                                                DbHelper.getInstance(context).getDbUtils().save(noteParam.getNotes().get(0));
                                                                            } catch (DbException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    // On any other status, shows the server's desc if
                                                                    // present, otherwise a generic upload-error toast.
                                                                    if (response.has("desc")) {
                                                                        String desc = response.getString("desc");
                                                                        CommonUtils.showToast(desc);
                                                                        return;
                                                                    } else {
                                                                        CommonUtils.showToast("上传出错");
                                                                    }
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            // Malformed JSON is only logged. The overlay was
                                                            // already hidden at the top of onPostExecute.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                }

                                                @Override
                                                protected Object doInBackground(Object[] args) {
                                                    Log.i("url_request", "myfiles:" + file.getName());
                                                    Log.i("url_request", "url:https://www.notes-service.example/gs/common/addaudio");
                                                    String result = HttpUtils.doUpload("https://www.notes-service.example/gs/common/addaudio", params);
                                                    Log.i("url_response", "result:" + result);
                                                    return result;
                                                }
                                            }.execute(0);
                                            // Reset right after the task starts, not when it
                                            // finishes. The upload keeps its own File, captured
                                            // before the reset.
                                            recordSeconds = 0;
                                        }
                                    }
                                    // The edited row is fetched from the adapter by position, then
                                    // touch and focus are enabled and focus is requested. The soft
                                    // keyboard is toggled, and the caret goes to the end. For
                                    // example, a 12-character note gets setSelection(12).
                                    editingText = (MyEnableEditText) noteAdapter.getItemView(position).findViewById(R.id.note_content);
                                    editingText.setTouchEnabled(true);
                                    editingText.setFocusable(true);
                                    editingText.setFocusableInTouchMode(true);
                                    editingText.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    int lenght = editingText.getText().length();
                                    editingText.setSelection(lenght);
                                } else {
                                    // Tapping a voice note ends any inline edit by making that
                                    // field non-focusable and forgetting it.
                                    if (null != editingText) {
                                        editingText.setFocusable(false);
                                        editingText = null;
                                    }
                                    newItemNoteContentParam.NotesBean realBean = null;
                                    // When nothing is playing, it looks up the database record
                                    // with the same notesId. The cached file is played if it is
                                    // still on disk, and otherwise the audio is downloaded. When
                                    // something is playing, any voice-note tap only stops it.
                                    if (!playing) {
                                        playingText = (MyEnableEditText) noteAdapter.getItemView(position).findViewById(R.id.note_content);
                                        try {
                                            realBean = DbHelper.getInstance(context).getDbUtils().findFirst(Selector.from(newItemNoteContentParam.NotesBean.class).where("notesId", "=", bean.getNotesId()));
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        // A download is needed when there is no record, when the
                                        // record has no path, or when the file at that path has
                                        // been removed.
                                        if (realBean == null || realBean.getNotesFile() == null) {
                                            downloadNoteAudio(bean);
                                        } else {
                                            File file = new File(realBean.getNotesFile());
                                            if (file.exists()) {
                                                playAudio(realBean.getNotesFile());
                                            } else {
                                                downloadNoteAudio(bean);
                                            }
                                        }
                                    } else {
                                        stopPlayback();
                                    }
                                }


                            }
                        }
                    }
            }
            );
            // The adapter calls back into this fragment through playMoveSound.
            noteAdapter.

                    setPlaySoundListener(this);

        noteAdapter.

                setContainerView(view);

        listView.setAdapter(noteAdapter);
        // Long presses go to the adapter, which implements the long-click interface.
        listView.setOnItemLongClickListener(noteAdapter);

        // onDragStart plays soundIds[0] and removes an empty row 0 (an unfinished new text note)
        // before dragging. onItemMoved plays soundIds[3] and reports the new position to the
        // server.
        DragListView.DragCallback dragListener = new DragListView.DragCallback() {

            @Override
            public void onDragStart() {
                SoundPlayer.getInstance().playResource(context, soundIds[0]);
                final MyEnableEditText firstEdit = (MyEnableEditText) noteAdapter.getItemView(0).findViewById(R.id.note_content);
                if (TextUtils.isEmpty(firstEdit.getText().toString())) {
                    noteAdapter.removeEmptyFirstItem();
                }
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                SoundPlayer.getInstance().playResource(context, soundIds[3]);
                // A drop at position 0 is not reported. The note id is read from fromPosition in
                // the shared list.
                if (toPosition != 0 && noteParam.getNotes().size() > 0)
                    updateNoteOrder(noteParam.getNotes().get(fromPosition).getNotesId(), toPosition);
            }
        };

        listView.setDragListener(dragListener);

        // Any change of scroll state, including the start of a scroll, stops playback and ends a
        // recording. This uses the same stop-and-upload sequence as item clicks, the recording
        // row's click and the 120-second limit, so a change to one of them belongs in all four.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (playing) {
                            stopPlayback();
                        }
                        if (recording) {
                            recordingItem = null;
                            recording = false;
                            stopTimers();
                            if (null != recorder) {
                                recorder.stop();
                                recorder.release();
                                recorder = null;
                                if (null != recordingText) {
                                    Date date = new Date();
                                    String timeText = dateFormat.format(date);
                                    recordingText.setText(timeText);
                                }
                            }

                            // Upload only after at least one tick. The server's notesId is written
                            // back to the voice note at index 0.
                            if (recordSeconds > 0) {
                                final File file = new File(audioPath);
                                ((BaseActivity) context).showLoading();
                                final HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("uuid", PreferenceUtils.getUuid(context
                                        .getApplicationContext()));
                                params.put("myfiles", file);
                                new AsyncTask() {
                                    protected void onPostExecute(Object result) {
                                        ((BaseActivity) context).hideLoading();
                                        final String rsp = (String) result;
                                        if (!TextUtils.isEmpty(rsp)) {
                                            try {
                                                JSONObject response = new JSONObject(rsp);
                                                if (response.has("status")) {
                                                    String status = response.getString("status");
                                                    if ("000000".equals(status)) {
                                                        if (response.has("detail")) {
                                                            JSONObject detail = response.getJSONObject("detail");
                                                            if (detail.has("notesId")) {
                                                                String notesId = detail.getString("notesId");
                                                                audioPath = "";

                                                                noteParam.getNotes().get(0).setNotesId(notesId);
                                                                noteAdapter.notifyDataSetChanged();

                                                                try {
                                                                    DbHelper.getInstance(context).getDbUtils().save(noteParam.getNotes().get(0));
                                                                } catch (DbException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        if (response.has("desc")) {
                                                            String desc = response.getString("desc");
                                                            CommonUtils.showToast(desc);
                                                            return;
                                                        } else {
                                                            CommonUtils.showToast("上传出错");
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Object doInBackground(Object[] args) {
                                        Log.i("url_request", "myfiles:" + file.getName());
                                        Log.i("url_request", "url:https://www.notes-service.example/gs/common/addaudio");
                                        String result = HttpUtils.doUpload("https://www.notes-service.example/gs/common/addaudio", params);
                                        Log.i("url_response", "result:" + result);
                                        return result;
                                    }
                                }.execute(0);
                                recordSeconds = 0;
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                }

        );


        // Ignored while recording. Otherwise it inserts a voice note at index 0 and starts the
        // microphone recorder, with tick messages of type 291.
        audioButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (recording) {
                            return;
                        }
                        // When a new text note was started and row 0 is still blank, the blank row
                        // is removed and the method returns without recording, so a second press
                        // is needed to start one.
                        if (null != currentEditText) {
                            LinearLayout linearLayout = noteAdapter.getItemView(0);
                            currentEditText = (MyEnableEditText) linearLayout.findViewById(R.id.note_content);
                            currentEditText.getText();
                            if (null != currentEditText && TextUtils.isEmpty(currentEditText.getText().toString())) {
                                itemParam.setNotesContent(currentEditText.getText().toString());
                                currentEditText.setFocusable(false);

                                final MyEnableEditText firstEdit = (MyEnableEditText) noteAdapter.getItemView(0).findViewById(R.id.note_content);
                                if (TextUtils.isEmpty(firstEdit.getText().toString())) {
                                    noteAdapter.removeEmptyFirstItem();
                                }
                                return;
                            }
                        }

                        // Hides the soft keyboard using the decor view's window token before the
                        // new row appears.
                        InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                        }
                        Date date = new Date();
                        // create note content audio
                        newItemNoteContentParam.NotesBean bean = new newItemNoteContentParam.NotesBean();
                        if (null != currentEditText) {
                            currentEditText.setTouchEnabled(false);
                            currentEditText.setFocusable(false);
                        }
                        // Type "1" marks a voice note. The item-click listener sends every non-"0"
                        // type to playback.
                        bean.setNotesType("1");
                        bean.setNotesStatus("0");
                        bean.setCreateTime(System.currentTimeMillis());
                        // Inserted before recording starts, so row 0 already exists when the first
                        // 291 tick binds recordingItem with getItemView(0).
                        noteParam.getNotes().add(0, bean);
                        noteAdapter.notifyDataSetChanged();
                        listView.setSelection(0);
                        if (!recording) {
                            recorder = new MediaRecorder();
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            // The setters run in the order MediaRecorder requires: source, output
                            // format, output file, encoder, then prepare. The format must be set
                            // before the file and the encoder.
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            date = new Date();
                            // Named after the current time in milliseconds. For example, 1234
                            // gives noteDir + "/1234.3pg".
                            audioPath = noteDir + "/" + date.getTime() + ".3pg";
                            recorder.setOutputFile(audioPath);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            try {
                                recorder.prepare();
                            } catch (IOException e) {
                                Log.e("NoteFragment", "prepare() failed" + e.getMessage());
                                recorder.release();
                                recorder = null;
                                noteParam.getNotes().remove(0);
                                noteAdapter.notifyDataSetChanged();
                                return;
                            }
                            // Reached only when prepare() succeeded.
                            recorder.start();

                            // Counting starts from zero. The recording flag is set only after
                            // start() has run.
                            recordSeconds = 0;
                            startTimer(291);
                            recording = !recording;
                        }
                    }
                }

        );

        // Scrolls to the top and cancels adapter editing. It is ignored while recording. It adds a
        // blank text note at index 0 only when row 0 already has text.
        createButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listView.setSelection(0);
                        noteAdapter.cancelEditing();
                        if (recording) {
                            return;
                        }
                        LinearLayout linearLayout = noteAdapter.getItemView(0);
                        currentEditText = (MyEnableEditText) linearLayout.findViewById(R.id.note_content);
                        currentEditText.getText();
                        // Pressing twice in a row inserts one blank row: the second press finds
                        // row 0 empty and returns.
                        if (null != currentEditText && TextUtils.isEmpty(currentEditText.getText().toString())) {
                            return;
                        }
                        itemParam.setNotesContent(currentEditText.getText().toString());
                        // The previous top note is locked before the new blank note pushes it down
                        // to row 1.
                        currentEditText.setFocusable(false);
                        // create note content text
                        newItemNoteContentParam.NotesBean bean = new newItemNoteContentParam.NotesBean();
                        bean.setNotesContent("");
                        bean.setNotesType("0");
                        bean.setNotesStatus("0");
                        noteParam.getNotes().add(0, bean);
                        // The adapter is switched into editing mode before the refresh, so the new
                        // row 0 is drawn editable.
                        noteAdapter.startEditing();
                        noteAdapter.notifyDataSetChanged();

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

        );
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On every resume, all notes are queried again with the loading overlay shown. On success the
     * shared list is cleared in place and filled with the server's notes. If the server has none,
     * the three tip notes are added locally and each is posted to the add endpoint.
     */
    @Override
    public void onResume() {
        super.onResume();
        PreferenceUtils.getObject(context, "KEY_LOGIN_USER", LoginBean.class);

        ((BaseActivity) context).showLoading();
        HttpUtils.getInstance().post(
                true,
                context,
                "https://www.notes-service.example/gs/biz/notes/query",
                RequestJsonBuilder.getInstance(context).buildGetAllNoteJson(0),
                new MyResponseHandler<newItemNoteContentParam>(new newItemNoteContentParam(), false, (BaseActivity) getActivity()) {

                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            if (null != noteParam) {
                                // Cleared in place rather than replaced, because the adapter holds
                                // this exact list.
                                noteParam.getNotes().clear();
                            }
                            newItemNoteContentParam response = (newItemNoteContentParam) event.getReturnParamAtIndex(0);
                            // The remind value from the response is copied onto noteParam.
                            noteParam.setRemind(response.getRemind());

                            // An empty result seeds tip i at position i and sends one add request
                            // per tip. Each response writes the returned notesId into the note at
                            // that same index.
                            if (response.getNotes().size() == 0) {
                                ((BaseActivity) context).showLoading();
                                for (int i=0; i<3; i++) {
                                    // A final copy of the loop variable, so each response handler
                                    // updates its own row. This relies on rows 0 to 2 not moving
                                    // before the responses arrive.
                                    final int index = i;
                                    newItemNoteContentParam.NotesBean bean = new newItemNoteContentParam.NotesBean();
                                    bean.setNotesContent(tipTexts[i]);
                                    bean.setNotesType("0");
                                    bean.setNotesStatus("0");
                                    noteParam.getNotes().add(i, bean);
                                    String content = tipTexts[i];
                                    HttpUtils.getInstance().post(
                                            true,
                                            context,
                                            "https://www.notes-service.example/gs/biz/notes/add",
                                            RequestJsonBuilder.getInstance(context).buildAddNoteJson("0", content),
                                            new MyResponseHandler<ItemNoteContentParam>(new ItemNoteContentParam(), false, (BaseActivity) context) {

                                                @Override
                                                protected void onEvent(Event event) {
                                                    if (3 == index)
                                                        ((BaseActivity) context).hideLoading();
                                                    if (event.isSuccess()) {
                                                        ItemNoteContentParam response = (ItemNoteContentParam) event.getReturnParamAtIndex(0);
                                                        noteParam.getNotes().get(index).setNotesId(response.getNotesId());
                                                        if (3 == index)
                                                            noteAdapter.notifyDataSetChanged();
                                                    } else {
                                                        CommonUtils.showEventMessage(event);
                                                    }
                                                }
                                            });
                                }
                            } else {
                                noteParam.getNotes().addAll(response.getNotes());
                            }

                            // Refreshes after either branch, so the tip rows appear at once,
                            // before their ids come back.
                            noteAdapter.notifyDataSetChanged();
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                        ((BaseActivity) context).hideLoading();
                    }
                }
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        soundPool.stop(moveSoundId);
    }

    @Override
    public void onStop() {
        // Stopping playback here also ends the 292 ticks and restores the playing row's timestamp.
        super.onStop();
        stopPlayback();

        // Edited text saved under "edittext_changed" is passed to a new UploadNoteService only
        // when it is longer than one character, so an empty or one-character value is skipped.
        String notesJsonStr = PreferenceUtils.getString2(context, "edittext_changed");
        if(notesJsonStr != null && notesJsonStr.length()>1){
            new UploadNoteService(context, notesJsonStr);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the sound pool and cancels the timer. An active recording is stopped and
        // released without being uploaded.
        super.onDestroy();
        soundPool.stop(moveSoundId);
        soundPool.release();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (recorder != null) {
            try {
                // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
                // for example right after start(). Catching it lets release() still run.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("NoteFragment", "stop() failed" + e.getMessage());
            }
            recorder.release();
            recorder = null;
            recording = false;
            recordingItem = null;
        }
    }

    /**
     * Sends a note's new position to the order endpoint. An empty id (a note the server has not
     * yet assigned) is skipped. The response handler only hides the loading overlay.
     */
    public void updateNoteOrder(String noteId, int position) {
        if (TextUtils.isEmpty(noteId)) {
            return;
        }

        ((BaseActivity) context).showLoading();
        HttpUtils.getInstance().post(
                true,
                context,
                "https://www.notes-service.example/gs/biz/notes/order",
                RequestJsonBuilder.getInstance(context).buildUpdateNoteOrderJson(noteId, position),
                new MyResponseHandler<UpdateNoteItemOrder>(new UpdateNoteItemOrder(), false, (BaseActivity) context) {

                    @Override
                    protected void onEvent(Event event) {
                        ((BaseActivity) context).hideLoading();
                        event.isSuccess();
                    }
                }
        );
    }

    /**
     * 播放语音
     */
    public void playAudio(String filePath) {
        // Plays the file through the SoundPlayer singleton and marks playback active. A completion
        // listener is attached only when the player exists, and it resets the state at the end of
        // the clip. The 292 ticks drive the countdown label.
        SoundPlayer.getInstance().playFile(filePath);
        playing = true;
        if (SoundPlayer.getInstance().getPlayer() != null) {
            SoundPlayer.getInstance().getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    resetPlayback();
                }
            });
        }
        startTimer(292);
    }

    /**
     * Clears the playback flags and counter and stops the timer. It writes the formatted creation
     * time of the note at playingPosition back into playingText, then forgets that field.
     */
    private void resetPlayback() {
        playing = false;
        playedSeconds = 0;
        stopTimers();
        if (null != playingText && playingPosition != -1) {
            playingText.setText(DateUtils.formatTimestamp(
                    noteParam.getNotes().get(playingPosition).getCreateTime()));
        }
        playingText = null;
    }

    /**
     * Releases the shared player before resetting, so the countdown and the audio stop together.
     */
    public void stopPlayback() {
        SoundPlayer.getInstance().release();
        resetPlayback();
    }


    /**
     * 下载指定语音
     */
    public void downloadNoteAudio(final newItemNoteContentParam.NotesBean noteBean) {
        // 获取远程路径
        final String netUrl = "https://www.notes-service.example/gs/biz/notes/down?uuid=" + PreferenceUtils.getUuid(context.getApplicationContext()) + "&notesId=" + noteBean.getNotesId();
        ((BaseActivity) context).showLoading();
        // Downloads the voice note's audio over GET, with uuid and notesId as query parameters and
        // the URL passed through URLUtils.rewrite. On success the bytes go to a new file, the path
        // is saved on the bean and in the database, and the file plays at once.
        AsyncHttpClient client = new AsyncHttpClient();

        // BinaryHttpResponseHandler checks the response Content-Type against this list and sends
        // any other type to onFailure.
        final String[] mAllowedContentTypes = new String[]{
                "application/octet-stream",
                "application/json;charset=ISO-8859-1",
                "text/html;charset=UTF-8"
        };
        client.get(URLUtils.rewrite(netUrl), new BinaryHttpResponseHandler(mAllowedContentTypes) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            // Writes into the same folder as noteDir and creates it again if it is missing.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // 获取音频下载路径
                String filePath = android.os.Environment.getExternalStorageDirectory().getPath() + "/mibelix";
                File dirFile = new File(filePath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The file is named after the current date-time from DateUtils. A download whose
                // name matches an existing file deletes and replaces that file.
                filePath = filePath + "/" + DateUtils.getCurrentDateTimeCn() + ".3pg";
                ((BaseActivity) context).hideLoading();
                File file = new File(filePath);

                try {
                    if (file.exists()) {
                        // 删除同名音频
                        file.delete();
                    }
                    file.createNewFile();
                    // The whole response body is written in one call.
                    OutputStream output = new FileOutputStream(file);
                    output.write(binaryData);
                    output.close();

                    // save file name to note bean then save it to db
                    noteBean.setNotesFile(filePath);
                    try {
                        DbHelper.getInstance(context).getDbUtils().save(noteBean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // playing the audio from file just download from internet
                    playAudio(filePath);

                } catch (IOException e) {
                    // A write failure is only logged, and nothing is played.
                    e.printStackTrace();
                }
            }

            // Hides the overlay and logs the error and any response headers.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                ((BaseActivity) context).hideLoading();
                Log.e("failed", error.getMessage());
                Log.e("note_download", error.toString());
                if (headers != null) {
                    for (Header header: headers) {
                        Log.i("note_download", header.getName() + " / " + header.getValue());
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    // 291: 录音计时；292: 播放倒计时
    public Handler handler = new Handler() {
        // Created when the fragment object is built. Message 291 counts recording seconds and
        // relabels row 0. Message 292 updates the playback countdown on playingText.
        @Override
        public final void handleMessage(Message what) {
            switch ((what.what)) {
                // The first tick binds row 0 as the recording row, locks its text, and makes a tap
                // on the row stop and upload the recording.
                case 291:
                    ++recordSeconds;
                    if (null == recordingItem) {
                        recordingItem = noteAdapter.getItemView(0);
                        recordingText = (MyEnableEditText) recordingItem.findViewById(R.id.note_content);
                        recordingText.setTouchEnabled(false);
                        recordingText.setText("正在录音");
                        recordingItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (recording) {
                                    recordingItem = null;
                                    recording = false;
                                    stopTimers();
                                    if (null != recorder) {
                                        recorder.stop();
                                        recorder.release();
                                        recorder = null;
                                        if (null != recordingText) {
                                            Date date = new Date();
                                            String timeText = dateFormat.format(date);
                                            recordingText.setText(timeText);
                                        }
                                    }

                                    if (recordSeconds > 0) {
                                        final File file = new File(audioPath);

                                        ((BaseActivity) context).showLoading();
                                        final HashMap<String, Object> params = new HashMap<String, Object>();
                                        params.put("uuid", PreferenceUtils.getUuid(context
                                                .getApplicationContext()));
                                        params.put("myfiles", file);
                                        new AsyncTask() {
                                            protected void onPostExecute(Object result) {
                                                ((BaseActivity) context).hideLoading();
                                                final String rsp = (String) result;
                                                if (!TextUtils.isEmpty(rsp)) {
                                                    try {
                                                        JSONObject response = new JSONObject(rsp);
                                                        if (response.has("status")) {
                                                            String status = response.getString("status");
                                                            if ("000000".equals(status)) {
                                                                if (response.has("detail")) {
                                                                    JSONObject detail = response.getJSONObject("detail");
                                                                    if (detail.has("notesId")) {
                                                                        String notesId = detail.getString("notesId");
                                                                        audioPath = "";

                                                                        noteParam.getNotes().get(0).setNotesId(notesId);
                                                                        noteAdapter.notifyDataSetChanged();

                                                                        try {
                                                                            DbHelper.getInstance(context).getDbUtils().save(noteParam.getNotes().get(0));
                                                                        } catch (DbException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                if (response.has("desc")) {
                                                                    String desc = response.getString("desc");
                                                                    CommonUtils.showToast(desc);
                                                                    return;
                                                                } else {
                                                                    CommonUtils.showToast("上传出错");
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            protected void onPreExecute() {
                                                super.onPreExecute();
                                            }

                                            @Override
                                            protected Object doInBackground(Object[] args) {
                                                Log.i("url_request", "myfiles:" + file.getName());
                                                Log.i("url_request", "url:https://www.notes-service.example/gs/common/addaudio");
                                                String result = HttpUtils.doUpload("https://www.notes-service.example/gs/common/addaudio", params);
                                                Log.i("url_response", "result:" + result);
                                                return result;
                                            }
                                        }.execute(0);
                                        recordSeconds = 0;
                                    }
                                }
                            }
                        });
                    }
                    if (recordingText != null) {
                        // Shows the label followed by the tick count. For example, after five
                        // ticks recordSeconds is 5.
                        recordingText.setText( "正在录音 " + recordSeconds);
                    }
                    // At 120 ticks of one second each (about two minutes), recording stops and
                    // uploads on its own. recordSeconds is 120 here, so the upload check always
                    // passes.
                    if (recordSeconds == 120) {
                        recordingItem = null;
                        recording = false;
                        stopTimers();
                        if (null != recorder) {
                            recorder.stop();
                            recorder.release();
                            recorder = null;
                            if (null != recordingText) {
                                Date date = new Date();
                                String timeText = dateFormat.format(date);
                                recordingText.setText(timeText);
                            }
                        }

                        if (recordSeconds > 0) {
                            final File file = new File(audioPath);

                            ((BaseActivity) context).showLoading();
                            final HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("uuid", PreferenceUtils.getUuid(context
                                    .getApplicationContext()));
                            params.put("myfiles", file);
                            new AsyncTask() {
                                protected void onPostExecute(Object result) {
                                    ((BaseActivity) context).hideLoading();
                                    final String rsp = (String) result;
                                    if (!TextUtils.isEmpty(rsp)) {
                                        try {
                                            JSONObject response = new JSONObject(rsp);
                                            if (response.has("status")) {
                                                String status = response.getString("status");
                                                if ("000000".equals(status)) {
                                                    if (response.has("detail")) {
                                                        JSONObject detail = response.getJSONObject("detail");
                                                        if (detail.has("notesId")) {
                                                            String notesId = detail.getString("notesId");
                                                            audioPath = "";

                                                            noteParam.getNotes().get(0).setNotesId(notesId);
                                                            noteAdapter.notifyDataSetChanged();

                                                            try {
                                                                DbHelper.getInstance(context).getDbUtils().save(noteParam.getNotes().get(0));
                                                            } catch (DbException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (response.has("desc")) {
                                                        String desc = response.getString("desc");
                                                        CommonUtils.showToast(desc);
                                                        return;
                                                    } else {
                                                        CommonUtils.showToast("上传出错");
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }

                                @Override
                                protected Object doInBackground(Object[] args) {
                                    Log.i("url_request", "myfiles:" + file.getName());
                                    Log.i("url_request", "url:https://www.notes-service.example/gs/common/addaudio");
                                    String result = HttpUtils.doUpload("https://www.notes-service.example/gs/common/addaudio", params);
                                    Log.i("url_response", "result:" + result);
                                    return result;
                                }
                            }.execute(0);
                            recordSeconds = 0;
                        }
                        // Tells the user the recording stopped because it reached the maximum
                        // length.
                        Toast.makeText(context, "录音由于已超过最长时间，自动停止！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Shows the remaining seconds as duration/1000 + 1 - playedSeconds, padded to two
                // digits. For a 5400 ms clip, the first tick gives 5 + 1 - 1 = 5, shown as
                // "00:05", then "00:04", and so on.
                case 292:
                    if (playingText != null) {
                        playingText.getId();
                        playedSeconds++;
                        int duration = SoundPlayer.getInstance().getDuration();
                        String seconds = String.format("%02d", duration/1000+1-playedSeconds);
                        playingText.setText( "正在播放... 00:" + seconds );
                    }
                    break;
            }
        }
    };

    /**
     * Called by the adapter. It plays the loaded move sound at full volume on both channels, with
     * priority 0, no loop and normal speed.
     */
    @Override
    public final void playMoveSound() {
        soundPool.play(moveSoundId, 1, 1, 0, 0, 1);
    }
}
