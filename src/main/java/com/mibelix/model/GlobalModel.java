/*
 * Holds app-wide state in one lazily created instance. That state covers the server address, the
 * user, two stored activities, a registration flag, the current Event and Line lists, and a
 * vertical offset for centering buttons. Callers reach it through getInstance and read or replace
 * each value with its getter and setter.
 */
package com.mibelix.model;

import android.app.Activity;
import android.content.Context;

import com.mibelix.util.L;
import com.mibelix.view.Event;
import com.mibelix.view.Line;

import java.util.List;

public class GlobalModel {
    private static GlobalModel gm;
    
    private String serverIp;
    private User user;
    private Activity lastActivity;
    private Activity lastActivity2;
    public static int MAXBUTTONLENGTH=560;
    /**设定button居中的第一个button的margintop值*/
    private int adjustValue=0;
    private boolean isRegist;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static GlobalModel getInstance(){
        if(gm==null){
            gm=new GlobalModel();
            return gm;
        }else{
            return gm;
        }
    }

	public int getAdjustValue() {
		return adjustValue;
	}

	/**
	 * The context must be an Activity, or the cast throws. The offset is half of displayHeight
	 * minus MAXBUTTONLENGTH times density, read from L.ScreenConstant after L.getScreenConstant.
	 * For example, 1280 and 2.0 give (1280 - 1120) / 2 = 80, and a shorter screen gives a negative
	 * value.
	 */
	public void setAdjustValue(Context context) {
		L.getScreenConstant((Activity)context);
		int adjustValue = (int)((L.ScreenConstant.displayHeight-MAXBUTTONLENGTH*L.ScreenConstant.density)/2.0);
		this.adjustValue = adjustValue;
	}
    private List<Event> currentEventList;
    private List<Line> currentLineList;
    public List<Event> getCurrentEventList() {
		return currentEventList;
	}

	public void setCurrentEventList(List<Event> currentEventList) {
		this.currentEventList = currentEventList;
	}

	public List<Line> getCurrentLineList() {
		return currentLineList;
	}

	public void setCurrentLineList(List<Line> currentLineList) {
		this.currentLineList = currentLineList;
	}

	public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Activity getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(Activity lastActivity) {
        this.lastActivity = lastActivity;
    }

    public Activity getLastActivity2() {
        return lastActivity2;
    }

    public void setLastActivity2(Activity lastActivity2) {
        this.lastActivity2 = lastActivity2;
    }

    public boolean isRegist() {
        return isRegist;
    }

    public void setRegist(boolean isRegist) {
        this.isRegist = isRegist;
    }

}
