/*
 * Holds the address of every server endpoint as a constant built on BASE_URL, plus the helpers
 * that redirect those addresses. serverRoot reads the mibelix.server system property, falling back
 * to a built-in local address. rewrite swaps the scheme and host of an address for that root while
 * keeping its path and query. HttpUtils calls rewrite on each address before sending, so the host
 * in BASE_URL is replaced at request time and only the path part, starting with gs/, reaches the
 * server.
 */
package com.mibelix.problem.net;

public class URLUtils {
    /** The server every request goes to: the setting mibelix.server (a system property). */
    public static String serverRoot() {
	// The property is read on every call rather than cached, so setting it later redirects every
	// request rewritten after that.
	String root = System.getProperty("mibelix.server", "http://127.0.0.1:8089/");
	// Appends a missing trailing slash so the root joins the rewritten path with exactly one
	// slash; a value ending in :9000, for example, becomes one ending in :9000/, and a root that
	// already ends in a slash is kept as it is.
	return root.endsWith("/") ? root : root + "/";
    }

    /** Points a request address at the configured server, keeping its path. */
    public static String rewrite(String url) {
	// The pattern matches http or https plus the host up to the first slash after it; for
	// URL_LOGIN that prefix is replaced and gs/biz/employee/login follows the root. An address
	// without that prefix, such as a relative path, is returned unchanged, and null stays null.
	// quoteReplacement stops a dollar sign or backslash in the root from being read by
	// replaceFirst as a group reference.
	return url == null ? null : url.replaceFirst("^https?://[^/]+/",
		java.util.regex.Matcher.quoteReplacement(serverRoot()));
    }

    /**
     * Only its path survives rewrite, so every constant below reaches the configured root under
     * gs/.
     */
    public static final String BASE_URL = "https://www.server.example/gs/";

    /**
     * Each value joins two compile-time constants and so is itself a compile-time constant, which
     * Java copies into every class that uses it when that class is compiled; a change here takes
     * effect there only after those classes are rebuilt.
     */
    public static final String URL_REGISTER = BASE_URL + "biz/company/register";
    public static final String URL_ADDAUTH = BASE_URL + "biz/company/addAuth";
    public static final String URL_LISTCOMPANY = BASE_URL + "biz/company/list";
    public static final String URL_QRYAUTH = BASE_URL + "biz/company/qryAuth";
    public static final String URL_UPDATEAUTH = BASE_URL
	    + "biz/company/updateAuth";
    public static final String URL_QRYBILLS = BASE_URL + "biz/company/qryBills";
    public static final String URL_DELETEDEPART = BASE_URL
	    + "biz/company/deleteDepart";
    public static final String URL_UPDATECOMPANY = BASE_URL
	    + "biz/company/update";

    public static final String URL_GENERATE = BASE_URL
	    + "biz/bill/generate";
    public static final String URL_LOGIN = BASE_URL
	    + "biz/employee/login";
    
    public static final String URL_VIEWDEPARTS = BASE_URL
	    + "biz/company/viewDeparts";
    public static final String URL_UPDATEDEPART = BASE_URL
    	    + "biz/company/updateDepart";    
    public static final String URL_ADDDEPART = BASE_URL
    	    + "biz/company/addDepart";
    /**
     * Holds the same path as URL_ADDDEPART, so both names reach biz/company/addDepart.
     */
    public static final String URL_DDDEPART = BASE_URL
    	    + "biz/company/addDepart";
    
    public static final String URL_ADDCATEGORY = BASE_URL
	    + "biz/category/add";
    public static final String URL_CATEGORYLIST = BASE_URL
	    + "biz/category/list";
    public static final String URL_UPDATECATEGORY = BASE_URL
	    + "biz/category/update";
    public static final String URL_DELETECATEGORY = BASE_URL
	    + "biz/category/delete";
    
    public static final String URL_ADDCOMMENT = BASE_URL
	    + "biz/comment/add";
    public static final String URL_LISTCOMMENT = BASE_URL
	    + "biz/comment/list";


    
    public static final String URL_ADDEMPLOYEE= BASE_URL
	    + "biz/employee/add";
    public static final String URL_DELETEEMPLOYEE= BASE_URL
	    + "biz/employee/delete";
    public static final String URL_UPDATEEMPLOYEE= BASE_URL
	    + "biz/employee/updateEmployee";
    public static final String URL_UPDATEPASSWORD= BASE_URL
	    + "biz/employee/updatePassword";
    public static final String URL_QRYREGISTERSTATUS= BASE_URL
	    + "biz/employee/qryRegisterStatus";
    public static final String URL_VIEWEMPLOYEE= BASE_URL
	    + "biz/employee/viewEmployee";
    public static final String URL_VIEWEMPLOYEES= BASE_URL
	    + "biz/employee/viewEmployees";
    public static final String URL_GETRELATEDDAPART= BASE_URL
	    + "biz/employee/getRelatedDapart";
    public static final String	URL_SETRELATEDDAPART= BASE_URL
	    + "biz/employee/setRelatedDapart";
    
    
    /**
     * Endpoints outside biz/ sit under common/, directly below gs/.
     */
    public static final String URL_CODE= BASE_URL
	    + "common/verifycode";
    public static final String URL_ADDSIGN= BASE_URL
	    + "biz/sign/add";
    public static final String URL_QUERYSIGN= BASE_URL
	    + "biz/sign/query";
    public static final String URL_SIGNSTAT= BASE_URL
	    + "biz/sign/analysis";
    
    public static final String URL_ADDPROCESS= BASE_URL
	    + "biz/process/add";
    public static final String URL_PROCESSLIST= BASE_URL
	    + "biz/process/list";
    public static final String URL_SIMPLEUPDATEPROCESS= BASE_URL
	    + "biz/process/simpleUpdate";
    
    
    public static final String URL_KPILIST= BASE_URL
	    + "biz/kpi/list";
    public static final String URL_KPIADD= BASE_URL
	    + "biz/kpi/add";
    public static final String URL_KPIDELETE= BASE_URL
	    + "biz/kpi/delete";
    public static final String URL_KPISETGOALPERCENT= BASE_URL
	    + "biz/kpi/setgoalpercent";

    public static final String URL_ADDGOAL= BASE_URL
	    + "biz/goal/add";
    public static final String URL_LISTGOAL= BASE_URL
	    + "biz/goal/list";
    public static final String URL_DELETEGOAL= BASE_URL
	    + "biz/goal/delete";
    public static final String URL_UPDATEGOAL= BASE_URL
	    + "biz/goal/update";

    public static final String URL_ADDGROUP= BASE_URL
	    + "biz/group/add";
    public static final String URL_QUERYGROUP= BASE_URL
	    + "biz/group/query";
    
    public static final String URL_TASKADD= BASE_URL
	    + "biz/task/add";
    public static final String URL_TASKLIST= BASE_URL
	    + "biz/task/list";
    public static final String URL_TASKAUPDATE= BASE_URL
	    + "biz/task/update";
    public static final String URL_TASKADELETE= BASE_URL
	    + "biz/task/delete";
    public static final String URL_QRYDAYWEEK= BASE_URL
	    + "common/qryDayWeek";
    public static final String URL_QRYWEEK= BASE_URL
	    + "common/qryWeek";
    public static final String URL_TASKAPINGJIA= BASE_URL
	    + "biz/task/pingjia";
    public static final String URL_TASKASIGLEQUERY= BASE_URL
	    + "biz/task/singleQuery";
    
    
    
    public static final String URL_REPORTADD= BASE_URL
	    + "biz/report/add";
    public static final String URL_REPORTLIST= BASE_URL
	    + "biz/report/list";
    /**
     * Same path as URL_REPORTLIST; either name sends to biz/report/list.
     */
    public static final String URL_LISTREPORT= BASE_URL
	    + "biz/report/list";
    public static final String URL_REPORTUPDATE= BASE_URL
	    + "biz/report/update";
    public static final String URL_REPORTPINGJIA= BASE_URL
	    + "biz/report/pingjia";
    
    public static final String URL_UPLOAD= BASE_URL
	    + "common/upload";
    
 // 上传录音文件
    public static final String URL_NODE_UPLOAD_AUDIO = BASE_URL + "common/addaudio";
    // ------------------------------------------------------------------
    // 创建note
    public static final String URL_NODE_ADD = BASE_URL + "biz/notes/add";
    // 获取所有note
    public static final String URL_GET_NODE_ALL = BASE_URL + "biz/notes/query";
    // 修改note排序
    public static final String URL_NODE_ORDER = BASE_URL + "biz/notes/order";
    // 修改note
    public static final String URL_NODE_UPDATE = BASE_URL + "biz/notes/update";
    // 删除note
    public static final String URL_NODE_DELETE = BASE_URL + "biz/notes/delete";
    // 下载语音文件
    public static final String URL_NODE_DOWNLOAD_AUDIO = BASE_URL
	    + "biz/notes/down";
    // 获取所有待推送note
    public static final String URL_NODE_REMINDS = BASE_URL + "biz/notes/reminds";
    // 推送note消息
    public static final String URL_NODE_REMIND = BASE_URL
	    + "biz/notes/remind";
    //推送消息
    public static final String URL_GETMESSAGE= BASE_URL
	    + "biz/employee/getMessages";

    public static final String URL_DELETEMESSAGE= BASE_URL
	    + "biz/employee/deleteMessage";
    //设置已读
    public static final String URL_SETMESSAGEREAD= BASE_URL
	    + "biz/employee/setMessageRead";
    //设置department
    public static final String URL_SETDEPART= BASE_URL
	    + "biz/employee/setDepart";
  //设置position
    public static final String URL_SETPOSITION= BASE_URL
	    + "biz/employee/setPosition";
    
    //获取最新版本
    public static final String URL_GETAPPVISION= BASE_URL
	    + "version/newest?os=ANDROID";
    //重置密码
    public static final String URL_RESETPASSWORD= BASE_URL
	    + "biz/employee/resetPassword";

}
