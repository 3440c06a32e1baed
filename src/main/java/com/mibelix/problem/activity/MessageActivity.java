/*
 * Shows one message passed in through the intent and marks it read on the server. The MessageBean
 * extra fills the time, content and sender views. The read request is sent once per onCreate, with
 * the message id as its only argument.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.MessageBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    private MessageBean message;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @ViewInject(R.id.tv_time)
    private TextView timeView;
    @ViewInject(R.id.tv_content)
    private TextView contentView;
    @ViewInject(R.id.tv_from)
    private TextView senderView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        titleText.setText("消息详情");
        // A missing extra gives null, which skips both filling the views and the read request.
        message = (MessageBean) getIntent().getSerializableExtra("key_MessageActivity_data");
        if (message != null) {
            if (!TextUtils.isEmpty(message.getCreate_time())) {
                // The raw create_time string goes through CommonUtils.formatDateTime; an empty
                // value leaves the time view as the layout defines it.
                timeView.setText(CommonUtils.formatDateTime(message.getCreate_time()));
            }
            if (!TextUtils.isEmpty(message.getContent())) {
                contentView.setText(message.getContent());
            }
            // A message with no sender name is labelled as a system notice instead.
            if(!TextUtils.isEmpty(message.getUname())){
                senderView.setText(message.getUname());
            }else{
                senderView.setText("系统通知");
            }

            //设置已读
            HttpUtils.getInstance().post(false, getApplicationContext(), "https://www.service.example/gs/biz/employee/setMessageRead",
                    RequestJsonBuilder.getInstance(getApplicationContext()).buildSetMessageReadJson(message.getMsg_id()),
                    new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MessageActivity.this) {
                        @Override
                        protected void onEvent(Event event) {
                            // Success needs no screen change. Only a failure is reported, and the
                            // screen stays open either way.
                            if (event.isSuccess()) {

                            } else {
                                CommonUtils.showEventMessage(event);
                            }
                        }
                    });
        }

    }

}
