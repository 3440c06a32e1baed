/*
 * Base for the app's dialogs. It builds them with the ShareDialog theme and, in onCreate, makes
 * the window fill the screen centered, sets the enter/exit animation style and pans content when
 * the soft keyboard opens. Subclasses call super.onCreate, then setContentView, and may then call
 * dismissOnContentClick. They read the callback a caller set through setCallback.
 */
package com.mibelix.problem.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mibelix.problem.R;

/**
 * 功能描述: 对话框基类，默认在onCreate中添加了居中的全屏属性；提供点击内容视图关闭对话框的方法；
 */
public abstract class BaseDialog extends Dialog {

    protected CategoryCallback callback;
    /**
     * Kept for subclasses, which pass it to requests and cast it to an activity.
     */
    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置宽高为全屏
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The attributes are changed on the object from getAttributes and only take effect through
        // setAttributes below.
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        //显示动画
        getWindow().setWindowAnimations(R.style.ConfirmDialogAnimstyle);
        //软键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * May stay null; subclasses check before calling it.
     */
    public final void setCallback(CategoryCallback callback) {
        this.callback = callback;
    }

    /**
     * 点击 dialog_content 视图时关闭对话框；
     * 常使用在子类onCreate()方法中设置contentView之后调用
     */
    protected final void dismissOnContentClick() {
        // Before setContentView, or in a layout without dialog_content, this finds nothing and no
        // listener is set.
        View content = findViewById(R.id.dialog_content);
        if (content != null) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 回调接口
     */
    public interface CategoryCallback {
        /**
         * Subclasses call this after a successful add, just before dismissing.
         */
        void onConfirmed();
    }

}
