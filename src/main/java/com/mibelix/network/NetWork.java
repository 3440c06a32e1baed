/*
 * Builds request URLs for a set of server actions and sends them over one shared asynchronous HTTP
 * client, handing each response to a CallBackListener. Each endpoint method joins the server root,
 * a fixed path prefix and an action string, then delegates to post4Json or get4Json, which deliver
 * the body as a parsed JSON object. The methods post, get and post4encode are lower-level senders
 * that take a full URL instead. Every request goes through the single instance from getInstance,
 * so client settings are shared by all callers. No method returns a result or blocks; outcomes
 * arrive later through onComplete on success or onError on failure.
 */
package com.mibelix.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonEncodeHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to obtain an instance. The endpoint
 * fields below are public, static and not final, and are read each time a URL is built, so
 * reassigning one changes every later request that uses it.
 */
public class NetWork
{
    
    // 服务器地址
    public static String SERVER_IP = "203.0.113.6";
    
    /**
     * getRoorUrl places this segment between the server root and each action string. It has no
     * leading slash and nothing is inserted before it, so any separator must come from the root.
     * IAM_LEADER and ADDROLETYPEBYUSERID hold the same action string, as do QUERY_USERPROCESSMAP
     * and QUERY_USER_PROCESS, so either name of a pair reaches the same server action.
     */
    public static String ROOT_PATH = "ProblemControl/";
    
    // 登录
    public static String LOGIN = "clientUser.do?action=userLogin";
    
    // 注册
    public static String REGIST = "clientUser.do?action=userRegist";
    
    // 添加问题
    public static String ADD_PROBLEM = "clientProblem.do?action=addProblem";
    
    // 查询问题
    public static String QUERY_PROBLEM = "clientProblem.do?action=queryProblem";
    
    // 删除问题
    public static String DELETE_PROBLEM = "clientProblem.do?action=deleteProblemByProblemId";
    
    // 查询过程
    public static String QUERY_PROCESS = "clientProcessMap.do?action=queryProcessMaps";
    
    // 添加过程
    public static String ADD_PROCESS = "clientProcessMap.do?action=addProcessMap";
    
    // 删除过程
    public static String DELETE_PROCESS = "clientProcessMap.do?action=deleteProcessMap";
    
    // 查询某个过程的所有信息
    public static String QUERY_ACTIVITY = "clientActivity.do?action=queryActivityByProcessMapId";
    
    // 保存过程信息
    public static String SAVE_ACTIVITY = "clientActivity.do?action=addActivitiesAndLinesForGet";
    
    // 添加角色信息
    public static String IAM_LEADER = "clientUser.do?action=addRoleTypeForAdminUserByUserId";
    
    // 邀请审批者
    public static String INVITE_LEADE = "clientUser.do?action=inviteLeader";
    
    // 添加审批
    public static String ADD_PROCESS_APPROVAL = "clientProcessApproval.do?action=addProcessApproval";
    
    // 审核者查询流程信息
    public static String QUERY_PROCESSMAPBYLEADERUID = "clientProcessMap.do?action=queryProcessMapByLeaderUID";
    
    // 领导者审核采纳
    public static String APPROVE_PROCESSMAP = "clientProcessApproval.do?action=approveProcessMap";
    
    // 管理员按状态查询流程信息
    public static String QUERY_PROCESSMAPBYADMIN = "clientProcessMap.do?action=queryProcessMapByAdminUIDAndState";
    
    // 添加角色信息
    public static String ADDROLETYPEBYUSERID = "clientUser.do?action=addRoleTypeForAdminUserByUserId";
    
    // 邀请成员
    public static String INVITE_MEMBERS = "clientUser.do?action=inviteMembers";
    
    // 邀请流程协助人
    public static String INVITE_PROCESS_HOST = "clientUser.do?action=inviteProcessHost";
    
    // 成员查询问题列表
    public static String QUERYPROBLEMBYMEMBER = "clientProblem.do?action=queryProblemByMemberUserId";
    
    // 参与者查询所有流程
    public static String QUERYPROCESSBYMEMBER = "clientProcessMap.do?action=queryProcessMapByMemberUserId";
    
    // 查询任务
    public static String QUERY_TASK = "clientTask.do?action=queryTaskByProcessMapId";
    
    // 添加任务
    public static String ADD_TASK = "clientTask.do?action=addTask";
    
    // 更新问题状态
    public static String UPDATE_PROBLEM_STATE = "clientProblem.do?action=updateStateOfProblemByPIdAndUId";
    
    // 更新过程状态
    public static String UPDATE_PROCESS_STATE = "clientProcessMap.do?action=updateProcessMapStateByProcessMapId";
    
    // 更新任务状态
    public static String UPDATE_TASK_STATE = "clientTask.do?action=updateStateByTaskId";
    
    // 查询过程相关用户
    public static String QUERY_USERPROCESSMAP = "clientUser.do?action=queryUserFromUserProcessMap";
    
    // 更新用户信息
    public static String UPDATE_USER_INFO = "clientUser.do?action=updateUserInfoByUserId";
    
    // 反馈
    public static String ADD_FEEDBACK = "clientFeedBack.do?action=addFeedBack";
    
    // 密码修改
    public static String UPDATE_PASSWORD = "clientUser.do?action=updatePasswordOfUserByUserId";
    
    // 查询公司员工
    public static String QUERY_EMPLOYS = "clientUser.do?action=queryFirmEmploys";
    
    // 删除员工
    public static String DELETE_USER = "clientUser.do?action=deleteUserByUserId";
    
    // 查询过程相关用户
    public static String QUERY_USER_PROCESS = "clientUser.do?action=queryUserFromUserProcessMap";
    
    // 为活动创建组
    public static String CREATE_GOURP = "clientActivity.do?action=createGroupForActivity";
    
    // 为任务创建组
    public static String CREATE_GOURP_TASK = "clientTask.do?action=createGroupForTask";
    
    // 为过程创建组
    public static String CREATE_GOURP_PROCESS = "clientProcessMap.do?action=createGroupForProcessMap";
    
    // 查询会员过程
    public static String QUERY_PROCESS_NAME = "clientProcessMap.do?action=queryVipProcessByProcessName";
    
    // 查询公司过程
    public static String QUERY_PROCESS_COMPANY_NAME = "clientProcessMap.do?action=queryProcessByProcessName";
    
    // 修改任务
    public static String UPDATE_TASK = "clientTask.do?action=updateTask";
    
    // 删除活动或连线
    public static String DELETE_ACTIVITY_LINE = "clientActivity.do?action=deleteActivityAndLineByALId";
    
    // 获取用户角色信息
    public static String GET_USER_ROLE = "clientUser.do?action=userRoleByUserId";
    
    /**
     * Stays null until the first getInstance call and is reused from then on.
     */
    private static NetWork netWork;
    private SyncHttpClient syncHttpClient;
    /**
     * Every sender method issues its request through this one client, so the connection cap, retry
     * count and timeout set in the constructor apply to all requests.
     */
    private AsyncHttpClient httpClient;
    
    /**
     * The first call creates the instance, which also builds both HTTP clients; later calls return
     * that same object.
     */
    public static NetWork getInstance()
    {
        if(netWork == null){
            netWork = new NetWork();
        }
        return netWork;
    }
    
    /**
     * 初始化一些属性
     */
    private NetWork()
    {
         httpClient = new AsyncHttpClient();
         // Allows at most 5 connections at once across all requests that share this client.
         httpClient.setMaxConnections(5);//同时处理最大数量
         // Retries a failed request up to 10 times, pausing 10 between attempts, in the units the
         // library uses for this argument.
         httpClient.setMaxRetriesAndTimeout(10, 10);
         // Because retries are also enabled, one unreachable request can go through several
         // timed-out attempts before its onFailure runs.
         httpClient.setTimeout(10);
         
         syncHttpClient = new SyncHttpClient();//同步客户端
    }
    
    /**
     * Sends params as a POST body and reports the reply as a raw UTF-8 string rather than parsed
     * JSON. It returns at once, and the handler below runs only when the response or error
     * arrives.
     */
    public void post(final String url, RequestParams params, final CallBackListener callBackListener)
    {
        //请求成功回调，失败回调
        httpClient.post(url, params, new AsyncHttpResponseHandler()
        {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String result = null;
                try
                {
                    // An empty reply with a null body leaves result null, so onComplete can
                    // receive null rather than an empty string.
                    if (null!=responseBody){
                        result = new String(responseBody, "UTF-8");
                    }
                    
                    // url is passed back so that one listener shared by several requests can tell
                    // which request finished.
                    callBackListener.onComplete(result,url);
                    
                }
                catch (UnsupportedEncodingException e)
                {
                    // The String constructor declares this checked exception, which is why the
                    // catch is here. Every Java platform must support UTF-8, so in practice the
                    // listener is always reached.
                    e.printStackTrace();
                }
            }
            
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                String result = null;
                try
                {
                    // The failure path decodes the body the same way. result is null when no body
                    // came back, for example after a timeout, and error carries the cause.
                    if (null!=responseBody){
                        result = new String(responseBody, "UTF-8");
                    }
                    callBackListener.onError(result,error);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Posts params and expects a JSON object in reply. The library parses the body before calling
     * back, so on success the listener gets a JSONObject rather than text.
     */
    public void post4Json(final String url, RequestParams params, final CallBackListener callBackListener)
    {
        // This flag belongs to the shared client rather than to one request, so it stays set for
        // every later request through httpClient, including those sent by post, get and
        // post4encode.
        httpClient.setURLEncodingEnabled(true);
        httpClient.post(url,params,new JsonHttpResponseHandler(){
            
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response)
            {
                // Only object-shaped JSON replies reach this override, since no other success
                // overload is provided. Any other shape is left to the handler's base class and
                // never reaches callBackListener.
                callBackListener.onComplete(response, url);
            }
            
            // Runs when the failure body parsed as a JSON object, so the listener gets the parsed
            // error body together with the cause.
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse)
            {
                callBackListener.onError(errorResponse, throwable);
            }
            
            // Runs when the failure body was kept as plain text. onError can therefore arrive with
            // either a JSONObject or a String as its first argument, and listeners must accept
            // both.
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable)
            {
                callBackListener.onError(responseString, throwable);
            }
        });
    }
    
    /**
     * Behaves like post4Json but issues a GET. The library puts params into the query string next
     * to the action parameter already in the URL, instead of into a body.
     */
    public void get4Json(final String url, RequestParams params, final CallBackListener callBackListener)
    {
        httpClient.setURLEncodingEnabled(true);
        httpClient.get(url,params,new JsonHttpResponseHandler(){
            
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response)
            {
                callBackListener.onComplete(response, url);
            }
            
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse)
            {
                callBackListener.onError(errorResponse, throwable);
            }
            
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable)
            {
                callBackListener.onError(responseString, throwable);
            }
        });
    }
    
    public void post4encode(final String url, RequestParams params, final CallBackListener callBackListener)
    {
        // The handler used here returns the body as text. This method parses that text itself
        // instead of relying on the handler to do it.
        httpClient.post(url, params,new JsonEncodeHttpResponseHandler()
        {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                try
                {
                    // If responseString is not a JSON object, this constructor throws and the
                    // catch below only prints the trace. In that case the listener gets neither
                    // onComplete nor onError for the response.
                    JSONObject jo = new JSONObject(responseString);
                    callBackListener.onComplete(jo,url);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                
                // A failure passes the raw text through unparsed, unlike the success path, which
                // always hands over a JSONObject.
                callBackListener.onError(responseString,throwable);
            }
        });
    }
    
    public void login(RequestParams params, final CallBackListener callBackListener)
    {
        // The login URL is serverRoot() + "ProblemControl/" + "clientUser.do?action=userLogin".
        // Because it goes through post4Json, params travel in the POST body.
        post4Json(getRoorUrl() + LOGIN, params, callBackListener);
    }
    
    public void regist(RequestParams params, final CallBackListener callBackListener)
    {
        // Registration is also sent as a POST, so its params stay out of the URL.
        post4Json(getRoorUrl() + REGIST, params, callBackListener);
    }
    
    public void addProblem(RequestParams params, final CallBackListener callBackListener)
    {
        // Builds the URL in a local before sending, which gives the same result as the one-line
        // wrappers.
        String url = getRoorUrl() + ADD_PROBLEM;
        // Sent as a GET, so the problem's fields end up in the query string rather than a body.
        get4Json(url, params, callBackListener);
    }
    
    public void queryProblem(RequestParams params, final CallBackListener callBackListener)
    {
        // Querying and deleting problems both use POST, unlike addProblem above.
        post4Json(getRoorUrl() + QUERY_PROBLEM, params, callBackListener);
    }
    
    public void deleteProblem(RequestParams params, final CallBackListener callBackListener)
    {
        post4Json(getRoorUrl() + DELETE_PROBLEM, params, callBackListener);
    }
    
    public void queryProcessMaps(RequestParams params, final CallBackListener callBackListener)
    {
        // Process map queries are POSTs, while adding and deleting process maps below are GETs.
        post4Json(getRoorUrl() + QUERY_PROCESS, params, callBackListener);
    }
    
    public void addProcessMaps(RequestParams params, final CallBackListener callBackListener)
    {
        // Creation goes through get4Json, so all params are appended to the URL.
        get4Json(getRoorUrl() + ADD_PROCESS, params, callBackListener);
    }
    
    public void deleteProcessMaps(RequestParams params, final CallBackListener callBackListener)
    {
        get4Json(getRoorUrl() + DELETE_PROCESS, params, callBackListener);
    }
    
    public void queryActivity(RequestParams params, final CallBackListener callBackListener)
    {
        // Activity queries use POST; saving activities, just below, uses GET.
        post4Json(getRoorUrl() + QUERY_ACTIVITY, params, callBackListener);
    }
    
    public void saveActivity(RequestParams params, final CallBackListener callBackListener)
    {
        // All activity and line params for the save are carried in the query string of one GET.
        get4Json(getRoorUrl() + SAVE_ACTIVITY, params, callBackListener);
    }
    
    public void iamLeader(RequestParams params, final CallBackListener callBackListener)
    {
        // Sends the same action string as addRoleTypeForAdminUserByUserId, through a different
        // field.
        get4Json(getRoorUrl() + IAM_LEADER, params, callBackListener);
    }
    
    public void addProcessApproval(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + ADD_PROCESS_APPROVAL, params, callBackListener);
    }
    
    public void inviteLeader(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + INVITE_LEADE, params, callBackListener);
    }
    
    public void queryProcessMapByLeaderUID(RequestParams params, final CallBackListener callBackListener){
        // Of the process map lookups by role, only the leader lookup uses POST. The admin and
        // member lookups below use GET.
        post4Json(getRoorUrl() + QUERY_PROCESSMAPBYLEADERUID, params, callBackListener);
    }
    
    public void approveProcessMap(RequestParams params, final CallBackListener callBackListener){
        // Approval is sent as a GET through the shared JSON path, so the result arrives as a
        // JSONObject or an error.
        get4Json(getRoorUrl() + APPROVE_PROCESSMAP, params, callBackListener);
    }
    
    public void queryProcessMapByAdminUIDAndState(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + QUERY_PROCESSMAPBYADMIN, params, callBackListener);
    }
    
    public void addRoleTypeForAdminUserByUserId(RequestParams params, final CallBackListener callBackListener){
        // Reaches the same server action as iamLeader, because IAM_LEADER and ADDROLETYPEBYUSERID
        // are equal.
        get4Json(getRoorUrl() + ADDROLETYPEBYUSERID, params, callBackListener);
    }
    
    public void inviteMembers(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + INVITE_MEMBERS, params, callBackListener);
    }
    
    public void inviteProcessHost(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + INVITE_PROCESS_HOST, params, callBackListener);
    }
    
    public void queryProblemByMemberUserId(RequestParams params, final CallBackListener callBackListener){
        // Member queries use GET, so the member identifier in params appears in the URL.
        get4Json(getRoorUrl() + QUERYPROBLEMBYMEMBER, params, callBackListener);
    }
    
    public void queryProcessMapByMemberUserId(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + QUERYPROCESSBYMEMBER, params, callBackListener);
    }
    
    public void queryTask(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + QUERY_TASK, params, callBackListener);
    }
    
    public void addTask(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + ADD_TASK, params, callBackListener);
    }
    
    public void updateStateOfProblemByPIdAndUId(RequestParams params, final CallBackListener callBackListener){
        // The three state updates here, for problem, process map and task, each differ only in the
        // action string they send.
        get4Json(getRoorUrl() + UPDATE_PROBLEM_STATE, params, callBackListener);
    }
    
    public void updateProcessMapStateByProcessMapId(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + UPDATE_PROCESS_STATE, params, callBackListener);
    }
    
    public void updateStateByTaskId(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + UPDATE_TASK_STATE, params, callBackListener);
    }
    
    public void queryUserFromUserProcessMap(RequestParams params, final CallBackListener callBackListener){
        // Sends the same action string as queryUserProcess, so both methods return the same kind
        // of result.
        get4Json(getRoorUrl() + QUERY_USERPROCESSMAP, params, callBackListener);
    }
    
    public void updateUserInfo(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + UPDATE_USER_INFO, params, callBackListener);
    }
    
    public void addFeedback(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + ADD_FEEDBACK, params, callBackListener);
    }
    
    public void updatePassword(RequestParams params, final CallBackListener callBackListener){
        // Sent as a GET, so every param of this call, including the password fields, becomes part
        // of the request URL.
        get4Json(getRoorUrl() + UPDATE_PASSWORD, params, callBackListener);
    }
    
    public void queryFirmEmploys(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + QUERY_EMPLOYS, params, callBackListener);
    }
    
    public void deleteUser(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + DELETE_USER, params, callBackListener);
    }
    
    public void queryUserProcess(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + QUERY_USER_PROCESS, params, callBackListener);
    }
    
    public void createGroupForActivity(RequestParams params, final CallBackListener callBackListener){
        // The three group-creation calls differ only in their action string. Each expects a JSON
        // object reply.
        get4Json(getRoorUrl() + CREATE_GOURP, params, callBackListener);
    }
    
    public void createGroupForTask(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + CREATE_GOURP_TASK, params, callBackListener);
    }
    
    public void createGroupForProcessMap(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + CREATE_GOURP_PROCESS, params, callBackListener);
    }
    
    public void queryVipProcessByProcessName(RequestParams params, final CallBackListener callBackListener){
        // The VIP and company name lookups call different actions with the same params shape, as
        // far as this class is concerned.
        get4Json(getRoorUrl() + QUERY_PROCESS_NAME, params, callBackListener);
    }
    
    public void queryCompanyProcessByProcessName(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + QUERY_PROCESS_COMPANY_NAME, params, callBackListener);
    }
    
    public void deleteActivityAndLineByALId(RequestParams params, final CallBackListener callBackListener){
        get4Json(getRoorUrl() + DELETE_ACTIVITY_LINE, params, callBackListener);
    }
    
    public void updateTask(RequestParams params, final CallBackListener callBackListener)
    {
        // The last of the endpoint wrappers; like most of them, it sends a GET through get4Json.
        get4Json(getRoorUrl() + UPDATE_TASK, params, callBackListener);
    }
    
    private String getRoorUrl(){
        // The root is recomputed on every request, so a change in serverRoot()'s result or in
        // ROOT_PATH applies to the next call. The parts are joined with no separator added.
        String url = com.mibelix.problem.net.URLUtils.serverRoot() + ROOT_PATH;
        return url;
    }
    
    /**
     * The raw GET counterpart of post. It handles a null body and UTF-8 decoding the same way, and
     * passes the result string and url to onComplete.
     */
    public void get(final String url, RequestParams params, final CallBackListener callBackListener)
    {
        httpClient.get(url, params, new AsyncHttpResponseHandler()
        {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String result = null;
                try
                {
                    if (null!=responseBody){
                        result = new String(responseBody, "UTF-8");
                    }
                    
                    // Same contract as post: the listener receives the decoded text, which may be
                    // null, together with the url that was requested.
                    callBackListener.onComplete(result,url);
                    
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                String result = null;
                try
                {
                    if (null!=responseBody){
                        result = new String(responseBody, "UTF-8");
                    }
                    // On failure, result holds the decoded error body or null, and error carries
                    // the cause.
                    callBackListener.onError(result, error);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
}
