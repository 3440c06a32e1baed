package com.mibelix.problem;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.request.ItemNoteContentParam;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UploadNoteService extends IntentService {
    /**
     * These fields are set by the two-argument constructor; on the started instance noteId comes
     * from the intent and context stays null.
     */
    private String noteId;
    private Context context;

    public UploadNoteService() {
        super("UploadNoteService");
    }

    //创建时即启动服务
    public UploadNoteService(Context context, String noteId) {
        super("UploadNoteService"); // UploadNoteService是该类名
        this.context = context;
        this.noteId = noteId;
        // startService has the system create its own instance through the no-argument constructor,
        // so noteId goes to it in the intent; context stays unset on that instance.
        context.startService(new Intent(context, UploadNoteService.class).putExtra("noteId", noteId));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            noteId = intent.getStringExtra("noteId");
            //发送HTTP请求
            HttpUtils.getInstance().post(true,this,"https://api.server.example/gs/biz/notes/add",RequestJsonBuilder.getInstance(this).buildAddNoteJson("0",noteId),
                    new MyResponseHandler<ItemNoteContentParam>(new ItemNoteContentParam(),false, (BaseActivity) context) {
                @Override
                protected void onEvent(Event event) {
                    // Only failures are reported; a successful upload gives no feedback.
                    if (!event.isSuccess()){
                        CommonUtils.showEventMessage(event);
                    }
                }
            });
        }
    }

}
