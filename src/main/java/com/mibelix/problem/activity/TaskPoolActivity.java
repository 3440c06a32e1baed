/*
 * Shows the process maps that list the logged-in user as a member, and fetches them again each
 * time the screen resumes. The integer "type" extra sets the title, whether the info icon shows,
 * the flags passed to the list adapter and what a tapped row forwards to ProcessPoolActivity.
 * loadData fills the shared processs list, and the click handlers index into it by row position.
 * The add dialog posts a new map for problemid and reloads the list on success. The swipe listener
 * class loads a map's lines and events and then opens either template selection or the map editor.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.mibelix.adapter.ProcessMapAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Process;
import com.mibelix.model.Role;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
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

/**
 * Silences lint checks for newer-API calls and for colour resource IDs across the whole class.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class TaskPoolActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
  
    private Button mLoginBtn;
    private ImageView mSettingBtn;
    private ImageView mBackBtn;
    private ImageView mAddBtn;
    private ImageView infoIv;
    private ListView mListView;
    private ProcessMapAdapter mAdapter;
    // Replaced only after a successful load; the click handlers read it by row position, so it
    // must stay in step with the adapter built from it.
    private List<Process>processs;
    private String problemid;
    private NavigationBar navBar;
    // Holds 0 when the "type" extra is absent, because getInt defaults to 0 and the field's own
    // default is also 0.
    private int type;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_taskpool);
        // Without extras, problemid stays null and type stays 0, so the screen behaves as type 0.
        if(this.getIntent().getExtras() != null){
            problemid = this.getIntent().getExtras().getString("problemid");
            type = this.getIntent().getExtras().getInt("type");
        }
        // initView branches on type, so the extras must be read before it runs.
        initView();
	}
	
	
	protected void onResume() {
		super.onResume();
		// Reloading in onResume shows changes made on screens opened from this one.
		loadData();
	}
	
	private void loadData(){
		this.showLoingView();
		RequestParams params = new RequestParams();
		// The query is keyed only by the logged-in user's id, not by problemid.
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProcessMapByMemberUserId(params, new CallBackListener() {
			
			@Override
			public void onError(Object object, Throwable error) {
				// The loading view is hidden on both the error and the complete path.
				TaskPoolActivity.this.hidenLoadingView();
                ToastUtil.show("查询失败,请重试", TaskPoolActivity.this);
                Log.i("test",""+error);
			}
			
			@Override
			public void onComplete(Object object, String methodName) {
				 TaskPoolActivity.this.hidenLoadingView();
	             JSONObject jo = (JSONObject)object;
	                try {
	                    String result = jo.getString("result");
	                    String resultMess = jo.getString("resultMess");
	                    // Any result other than "success" leaves the previous list and adapter in
	                    // place, and nothing is shown to the user.
	                    if(result.equals("success")){
	                        User user =GlobalModel.getInstance().getUser();
	                        if(user == null){
	                            // A missing user ends the callback before the list is built.
	                            return;
	                        }
	                        boolean hasPermission = false;
	                        // hasPermission becomes true if any role has roletype "2"; the loop
	                        // keeps going after a match, which does not change the result.
	                        for(Role role : user.getRoles()){
	                            if(role.getRoletype().equals("2")){
	                                hasPermission = true;
	                            }
	                        }
	                        processs = Process.getModelsByJson(jo);
	                        // Example: with type 1 and a role of type "2", the flags are (false,
	                        // true, true, false, false); with type 0 they are (false, false,
	                        // false, true, false).
	                        mAdapter = new ProcessMapAdapter(TaskPoolActivity.this,processs,false,type == 1,type == 1 ? hasPermission : false,type != 1 ? true : false,false);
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
	
    private int getDeviceWidth(){
        // Uses the current display metrics, so the value follows the current orientation.
        return this.getResources().getDisplayMetrics().widthPixels;
    }
	
    protected void initView(){
        mBackBtn = (ImageView)findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);
        mListView = (ListView)findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        navBar = (NavigationBar)findViewById(R.id.navbar);
        // The title changes only for type 1, and the icon and margin change only for type 0; any
        // other value keeps the layout's defaults.
        if(type == 1){
            navBar.setTitleText("问题相关的流程状态");
        }
        if(type == 0){
            infoIv = (ImageView)findViewById(R.id.infoIv);
            infoIv.setVisibility(View.GONE);
            // The cast needs the list view's parent to be a RelativeLayout. Changing the existing
            // LayoutParams object in place lets the list take the space left by the hidden icon.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
            rl.setMargins(0, 0, 0, 0);
        }

    }
    @Override
    public void onClick(View view) {
        // Views are compared by identity against the stored references.
        if(view == mBackBtn){
            this.finish();
        }else if(view == mAddBtn){
            final EditText inputServer = new EditText(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A null listener on the negative button only dismisses the dialog.
            builder.setTitle("请输入任务名称").setView(inputServer).setNegativeButton(
                "取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    String name = inputServer.getText().toString();
                    // An empty name shows a toast, and the dialog closes anyway because the
                    // positive button dismisses it.
                    if(StringUtils.isEmpty(name)){
                        ToastUtil.show("名称不能为空", TaskPoolActivity.this);
                    }else{
                        User user =GlobalModel.getInstance().getUser();
	                	showLoingView();            		
	            		RequestParams params = new RequestParams();
	            		params.put("userid", user.getUserid());
	            		params.put("processmapname", name);
	            		// problemid is null here when the screen was opened without extras.
	            		params.put("problemid", problemid);
	                        NetWork.getInstance().addProcessMaps(params, new CallBackListener() {
	
	            			@Override
	            			public void onError(Object object, Throwable error) {
	                            TaskPoolActivity.this.hidenLoadingView();
	                            ToastUtil.show("增加失败,请重试", TaskPoolActivity.this);
	                            Log.i("test",""+error);
	            			}
	
	            			@Override
	            			public void onComplete(Object object, String methodName) {
	                            TaskPoolActivity.this.hidenLoadingView();
	                            JSONObject jo = (JSONObject)object;
	                            try {
	                                String result = jo.getString("result");
	                                String resultMess = jo.getString("resultMess");
	                                // The server's message is shown whether the add succeeded or
	                                // failed.
	                                ToastUtil.show(resultMess, TaskPoolActivity.this);
	                                if(result.equals("success")){
	                                    // Reloading makes the new map appear in the list.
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
       // pos indexes processs directly, which works because the adapter was built from this same
       // list.
       final Process process = processs.get(pos);
       Intent intent =new Intent(TaskPoolActivity.this,ProcessPoolActivity.class);
       Bundle bundle = new Bundle();
       bundle.putSerializable("process",process);
       // The "type" extra is added only for type 1, so the next screen finds it absent in every
       // other case.
       if(type == 1){
           bundle.putInt("type", 1);
       }
       intent.putExtras(bundle);
       TaskPoolActivity.this.startActivity(intent);
    }
    // Row taps on the front view branch on type; values other than 0 and 1 do nothing.
    class MySwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
          super.onClickFrontView(position);
          final Process process = processs.get(position);
          if(type == 0){
              RequestParams params = new RequestParams();
              params.put("processmapid", process.getProcessmapid());
              NetWork.getInstance().queryActivity(params, new CallBackListener() {
            
                @Override
                public void onError(Object object, Throwable error) {
                    TaskPoolActivity.this.hidenLoadingView();
                    ToastUtil.show("查询失败,请重试", TaskPoolActivity.this);
                    Log.i("test",""+error);
                }
            
                @Override
                public void onComplete(Object object, String methodName) {
                     TaskPoolActivity.this.hidenLoadingView();
                     JSONObject jo = (JSONObject)object;
                        try {
                            String result = jo.getString("result");
                            String resultMess = jo.getString("resultMess");
                            if(result.equals("success")){
                                // Lines and events are both parsed from the same response, and the
                                // casts assume the parsers return ArrayList instances.
                                ArrayList<Line> lines = (ArrayList<Line>)Line.getModelsByJson(jo,TaskPoolActivity.this);
                                ArrayList<Event> events = (ArrayList<Event>)Event.getModelsByJson(jo,TaskPoolActivity.this);
                                // An empty map starts from a template, otherwise the existing map is opened
                                if(lines.size() == 0 && events.size() == 0){
                                    Intent intent =new Intent(TaskPoolActivity.this,SelectTempleActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isNew", true);
                                    bundle.putString("processmapid", process.getProcessmapid());
                                    intent.putExtras(bundle);
                                    TaskPoolActivity.this.startActivity(intent);
                                }else{
                                    // The parsed map is handed to ProcessActivity through the
                                    // GlobalModel singleton, not through intent extras.
                                    GlobalModel.getInstance().setCurrentLineList(lines);
                                    GlobalModel.getInstance().setCurrentEventList(events);
                                    Intent intent =new Intent(TaskPoolActivity.this,ProcessActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isNew", false);
                                    intent.putExtras(bundle);
                                    TaskPoolActivity.this.startActivity(intent);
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
              Intent intent = new Intent(TaskPoolActivity.this,SubmitProcessActivity.class);
              Bundle b = new Bundle();
              b.putSerializable("process",process);
              intent.putExtras(b);
              TaskPoolActivity.this.startActivity(intent);
          }
          
        }
      
        @Override
        public void onDismiss(int[] reverseSortedPositions) {
          // Positions arrive highest first, so each removal leaves the lower indexes valid. For
          // example, [3, 1] removes index 3 and then index 1, whereas removing 1 first would move
          // the old index 3 to 2.
          for (int position : reverseSortedPositions) {
              processs.remove(position);
          }
          mAdapter.notifyDataSetChanged();
        }
      }
}
