/*
 * Keeps static handles to itself and its context, set in onCreate before any screen runs, plus
 * static slots for the signed-in user that other code fills. The signed-in user is also stored in
 * the default shared preferences under "KEY_LOGIN_USER". hasNoWeekTarget reads it from there, and
 * clearUserData removes it along with the login token and the static user fields.
 */
package com.mibelix.problem.activity;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.mibelix.problem.net.bean.response.LoginBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * The application: holds the application-wide context and user state the screens read.
 */
public class MibelixApplication extends Application {

	public static MibelixApplication instance;
	/**
	 * appContext, context and application all hold the same application context.
	 */
	public static Context appContext;
	public static Context context;
	public static Context application;
	public static LoginBean loginUser;
	public static LoginBean userInfo;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		context = appContext;
		application = appContext;
		// The image loader is set up once here with default settings, so screens can load images
		// without their own setup.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** Managers keep no week or month goals: true while the signed-in user is one. */
	public boolean hasNoWeekTarget() {
		// This reads the stored copy rather than loginUser, so with nobody saved it returns false.
		LoginBean user = PreferenceUtils.getObject(this, "KEY_LOGIN_USER", LoginBean.class);
		return user != null && user.isManager();
	}

	public void exitApp() {
		CommonUtils.cancelToast();
	}

	/** Forgets the signed-in user: the saved user, the login token and the cached departments. */
	public void clearUserData() {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.remove("KEY_LOGIN_USER").remove("uuid").commit();
		loginUser = null;
		userInfo = null;
		// A fresh empty list replaces the cached departments rather than clearing the old list
		// object.
		AppConstants.nodeList = new ArrayList<>();
	}

	public static MibelixApplication getInstance() {
		return instance;
	}

	/** The chat account signed in last (the older screens set it after the chat login). */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
