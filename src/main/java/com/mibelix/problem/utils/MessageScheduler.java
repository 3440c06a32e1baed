/*
 * Singleton that posts MessageBean items to a Handler, timed a few minutes before each item's
 * create_time. getInstance builds the one instance from the first context and handler it receives.
 * scheduleMessages refills the tracked list and, for each bean, posts a what=0 Message carrying
 * the bean, delayed until k minutes before its create_time. It also records that Message in
 * messagesById under msg_id. cancelAll drops everything pending on the handler and clears the
 * list.
 */
package com.mibelix.problem.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mibelix.problem.net.bean.response.MessageBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageScheduler {
    private static MessageScheduler instance;
    private Context context;
    private Handler handler;
    private final List<MessageBean> scheduledMessages = new ArrayList<>();
    /**
     * Keyed by msg_id, so a duplicate id keeps only the latest Message. Entries are not removed by
     * scheduleMessages or cancelAll.
     */
    private final Map<String, Message> messagesById = new HashMap<>();

    // 按创建时间排序
    public Comparator<MessageBean> comparator  = new Comparator<MessageBean>() {
        @Override
        public int compare(MessageBean message1, MessageBean message2) {
            // Orders beans ascending by the compareTo of their create_time values.
            return message1.getCreate_time().compareTo(message2.getCreate_time());
        }
    };

    // Private constructor to prevent instantiation
    private MessageScheduler(Context context,
                             Handler handler) {
        // Keeps the application context so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    /**
     * Arguments only matter on the first call; later calls get the instance bound to the first
     * handler, whatever handler they pass.
     */
    public static MessageScheduler getInstance(Context context, Handler handler) {
        if (instance == null) {
            synchronized (MessageScheduler.class) {
                if (instance == null) {
                    instance = new MessageScheduler(context, handler);
                }
            }
        }
        return instance;
    }

    public final void scheduleMessages(List<MessageBean> books) {
        if (books != null) {
            Log.e("books:",books.toString());
            // Only the list is reset; messages posted by an earlier call stay queued on the
            // handler unless cancelAll runs first.
            scheduledMessages.clear();
            int k =6;
            for (int index = 0;index<books.size();index++) {
                 MessageBean book = books.get(index);
                Calendar cal = Calendar.getInstance();
                int startHour = cal.get(Calendar.HOUR_OF_DAY);
                int startMin = cal.get(Calendar.MINUTE);
                int startSec = cal.get(Calendar.SECOND);
                Date date = new Date();
                // 提前 k 分钟发送
                int bookTime = (int) (Long.valueOf(book.getCreate_time()) / (1000 * 60) - k);
                int nowTime = (int)(date.getTime()/(1000 * 60));
                synchronized (MessageScheduler.class) {
                    // what=0 and obj=book, so the receiving handler reads the bean from msg.obj.
                    Message msg= handler.obtainMessage(0, book);
                    scheduledMessages.add(book);
                    messagesById.put(book.getMsg_id(), msg);
                    // A target minute already in the past gives a negative delay, which Handler
                    // treats as zero, so the message is delivered at once.
                    handler.sendMessageDelayed(msg,((bookTime - nowTime) * 1000 * 60  - startSec));
                    }
            }
        }
    }

    public final void cancelAll() {
        // A null token removes every pending callback and message on this handler, including ones
        // not posted by this class.
        handler.removeCallbacksAndMessages(null);
        scheduledMessages.clear();
    }

}
