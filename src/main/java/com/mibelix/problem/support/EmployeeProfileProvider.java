package com.mibelix.problem.support;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.MibelixApplication;
import com.mibelix.problem.bean.MyInfoBean;
import com.mibelix.problem.bean.QueryType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.utils.ImageLoadHelper;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Supplies chat avatars and display names by fetching each employee's profile from the server and
 * writing it into the given view. Each call records which employee a view was last asked for, and
 * a response is applied only if the view still maps to that employee, so a view reused for another
 * user keeps the newer result. The two maps are static, so every instance shares them. They hold
 * views as weak keys, which lets detached views be collected, and are wrapped as synchronized
 * maps.
 */
public final class EmployeeProfileProvider implements EaseUI.EaseUserProfileProvider {

	private static final Map<View, String> headRequests = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private static final Map<View, String> nameRequests = Collections.synchronizedMap(new WeakHashMap<View, String>());

	@Override
	public EaseUser getUser(String username) {
		// Always returns null, so user details come only through setHead and setName.
		return null;
	}

	@Override
	public void setHead(String username, final View imageView) {
		// Every "yyb" in the name is removed, for example "yyb1024" gives "1024", undoing the
		// prefix ImLoginHelper adds.
		final String employeeid = username.replace("yyb", "");
		// Overwrites any earlier employee recorded for this view, which makes older in-flight
		// responses for it stale.
		headRequests.put(imageView, employeeid);

		HttpUtils httpUtils = HttpUtils.getInstance();
	    final Context context = MibelixApplication.instance.getApplicationContext();
		httpUtils.post(false, context, "https://www.app-server.example/gs/biz/employee/viewEmployee", RequestJsonBuilder
        		.getInstance(context).buildViewEmployeeJson(QueryType.PERSONNAL.getType(),employeeid), new MyResponseHandler<MyInfoBean>(new MyInfoBean(), false, null){
                @Override
                protected void onEvent(Event event) {
                	if(event.isSuccess()){
                		MyInfoBean bean = (MyInfoBean) event.getReturnParamAtIndex(0);
                		// Applied only to an ImageView whose latest request is still this
                		// employee; a failed request leaves the view as it was.
                		if(bean!=null && imageView instanceof ImageView && employeeid.equals(headRequests.get(imageView))){
                			// An empty or null head image path falls back to the default user
                			// icon.
                			if(TextUtils.isEmpty(bean.getHeadimg())){
                				((ImageView)imageView).setImageResource(R.drawable.user_icon);
                			}else {
                				ImageLoadHelper.displayImage(bean.getHeadimg(), (ImageView)imageView);
                			}
                		}
                	}
                }
		});
	}

	@Override
	public void setName(String username, final View textView) {
		final String employeeid = username.replace("yyb", "");
		// Follows the same latest-request rule as setHead, kept in a separate map so a view's name
		// and head requests do not overwrite each other.
		nameRequests.put(textView, employeeid);

		HttpUtils httpUtils = HttpUtils.getInstance();
		httpUtils.post(false,MibelixApplication.instance.getApplicationContext(),  "https://www.app-server.example/gs/biz/employee/viewEmployee", RequestJsonBuilder
        		.getInstance(MibelixApplication.instance.getApplicationContext()).buildViewEmployeeJson(QueryType.PERSONNAL.getType(),employeeid), new MyResponseHandler<MyInfoBean>(new MyInfoBean(), false, null){
                @Override
                protected void onEvent(Event event) {
                	if(event.isSuccess()){
                		MyInfoBean bean = (MyInfoBean) event.getReturnParamAtIndex(0);
                		// The name is set only on a TextView still mapped to this employee.
                		if(bean!=null && textView instanceof TextView && employeeid.equals(nameRequests.get(textView))){
                			((TextView)textView).setText(bean.getEmployee_name());
                		}
                	}
                }
		});
	}

}
