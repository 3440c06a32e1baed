/*
 * Handles a timed broadcast for one note reminder. It loads the reminder row that matches both the
 * note id and the logged-in user, and if one exists it shows a notification using the cue tone
 * chosen in preferences. It then counts the reminder down. When the count runs out the row is
 * deleted; otherwise the lower count is saved, the next remind time is worked out from the
 * interval extra, and the updated note is posted on EventBus.
 */
package com.mibelix.problem.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mibelix.problem.AlertSoundSettingActivity;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.MainActivity;
import com.mibelix.problem.bean.AlertSetEvent;
import com.mibelix.problem.db.DbHelper;
import com.mibelix.problem.net.bean.NoteAlertBean;
import com.mibelix.problem.net.bean.request.newItemNoteContentParam;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * @Description:定时广播
 */
@SuppressWarnings("deprecation")
public class AutoReceiver extends BroadcastReceiver {
    private Context context;

    /**
     * 接收广播处理
     */
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String noteid = intent.getStringExtra("NoteId");
        // Interval in minutes, as the next-time sum below shows; it is 1000 when the extra is
        // absent.
        int alertInterval=intent.getIntExtra("alertIntervals",1000);
        // Index into AlertSoundSettingActivity.soundResIds; 0 selects the first sound when nothing
        // was saved.
        int index=context.getSharedPreferences("note_setting_value", Context.MODE_PRIVATE).getInt("note_setting_cuetone", 0);

        // Stays -1 when no row could be read, including after a DbException, which skips the
        // notification block below.
        int frequency = -1; //提示次数

        NoteAlertBean alertBean=null;
        try {
            LoginBean loginBean = PreferenceUtils.getObject(context.
                    getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
            alertBean = DbHelper.getInstance(context).getDbUtils().findFirst(
                    Selector.from(NoteAlertBean.class).where("notesId", "=", noteid)
                            .and("userId","=",loginBean.getUserid())
            );
            // No reminder exists for this note and user, so nothing is shown or changed.
            if (alertBean==null){
                return;
            }
            frequency=alertBean.getFrequency();
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        if (frequency >= 0) {
            // 获取string数据
            String content = intent.getStringExtra("Content");
            Intent notificationIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);

            // 创建Notification
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.logo)
                    .setTicker("您有便签提醒，请注意查看！")
                    .setContentTitle("便签提醒")
                    .setContentText(content)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent)
                    .setNumber(1)
                    .getNotification();
            // This assignment replaces any flags the builder set, and auto-cancel removes the
            // notification when it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.sound = Uri.parse("android.resource://" +
                    context.getPackageName() + "/" + AlertSoundSettingActivity.soundResIds[index]);

            // 发送Notification
            NotificationManager manager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the fixed id 1, so a later reminder replaces one that is still showing.
            manager.notify(1, notification);
            // The stored count is the number of repeats left. A count of 0 becomes -1 here and the
            // row is deleted, while 2 becomes 1 and is saved.
            if (-1 == --frequency) {   //删除提醒记录
                try {
                    // Matches on note id alone, whereas the lookup above also filtered by user.
                    DbHelper.getInstance(context).getDbUtils().
                            delete(NoteAlertBean.class, WhereBuilder.b("notesId", "=", noteid));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            } else {
                alertBean.setFrequency(frequency);
                try {
                    DbHelper.getInstance(context).getDbUtils().update(alertBean, WhereBuilder.b("notesId", "=", noteid),"frequency");
                    // The next time is now plus the interval plus five seconds, cut to yyyy-MM-dd
                    // HH:mm; an interval of 10 at 09:00:00 gives 09:10. The update above wrote
                    // only the frequency column, so this time travels in the event rather than in
                    // the row.
                    alertBean.setRemindTime(DateUtils.formatTimestamp(new Date().getTime()+(alertInterval * 60*1000)+5*1000).substring(0,16));
                    newItemNoteContentParam.NotesBean notesBean=new newItemNoteContentParam.NotesBean();
                    notesBean.setNotesContent(alertBean.getNotesContent());
                    notesBean.setNotesId(alertBean.getNotesId());
                    notesBean.setNotesStatus(alertBean.getNotesStatus());
                    notesBean.setRemindTime(alertBean.getRemindTime());
                    notesBean.setCirculation(alertBean.getCirculation());
                    notesBean.setUserId(Integer.valueOf(alertBean.getUserId()));
                    EventBus.getDefault().post(new AlertSetEvent(true,notesBean));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
