/*
 * Chat screen built on the EaseUI chat fragment, which also serves as its own listener. It takes
 * the title from the fragment arguments and opens the group details screen for chatType 2. It also
 * sends a picked video, with a generated JPEG thumbnail, or a picked file. Most listener hooks
 * keep the base behaviour by returning false or null, or by doing nothing.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mibelix.problem.utils.CommonUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;

public final class MyChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener{

    /**
     * Request codes that onActivityResult checks. A picker started with one of them must return
     * RESULT_OK with its data before a message is sent.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private boolean isRobot;

    @Override
    protected void registerExtendMenuItem() {
        //use the menu in base class
        super.registerExtendMenuItem();
    }


    @Override
    protected void setUpView() {
        // Registers this fragment as its own listener before the base view setup runs.
        setChatFragmentListener(this);
        super.setUpView();
        // set click listener
        super.titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When this chat is the only activity in its task, the main screen is started
                // first, so finishing the chat does not leave the app with no screen.
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });
        // A missing or empty name keeps the title that the base setup set.
        String string = fragmentArgs.getString("key_MyChatFragment_name");
        if (!TextUtils.isEmpty(string)) super.titleBar.setTitle(string);
        if (chatType == 1) super.titleBar.setRightLayoutVisibility(View.GONE);
    }



    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if(isRobot){
            //设置消息extension
            message.setAttribute("em_robot_message", isRobot);
        }
    }



    @Override
    public void onEnterToChatDetails() {
        // Only chatType 2 opens a details screen; other chat types ignore the request. Without a
        // network connection, the user gets a toast and nothing opens.
        if (chatType == 2) {
            if (!EaseCommonUtils.isNetWorkConnected(getActivity())) {
                CommonUtils.showToast("无网络，请稍后重试");
                return;
            }

            // toChatUsername is passed as the group id. Result code 13 is not handled in
            // onActivityResult below, which acts only on 11 and 12.
            startActivityForResult(
                    new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername),
                    13);
        }
    }

    @Override
    public void onAvatarClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // 消息框点击事件，返回false不拦截

        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // 消息框长按
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {



        // Returning false leaves every extend-menu click to the base fragment.
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        //设置自定义chatrow提供者
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base fragment handles the result first; this override then acts only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VIDEO: //发送选中的视频
                    if (data != null) {
                        // The picker supplies the duration under "dur", which is 0 if absent, and
                        // the local video path under "path".
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file name ends with the current time in milliseconds, so
                        // each video gets its own file in the image directory.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            // ThumbnailUtils returns null when no thumbnail can be made. The
                            // compress call then throws, the catch only prints the trace, and no
                            // video message is sent.
                            Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                            // The stream is closed before sending, so the thumbnail file is
                            // complete when its path goes into the message.
                            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_FILE: //发送选中的文件
                    if (data != null) {
                        // A file result without a URI is dropped without any message to the user.
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
