/*
 * Shared helpers for the app's screens. Messages are shown through one reused Toast, and the class
 * builds dropdown lists (industries, years, months, weeks) and department tree nodes. Year and
 * month strings become yyyy-MM-dd period bounds by stepping back from the first day of the
 * following period. It also sums KPI scores and weights, drops report entries that repeat a month
 * or time value, checks the stored login for a manager position, and joins document names or ids.
 */
package com.mibelix.problem.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.MibelixApplication;
import com.mibelix.problem.bean.DocBean;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.KpiBean;
import com.mibelix.problem.bean.MonthBean;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.WeekData;
import com.mibelix.problem.bean.WeekTimeBean;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.ReportBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 通用工具类
 * 
 */
public final class CommonUtils {

	/**
	 * Created lazily and reused, so a new message replaces the text of the toast already showing
	 * instead of queueing another one.
	 */
	private static Toast toast;

	public static void showToast(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(MibelixApplication.instance, "",
					Toast.LENGTH_SHORT);
		}
		// Null text and text of one character or less are ignored.
		if (text != null && text.length() > 1) {
			toast.setText(text);
			toast.show();
		}
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
	
	public static void showEventMessage(Event event){
		// A failure shows the exception message; otherwise the first return parameter, cast to
		// String, is shown.
		if(event.getFailException()!=null){
			showToast(event.getFailException().getMessage());
		}else{
			String tip=(String)event.getReturnParamAtIndex(0);
			showToast(tip);
		}
	}

	public static int dpToPx(Context mContext, float dp) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and adding 0.5 gives
		// 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 从string资源文件获取默认的行业数值
	 * 
	 * @param context
	 * @return
	 */
	public static List<DownListBean> getIndustryList(Context context) {
		List<DownListBean> resultList = new ArrayList<DownListBean>();
		String[] hangyeValues = context.getResources().getStringArray(R.array.hangye);
		int ms = hangyeValues.length;
		for (int i = 0; i < ms; i++) {
			DownListBean downBean = new DownListBean();
			// Keys are the array positions as text: "0", "1" and so on.
			downBean.setKey(i + "");
			downBean.setValue(hangyeValues[i]);
			resultList.add(downBean);
		}
		return resultList;
	}
	
	public static ArrayList<NodeResource> departToNodes(List<DepartBean> bpartments){
		ArrayList<NodeResource> listRsult=new ArrayList<NodeResource>();
		for(DepartBean bean:bpartments){
			NodeResource node=new NodeResource();
			node.setParentId(bean.getParentDepartId());
			node.setCurId(bean.getDepartId());
			node.setTitle(bean.getDepartName());
			node.setValue(bean.getDepartName());
			node.setCompanyId(bean.getCompanyId());
			node.setDepartType(bean.getDepartType());
			node.setLevel(bean.getLevel());
			listRsult.add(node);
		}
		Collections.sort(listRsult);
		return listRsult;
	}
	
	/**
	 * 当前年份前3年至后4年
	 * @return
	 */
	public static List<DownListBean> getYearList(){
		List<DownListBean> resultList = new ArrayList<DownListBean>();
		int year=Calendar.getInstance().get(Calendar.YEAR);
		int start=year-3;
		// The end is exclusive, so the list runs from three years back to four years ahead. In
		// 2024 that is 2021 through 2028, eight entries, each with a value and no key.
		int end=year+5;
		for(int i=start;i<end;i++){
			DownListBean downBean=new DownListBean();
			downBean.setValue(String.valueOf(i));
			resultList.add(downBean);
		}
		return resultList;
	}
	
	/**
	 * 月份列表
	 * @return 1--12
	 */
	public static List<DownListBean> getMonthList(){
		List<DownListBean> resultList = new ArrayList<DownListBean>();
		for(int i=1;i<13;i++){
			DownListBean downBean=new DownListBean();
			downBean.setValue(String.valueOf(i));
			resultList.add(downBean);
		}
		return resultList;
	}
	
	public static List<DownListBean> weekToDownList(WeekData weekData){
		List<DownListBean> listDown=new ArrayList<DownListBean>();
		for(WeekTimeBean bean:weekData.getWeeks()){
			DownListBean downBean=new DownListBean();
			downBean.setKey(bean.getIndex());
			// Dates are expected as yyyy-MM-dd, and their month and day parts form the label, so
			// 2024-01-01 to 2024-01-07 becomes (01-01~01-07).
			String start[]=bean.getStart().split("-");
			String end[]=bean.getEnd().split("-");
			downBean.setValue("("+start[1]+"-"+start[2]+"~"+end[1]+"-"+end[2]+")");
			listDown.add(downBean);
		}
		return listDown;
	}
	
	/**
	 * 周的起止日期
	 * @param week a label of weekToDownList, "(MM-dd~MM-dd)", of a week whose Monday lies in the given year and month
	 * @return start and end as yyyy-MM-dd; an end before the start falls in the next year
	 */
	public static String[] getWeekdate(String year, String month, String week){
		String[] range = week.replace("(", "").replace(")", "").split("~");
		// MM-dd strings compare as text in calendar order, so an end earlier than the start means
		// the week crosses New Year. For example, year 2023 with (12-30~01-05) gives 2023-12-30
		// and 2024-01-05.
		String endYear = range[1].compareTo(range[0]) < 0 ? String.valueOf(Integer.valueOf(year) + 1) : year;
		return new String[]{year + "-" + range[0], endYear + "-" + range[1]};
	}
	
	public static String  getMonthStartDate(String year,String month){
		int monInt=Integer.valueOf(month);
		String result=null;
		// Months 1 to 9 get a leading zero, so 2024 and 3 give 2024-03-01; anything outside 1 to
		// 12 gives null.
		if(monInt<10 && monInt>0){
			result=year+"-0"+month+"-01";
		}else if (monInt<13 && monInt>9){
			result=year+"-"+month+"-01";
		}
		return result;
	}
	
	public static String getMonthEndDate(String year,String month){
		int monInt=Integer.valueOf(month);
		String result=null;
		// Builds the first day of the next month and steps back one day. Month 8 gives 09-01 and
		// then 08-31. Month 9 takes the second branch because 10 needs no zero. Month 12 rolls
		// over to January of the next year.
		if(monInt<9 && monInt>0){
			
			result=getPreviousDay(year+"-0"+(monInt+1)+"-01");
		}else if (monInt<12 && monInt>8){
			result=getPreviousDay(year+"-"+(monInt+1)+"-01");
		}else if(monInt==12){
			result=getPreviousDay((Integer.valueOf(year)+1)+"-01-01");
		}
		return result;
	}
	
	public static String getYearEndDate(String year){
		String result=null;
		String nextYear=(Integer.valueOf(year)+1)+"-01-01";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Subtracts one hour from next year's 1 January midnight to land on 31 December, so
			// 2023 gives 2023-12-31; the result is null if parsing fails.
			result=sdf.format(new Date( sdf.parse(nextYear).getTime()-1000*60*60));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getCurrentYearStart(){
		return new SimpleDateFormat("yyyy").format(new Date())+"-01-01";
	}
	
	public static String getCurrentYearEnd(){
		return getYearEndDate(new SimpleDateFormat("yyyy").format(new Date()));
	}
	
	public static String getEpochDateString(){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        // Formats millisecond 0 in the device's time zone, so zones west of UTC show 1969-12-31.
        return format.format(new Date(0));
	}
	
	public static String getTodayDate(){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(System.currentTimeMillis()));
	}
	
	public static String getPreviousDay(String date){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String result=null;
		try {
			Date d=sdf.parse(date);
			// Steps back one calendar day. The result is null when the input does not parse.
			Calendar c=Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.DAY_OF_MONTH, -1);
			result=sdf.format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String cutDecimalPart(String num){
		if(num.contains(".")){
			int index=num.indexOf(".");
			if(index+2>num.length()){
				return num.substring(0, num.indexOf(".2"));
			}else{
				return num;
			}
		}else{
			return num;
		}
		
	}
	
	public static String totalScore(List<KpiBean> list){
		if(list!=null && list.size()>0){
			double temp=0;
			for(KpiBean bean:list){
				// Score and percent are parsed from strings, and each item adds score times
				// percent over 100, so 80 and 25 add 20.0. Null or empty input gives "0".
				double score=Double.valueOf(bean.getScore());
				double per=Double.valueOf(bean.getPercent());
				temp+=Double.valueOf(cutDecimalPart(""+score*per/100.0));
			}
			return String.valueOf(temp);
		}else{
			return "0";
		}
	}
	
	public static double totalPercent(List<KpiBean> list){
		double temp=0;
		if(list!=null && list.size()>0){
			for(KpiBean bean:list){
				temp+=Double.valueOf(bean.getPercent());
			}
		}
		return temp;
	}
	
	public static String getMonthEndByBean(MonthBean start){
		String date=start.getStartTime();
		String month=date.substring(5,7);
		int year=Integer.valueOf(date.substring(0, 4));
		int mon=0;
		if(month.startsWith("0")){
			// Only a leading zero is stripped here, since months 10 to 12 take the other branch;
			// 02 becomes 2 and then 3.
			mon=Integer.valueOf(month.replace("0", ""))+1;
		}else{
			mon=Integer.valueOf(month)+1;
		}
		// December rolls over to January of the next year.
		if(mon>12){
			mon=1;
			year=year+1;
		}
		String strDate="";
		if(mon>0 && mon<=9){
			strDate=year+"-0"+mon+"-01";
		}else if(mon>9 && mon<=12){
			strDate=year+"-"+mon+"-01";
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		try {
			// One hour before the next month's first day lands on the last day of the start month,
			// so a start in 2023-02 gives 2023-02-28. A parse failure gives an empty string.
			strDate=sdf.format(new Date((sdf.parse(strDate).getTime()-1000*60*60)));
		} catch (ParseException e) {
			e.printStackTrace();
			strDate="";
		}
		return strDate;
	}
	
	public static List<ReportBean> distinctByMonth(List<ReportBean> list){
		if(list!=null && list.size()>0){
			// Sorts the caller's list in place, using ReportBean's compareTo.
			Collections.sort(list);
			List<ReportBean> result=new ArrayList<ReportBean>();
			result.add(list.get(0));
			int i = 0;
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
			while(i<list.size()-1){
				// getTime holds epoch milliseconds as text. An entry is kept when its year-month
				// differs from the entry before it, so only the first of each adjacent run
				// survives.
				if(i+1<list.size() && !(format.format(new Date(Long.valueOf(list.get(i+1).getTime()))).equals(format.format(new Date(Long.valueOf(list.get(i).getTime())))))){
					result.add(list.get(i+1));
				}
				i++;
			}
			return result;
		}
		// Null or empty input returns null, not an empty list.
		return null;
	}
	
	
	/**
	 * 登录人员是否是管理者职位
	 * @return
	 */
	public static boolean isManagerPosition(){
		LoginBean loginBean= PreferenceUtils.
				getObject(MibelixApplication.instance.getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
		// Reads the logged-in user saved in preferences. Returns true only when a user exists and
		// its position equals the type of Manager, ManagerCopy or DepartMent.
		return loginBean!=null
		&& !TextUtils.isEmpty(loginBean.getPosition())
		&& (
				PositionType.Manager.getType().equals(loginBean.getPosition())
				||
				PositionType.ManagerCopy.getType().equals(loginBean.getPosition())
				||
				PositionType.DepartMent.getType().equals(loginBean.getPosition())
		) ;
	}
	
	public static String formatDateTime(String millis){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    return format.format(new Date(Long.valueOf(millis)));
	}
	
	public static String joinDocNames(List<DocBean> list){
		StringBuilder sb=new StringBuilder();
		for(DocBean d:list){
			sb.append(d.getDoc_name());
			sb.append(",");
		}
		// Drops the trailing comma; an empty list gives an empty string.
		if(sb.toString().endsWith(",")){
			return sb.toString().substring(0, sb.toString().length()-1);
		}else{
			return sb.toString();
		}
	}

	public static String joinDocIds(List<DocBean> list){
		StringBuilder sb=new StringBuilder();
		for(DocBean d:list){
			sb.append(d.getDoc_id());
			sb.append("|");
		}
		// Same as joinDocNames, but with | as the separator.
		if(sb.toString().endsWith("|")){
			return sb.toString().substring(0, sb.toString().length()-1);
		}else{
			return sb.toString();
		}
	}
	
	/**
	 * 1到9的数字补零为两位
	 * @param str 数字字符串
	 * @return 两位数字符串
	 */
	public static String padTwoDigits(String str){
		int i=Integer.valueOf(str);
		// Only 1 to 9 are padded, so 5 and 07 both give 05, while 0, negatives and 10 or more come
		// back as plain numbers.
		if(i<10 && i>0){
			return "0"+i;
		}else{
			return String.valueOf(i);
		}
	}
	
	public static long dateToMillis(String date){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		long result=0;
		try {
			// Returns local midnight of the given date, or 0 when the text does not parse.
			result=sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static long todayMillis(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date d=new Date();
		long result=0;
		try {
			// Formatting and then reparsing drops the time of day, giving local midnight today.
			result=sdf.parse(sdf.format(d)).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 根据日期去重
     * @param list
     * @return
     */
    public static List<ReportBean> distinctByTime(List<ReportBean> list){
        // Sorts the caller's list in place, then keeps the first entry of each run of equal
        // getTime strings; empty input gives an empty list.
        Collections.sort(list);
        List<ReportBean> result=new ArrayList<ReportBean>();
        String d="";
        for(ReportBean b:list){
            if(!d.equals(b.getTime())){
                result.add(b);
                d=b.getTime();
            }
        }
        return result;
    }
	
}
