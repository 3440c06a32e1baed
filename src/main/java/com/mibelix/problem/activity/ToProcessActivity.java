/*
 * Lists the process maps attached to the problem named in the launching intent, fetched when the
 * screen is created and again after a successful add. Rows sit in a swipe list that opens to half
 * the screen width. Tapping a row's front view acts on the integer "type" extra: type 0 loads the
 * map's lines and events and opens template selection or the editor, and type 1 opens the submit
 * screen. The add button asks for a name and posts a new map for the problem. loadData fills the
 * shared processs list, and the swipe callbacks index into it by position.
 */
package com.mibelix.problem.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.ToProcessAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Process;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ActivityTaskManager;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.Event;
import com.mibelix.view.Line;
import com.mibelix.view.NavigationBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ToProcessActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
  
    // Declared but not assigned in this class.
    private Button mLoginBtn;
    private ImageView mSettingBtn;
    private ImageView mBackBtn;
    private ImageView mAddBtn;
    private ImageView infoIv;
    private SwipeListView mListView;
    private ToProcessAdapter mAdapter;
    // Rebuilt on each successful load; the swipe callbacks read and remove entries by position.
    private List<Process>processs;
    private String problemid;
    private NavigationBar navBar;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_toprocess);
        // The activity registers itself with ActivityTaskManager, keyed by its fully qualified
        // class name.
        ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
        // The launching intent must carry extras, because getExtras() is dereferenced without a
        // null check.
        problemid = this.getIntent().getExtras().getString("problemid");
        type = this.getIntent().getExtras().getInt("type");
        initView();
        // reload configures mListView, so it must run after initView has found the view.
        reload();
        // The list is fetched only here and after a successful add; returning from other screens
        // does not refresh it.
        loadData();
    }
    
    private void loadData(){
        this.showLoingView();
        RequestParams params = new RequestParams();
        // Maps are queried by problem id rather than by user.
        params.put("problemid", problemid);
        NetWork.getInstance().queryProcessMaps(params, new CallBackListener() {
            
            @Override
            public void onError(Object object, Throwable error) {
                ToProcessActivity.this.hidenLoadingView();
                ToastUtil.show("查询失败,请重试", ToProcessActivity.this);
                Log.i("test",""+error);
            }
        
            @Override
            public void onComplete(Object object, String methodName) {
                 ToProcessActivity.this.hidenLoadingView();
                 JSONObject jo = (JSONObject)object;
                    try {
                        String result = jo.getString("result");
                        String resultMess = jo.getString("resultMess");
                        // Any result other than "success" leaves the existing list and adapter
                        // unchanged.
                        if(result.equals("success")){
                            processs = Process.getModelsByJson(jo);
                            // The adapter also gets the swipe list view itself, not just the data.
                            mAdapter = new ToProcessAdapter(ToProcessActivity.this,processs,mListView);
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
             Log.i("test",""+object);
            }
         });
    }
    
    // Configures swiping so a row opens to half the screen width
    private void reload() {    
        mListView.setSwipeMode(3);
        mListView.setSwipeActionLeft(0);
        // The expression is evaluated left to right in int: a width of 1080 gives 1080 and then
        // 540, and an odd width such as 1081 rounds down to 540.
        mListView.setOffsetLeft(getDeviceWidth() * 1 / 2);
        mListView.setAnimationTime(0);
        // A long press does not open a row.
        mListView.setSwipeOpenOnLongPress(false);
    }
    
    private int getDeviceWidth(){
        return this.getResources().getDisplayMetrics().widthPixels;
    }
    
    protected void initView(){
        mBackBtn = (ImageView)findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);
        mListView = (SwipeListView)findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        navBar = (NavigationBar)findViewById(R.id.navbar);
        // Row taps reach MySwipeListViewListener.onClickFrontView; onItemClick below is empty.
        mListView.setSwipeListViewListener(new MySwipeListViewListener());
        mAddBtn = (ImageView)findViewById(R.id.addBtn);
        mAddBtn.setOnClickListener(this);
        if(type == 1){
            navBar.setTitleText("选择拟审批流程");
            // INVISIBLE hides the add button but keeps its space in the navigation bar, whereas
            // the info icon below is removed with GONE.
            mAddBtn.setVisibility(View.INVISIBLE);
        }
        infoIv = (ImageView)findViewById(R.id.infoIv);
        if(type == 1){
            infoIv.setVisibility(View.GONE);
            // The cast needs the list view's parent to be a RelativeLayout. Clearing the margins
            // lets the list fill the space left by the hidden icon.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
            rl.setMargins(0, 0, 0, 0);
        }
    }
    @Override
    public void onClick(View view) {
        if(view == mBackBtn){
            this.finish();
        }else if(view == mAddBtn){
            final EditText inputServer = new EditText(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请输入业务问题关键词").setView(inputServer).setNegativeButton(
                "取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    String name = inputServer.getText().toString();
                    // An empty keyword shows a toast, and the dialog still closes.
                    if(StringUtils.isEmpty(name)){
                        ToastUtil.show("名称不能为空", ToProcessActivity.this);
                    }else{
                        User user =GlobalModel.getInstance().getUser();
	                	showLoingView();            		
	            		RequestParams params = new RequestParams();
	            		// The user is read from GlobalModel at the moment the dialog is confirmed.
	            		params.put("userid", user.getUserid());
	            		params.put("processmapname", name);
	            		params.put("problemid", problemid);
                        NetWork.getInstance().addProcessMaps(params, new CallBackListener() {
            
                            @Override
                            public void onError(Object object, Throwable error) {
                                ToProcessActivity.this.hidenLoadingView();
                                ToastUtil.show("增加失败,请重试", ToProcessActivity.this);
                                Log.i("test",""+error);
                            }
            
                            @Override
                            public void onComplete(Object object, String methodName) {
                                ToProcessActivity.this.hidenLoadingView();
                                JSONObject jo = (JSONObject)object;
                                    try {
                                        String result = jo.getString("result");
                                        String resultMess = jo.getString("resultMess");
                                        // The server's message is shown for both success and
                                        // failure.
                                        ToastUtil.show(resultMess, ToProcessActivity.this);
                                        if(result.equals("success")){
                                            // Reloading the list shows the newly added map.
                                            loadData();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                             
                                 Log.i("test",""+object);
                            }
                         });
                    }
                }
            });
            builder.show();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        
    }
    class MySwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
          super.onClickFrontView(position);
          // position indexes processs directly, matching the adapter built from the same list.
          final Process process = processs.get(position);
          if(type == 0){
              RequestParams params = new RequestParams();
              params.put("processmapid", process.getProcessmapid());
              NetWork.getInstance().queryActivity(params, new CallBackListener() {
            
                @Override
                public void onError(Object object, Throwable error) {
                    ToProcessActivity.this.hidenLoadingView();
                    ToastUtil.show("查询失败,请重试", ToProcessActivity.this);
                    Log.i("test",""+error);
                }
            
                @Override
                public void onComplete(Object object, String methodName) {
                     ToProcessActivity.this.hidenLoadingView();
                     JSONObject jo = (JSONObject)object;
                        try {
                            String result = jo.getString("result");
                            String resultMess = jo.getString("resultMess");
                            if(result.equals("success")){
                                // Lines and events both come from the same response, and the casts
                                // assume ArrayList results.
                                ArrayList<Line> lines = (ArrayList<Line>)Line.getModelsByJson(jo,ToProcessActivity.this);
                                ArrayList<Event> events = (ArrayList<Event>)Event.getModelsByJson(jo,ToProcessActivity.this);
                                // An empty map starts from a template, otherwise the existing map is opened for editing
                                if(lines.size() == 0 && events.size() == 0){
                                    Intent intent =new Intent(ToProcessActivity.this,SelectTempleActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isNew", true);
                                    bundle.putString("processmapid", process.getProcessmapid());
                                    intent.putExtras(bundle);
                                    ToProcessActivity.this.startActivity(intent);
                                }else{
                                    // The editor reads lines and events from the GlobalModel
                                    // singleton, so they are stored there before it starts.
                                    GlobalModel.getInstance().setCurrentLineList(lines);
                                    GlobalModel.getInstance().setCurrentEventList(events);
                                    Intent intent =new Intent(ToProcessActivity.this,ProcessActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isNew", false);
                                    // Unlike the "isNew" flag, "isenable" is added only on this
                                    // path.
                                    bundle.putBoolean("isenable", true);
                                    intent.putExtras(bundle);
                                    ToProcessActivity.this.startActivity(intent);
                                }
                                Log.i("test",""+events);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
            
                     Log.i("test",""+object);
                }
              });
          }else if(type == 1){
              Intent intent = new Intent(ToProcessActivity.this,SubmitProcessActivity.class);
              Bundle b = new Bundle();
              b.putSerializable("process",process);
              intent.putExtras(b);
              ToProcessActivity.this.startActivity(intent);
          }
          
        }
      
        @Override
        public void onDismiss(int[] reverseSortedPositions) {
          // Positions arrive highest first, so earlier removals do not shift later ones. For
          // example, [4, 2] removes index 4 and then index 2.
          for (int position : reverseSortedPositions) {
              processs.remove(position);
          }
          // Refreshes the rows after the removals.
          mAdapter.notifyDataSetChanged();
        }
      }
}
