/*
 * Shows one task passed in the launching intent, with its target title and planned time, and lists
 * that task's comments below, where the user can also post new ones. onCreate reads the intent
 * extras, fills the header views, attaches a CommentAdapter over the comments list, then calls
 * loadComments to fetch the comments from the server. The submit button posts the typed text. On
 * success it clears the input and calls loadComments again so the new comment appears; on failure
 * it shows the event's message. Both requests send the same task id, so task must be set before
 * loadComments runs.
 */
package com.mibelix.problem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.text.TextUtils;

import com.mibelix.problem.adapter.CommentAdapter;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.CommentBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.TaskBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 *任务评价
 */
@ContentView(R.layout.activity_task_pingjia)
public class TaskPingjiaActivity extends BaseActivity {

	/**
	 * Read on each submit click, and cleared only after the server confirms that the comment was
	 * added.
	 */
	@ViewInject(R.id.ed_task_pingjia)
	EditText commentInput; // 输入评价的文本框

	@ViewInject(R.id.tv_show_target)
	private TextView targetView; // 目标标题
	@ViewInject(R.id.tv_task_name)
	private TextView taskNameView; // 任务名
	@ViewInject(R.id.tv_task_time)
	private TextView taskTimeView; // 任务计划时间

	@ViewInject(R.id.btn_pingjia_submit)
	private Button submitButton; // 提交评价按钮
	@ViewInject(R.id.list_view)
	private ListView listView; // 评价列表

	/**
	 * Built in onCreate over the comments list; loadComments later replaces its rows with server
	 * data through replaceComments.
	 */
	private CommentAdapter commentAdapter; // 评价适配器
	private LoginBean loginUser; // 存放登录信息
	Context context;
	/**
	 * Taken from the intent extra in onCreate; its task id goes into both the list request and the
	 * add request.
	 */
	TaskBean task;
	private List<CommentBean> comments = new ArrayList<CommentBean>(); // 评论列表

	/**
	 * Formats millisecond timestamps to minute precision in the device's default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String startTimeText;
	private String finishTimeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// initTitleBar runs first, and titleText is only set at the end of onCreate.
		initTitleBar();
		loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);

		// 目标和任务信息
		Intent intent = getIntent();
		// The cast needs the caller to have put a TaskBean under this key.
		task = (TaskBean) intent.getSerializableExtra("TaskPingjiaActivity_data");// 要评价的任务
		String targetTitle = intent.getStringExtra("TaskPingjiaActivity_position");//对应的目标
		targetView.setText(targetTitle);
		taskNameView.setText(task.getTask_name());
		// 时间
		if(null != task){
			// Long.valueOf parses the string as milliseconds since the epoch; a non-numeric string
			// throws NumberFormatException.
			startTimeText = dateFormat.format(new Date(Long.valueOf(task.getStart_time())));
			finishTimeText = dateFormat.format(new Date(Long.valueOf(task.getFinish_time())));
		}
		taskTimeView.setText(dateFormat.format(new Date(Long.valueOf(task.getTask_time()))));

		// 评价列表
		commentAdapter = new CommentAdapter(context, comments);
		// Avatars are hidden before the adapter is attached, so the first rows are already drawn
		// without them.
		commentAdapter.hideAvatars();
		listView.setAdapter(commentAdapter);
		// The adapter starts out empty, and this first request fills it.
		loadComments(); // 加载评价列表

		//发送评论按钮
		submitButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 增加评论
				final String msg = commentInput.getText().toString();
				// isEmpty is true for null or zero-length text; whitespace-only text such as "  "
				// passes and is sent.
				if (TextUtils.isEmpty(msg)) {
					Toast.makeText(getApplicationContext(),"评论内容为空",Toast.LENGTH_SHORT).show();
					return;
				} else {
					//发送HTTP请求：增加评价
					HttpUtils.getInstance().post(false ,context, "https://api.server.example/gs/biz/comment/add", RequestJsonBuilder.getInstance(context).buildAddCommentJson("2",task.getTask_id(),msg),
							new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(),false,TaskPingjiaActivity.this){
								@Override
								protected void onEvent(Event event) {
									// The new comment is not inserted locally; clearing the input
									// and reloading the whole list makes it appear.
									if (event.isSuccess()){
										commentInput.setText("");
										loadComments();
									}
									else {
										CommonUtils.showEventMessage(event);
									}
								}
							});
				}
			}
		});

		titleText.setText("任务评论");
	}

	/**
	 * 获取评论列表
	 */
	final void loadComments(){
		// Posts the list request for this task. onEvent takes return param 0 as the comment list
		// and replaces the adapter's contents, so each call refreshes the list rather than
		// appending to it.
		HttpUtils.getInstance().post(false, context,"https://api.server.example/gs/biz/comment/list", RequestJsonBuilder.getInstance(context).buildListCommentJson("2",task.getTask_id()),
				new MyResponseHandler<CommentBean>(new CommentBean(),false,this) {
					@Override
					protected void onEvent(Event event) {
						if (event.isSuccess()){
							List<CommentBean> commentBeans = (List<CommentBean>) event.getReturnParamAtIndex(0);
							// A null list leaves the rows currently shown unchanged.
							if (commentBeans != null){
								commentAdapter.replaceComments(commentBeans);
							}
						}
						else {
							CommonUtils.showEventMessage(event);
						}
					}
				});
	}
}
