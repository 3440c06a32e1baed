/*
 * Chat screen that keeps messages only in an in-memory list shown through ChatMsgAdapter. Tapping
 * send wraps the typed text in a ChatMsgBean with a fixed sender name and the current time,
 * appends it, and refreshes the list. No network call is made, so the messages exist only while
 * this activity does. A TextWatcher shows the send button only while the input has text, and the
 * right title button opens TalkDetailActivty.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.ChatMsgAdapter;
import com.mibelix.problem.bean.ChatMsgBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_talk_layout)
public class TalkActivty extends BaseActivity {
    @ViewInject(R.id.listview)
    ListView messageList;
    @ViewInject(R.id.voice_edit)
    EditText inputView;
    @ViewInject(R.id.sendBt)
    Button sendButton;

    private ChatMsgAdapter adapter;

    /**
     * The adapter holds this same list, so adding to it followed by notifyDataSetChanged is what
     * updates the screen.
     */
    private List<ChatMsgBean> messages = new ArrayList<ChatMsgBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        titleView.setText("聊天");
        rightView.setVisibility(View.VISIBLE);

        adapter = new ChatMsgAdapter(this, messages);
        messageList.setAdapter(adapter);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is hidden when the field is empty, so a message normally has at least
                // one character when it is sent.
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.talk_bt, R.id.talk_title_right, R.id.sendBt})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.sendBt:
                String content = inputView.getText().toString();
                // Name, empty image URL and the true message type are the same for every message
                // created here; only the date and text vary.
                ChatMsgBean chatMsgBean = new ChatMsgBean();
                chatMsgBean.setName("小智");
                chatMsgBean.setImgUrl(null);
                // The timestamp is the send moment, formatted with the device's default locale.
                chatMsgBean.setDate(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
                chatMsgBean.setMessage(content);
                chatMsgBean.setMsgType(true);

                messages.add(chatMsgBean);
                adapter.notifyDataSetChanged();
                // Clears the input, which fires the TextWatcher and hides the send button again.
                inputView.setText("");
                // Scrolls to the new last row; this runs after notifyDataSetChanged, so the count
                // already includes the added message.
                messageList.setSelection(messageList.getCount() - 1);
                break;
            case R.id.talk_title_right:
                Intent intent = new Intent(TalkActivty.this, TalkDetailActivty.class);
                startActivity(intent);
                break;
        }
    }
}
