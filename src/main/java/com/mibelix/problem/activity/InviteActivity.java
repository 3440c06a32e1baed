/*
 * Invites one person into one of three roles on a process: leader (type 0), executor (type 1) or
 * process owner (type 2). The role and the process come from the launching intent. On resume,
 * types 0 and 2 load any existing holder of the role from the server into the list and set
 * hasLeader. The user then either picks a phone contact, which adds a "label-name-number" entry,
 * or claims the role with a dialog. OK sends the newest entry's number to the matching invite
 * endpoint. On success it opens the SMS composer pre-filled with the returned login and password,
 * and the screen finishes once the composer returns. An executor invite also loads the process's
 * tasks and adds the new login to the process chat group and to each task group on a background
 * thread.
 */
package com.mibelix.problem.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.mibelix.adapter.InviteAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Role;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.AlertUtil;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.NavigationBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请项目人员
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for the contact picker. The SMS composer is started with the literal 2, and
	 * onActivityResult uses the code to tell the two results apart.
	 */
	private final static int REQUEST_CONTACT = 1;
	
	private NavigationBar navBar;
	private ListView mListView;
	/**
	 * Display strings for the adapter. Server rows look like "login------phone------label", while
	 * contact picks look like "导入通讯录-name-number". Loaders replace this reference with a new list
	 * instead of clearing it, so every writer must also build a new adapter.
	 */
	private List<String> person;
	private InviteAdapter mAdapter;
	private ImageView mBackBtn;
	private ImageView mSettingBtn;
	private Button mLoginBtn;
	private Button mOkBtn;
	private RelativeLayout mImLeaderBtn;
	private RelativeLayout mContactBtn;
	private TextView typeView;
	
	private String userName;
	private boolean isRefresh = true;
	/**
	 * Blocks OK for type 0 while true. Only getPhoneContacts writes it, setting it back to false
	 * whenever a leader contact is picked.
	 */
	private boolean showNotify = false;
	private boolean hasLeader = true;
	/**
	 * 0 = leader, 1 = executor, 2 = process owner, as the labels in initView and iamLeader show.
	 * It stays 0 when the intent has no extras.
	 */
	private int type;
	/**
	 * Supplies processmapid for every type 1 and type 2 request and the chat group id for
	 * JoinGroup. The leader (type 0) paths never read it.
	 */
	private com.mibelix.model.Process process;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		// Without extras, type stays 0 and process stays null, so only the leader flow can run.
		if(getIntent().getExtras()!=null) {
			type = getIntent().getExtras().getInt("type", 0);
		}
		if(getIntent().getExtras()!=null) {
			process = (com.mibelix.model.Process) getIntent().getExtras().getSerializable("process");
		}
		initView();
	}
	
	protected void initView() {
		navBar = (NavigationBar) findViewById(R.id.navbar);
		typeView = (TextView) findViewById(R.id.typeText);
		person = new ArrayList<String>();
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		// The adapter wraps the list that exists now. Code that later reassigns person binds a
		// fresh adapter, otherwise the view would keep showing the old list.
		mAdapter = new InviteAdapter(this, person);
		mListView.setAdapter(mAdapter);
		mOkBtn = (Button) findViewById(R.id.okBtn);
		mOkBtn.setOnClickListener(this);
		mImLeaderBtn = (RelativeLayout) findViewById(R.id.imleaderBtn);
		mImLeaderBtn.setOnClickListener(this);
		mContactBtn = (RelativeLayout) findViewById(R.id.contactBtn);
		mContactBtn.setOnClickListener(this);
		
		// Type 0 keeps the layout's default title and label texts.
		if(type == 2) {
			typeView.setText("我是流程主人");
			navBar.setTitleText("邀请流程主人");
		} else if(type ==1) {
			typeView.setText("我是执行者");
			navBar.setTitleText("邀请执行者");
		}
	}

	/**
	 * Only reached from OK with a non-empty list. It invites the last entry, so after several
	 * executor picks only the newest one is sent. The phone is the text after the last '-':
	 * "导入通讯录-A-5551234" gives "5551234".
	 */
	private void invite() {
		String s = person.get(person.size()-1);
		String phone = s.substring(s.lastIndexOf("-")+1);
		// The URI is built before the request so each callback can capture it for the SMS intent.
		Uri uri = Uri.parse("smsto:"+phone);
		User user = GlobalModel.getInstance().getUser();
		RequestParams params = new RequestParams();
		// All three branches send the current user id and the phone. They differ in role type,
		// endpoint and the response key that holds the new account: member, processHost or leader.
		// The leader branch sends no processmapid.
		if(type==1) {
			params.put("roletype", 1);
			params.put("userid", user.getUserid());
			params.put("mobilephone", phone);
			params.put("processmapid", process.getProcessmapid());
			NetWork.getInstance().inviteMembers(params, new CallBackListener() {
									
				@Override
				public void onError(Object object, Throwable error) {
					// Network failures are only logged; the list and the screen stay unchanged.
					Log.i("test", error+"");
				}
				
				@Override
				public void onComplete(Object object, String methodName) {
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						String resultMess = jo.getString("resultMess");
						ToastUtil.show(resultMess, InviteActivity.this);
						// resultMess is toasted before this check, so failures still show the
						// server's message. On success the new account's credentials go into the
						// SMS body.
						if(result.equals("success")) {
							JSONObject ljo = jo.getJSONObject("member");
							String username = ljo.getString("loginid");
							String password = ljo.getString("password");
							// Runs alongside the SMS step. It fetches the process's tasks and
							// joins the new login to their chat groups, and it only happens for
							// executors.
							loadTaskData(username);
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body", "亲爱的用户:管理员邀请您加入星辰管家管理平台。"
									+ "您的登录信息如下: 用户账号:" + username
									+ ", 登录密码:"+ password
									+ "。苹果用户请在appstore输入“星辰管家”搜索并下载，android用户请在91助手或360手机助手输入“星辰管家”搜索并下载。如有问题，请咨询星辰管家QQ热线10000001。");
							// Request code 2 makes onActivityResult finish this screen when the
							// composer returns.
							InviteActivity.this.startActivityForResult(it, 2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} else if(type==2) {
			params.put("roletype", type);
			params.put("userid", user.getUserid());
			params.put("mobilephone", phone);
			params.put("processmapid", process.getProcessmapid());
			NetWork.getInstance().inviteProcessHost(params, new CallBackListener() {
									
				@Override
				public void onError(Object object, Throwable error) {
					Log.i("test", error+"");
				}
				
				@Override
				public void onComplete(Object object, String methodName) {
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						String resultMess = jo.getString("resultMess");
						ToastUtil.show(resultMess, InviteActivity.this);
						if(result.equals("success")) {
							// Unlike the executor branch, no task loading follows, so the new
							// process owner is not added to any chat group here.
							JSONObject ljo = jo.getJSONObject("processHost");
							String username = ljo.getString("loginid");
							String password = ljo.getString("password");
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body", "亲爱的用户:管理员邀请您加入星辰管家管理平台。"
									+ "您的登录信息如下: 用户账号:" + username
									+ ", 登录密码:"+ password
									+ "。苹果用户请在appstore输入“星辰管家”搜索并下载，android用户请在91助手或360手机助手输入“星辰管家”搜索并下载。如有问题，请咨询星辰管家QQ热线10000001。");
							InviteActivity.this.startActivityForResult(it, 2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});			
		} else  {
			params.put("roletype", 3);
			params.put("userid", user.getUserid());
			params.put("mobilephone", phone);
			NetWork.getInstance().inviteLeader(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable error) {
					Log.i("test", error+"");
				}
				
				@Override
				public void onComplete(Object object, String methodName) {
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						String resultMess = jo.getString("resultMess");
						ToastUtil.show(resultMess, InviteActivity.this);
						if(result.equals("success")) {
							JSONObject ljo = jo.getJSONObject("leader");
							String username = ljo.getString("loginid");
							String password = ljo.getString("password");
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body", "亲爱的用户:管理员邀请您加入星辰管家管理平台。"
									+ "您的登录信息如下: 用户账号:" + username
									+ ", 登录密码:"+ password
									+ "。苹果用户请在appstore输入“星辰管家”搜索并下载，android用户请在91助手或360手机助手输入“星辰管家”搜索并下载。如有问题，请咨询星辰管家QQ热线10000001。");
							InviteActivity.this.startActivityForResult(it, 2);
						} else {
							ToastUtil.show(resultMess, InviteActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view == mBackBtn) {
			this.finish();
		} else if(view == mOkBtn) {
			// An empty list means no contact was picked and no existing holder was loaded.
			if(person.size()==0) {
				ToastUtil.show("请邀请人员", this);
			} else {
				if(type==0 && person.size()>0 && showNotify) {
					ToastUtil.show("已经邀请领导", this);
				} else if(type==0 && hasLeader) {
					ToastUtil.show("已经邀请领导", this);
				} else if(type ==2 && hasLeader) {
					ToastUtil.show("已经邀请流程主人", this);
				} else {
					invite();
				}
			}
		} else if(view == mImLeaderBtn) {
			// The same gate applies to claiming the role, so a leader or process owner can't be
			// claimed twice. Executors may always claim.
			if(type==0 && hasLeader) {
				ToastUtil.show("已经邀请领导", this);
			} else if(type==2 && hasLeader) {
				ToastUtil.show("已经邀请流程主人", this);
			} else {
				iamLeader();
			}
		} else if(view == mContactBtn) {
			// Leader and process owner allow a single entry. Any entry, including one loaded from
			// the server, refuses another pick. Executors may pick any number of contacts.
			if(type==0) {
				if(person.size()>0) {
					ToastUtil.show("已经邀请过领导", this);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setData(ContactsContract.Contacts.CONTENT_URI);  
					startActivityForResult(intent, REQUEST_CONTACT);
				}
			} else if(type==1) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);  
				startActivityForResult(intent, REQUEST_CONTACT);
			} else if(type==2) {
				if(person.size()>0) {
					ToastUtil.show("已经邀请过流程主人", this);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setData(ContactsContract.Contacts.CONTENT_URI);  
					startActivityForResult(intent, REQUEST_CONTACT);					
				}
			}
		}
	}

	/**
	 * Shows a confirmation dialog. On confirm it posts the current user's id with role type 3 for
	 * leader, or with the type and processmapid for the other roles. On success it appends a
	 * matching Role to the cached user's role list, so code that reads the global user sees the
	 * new role without reloading, and then closes the screen.
	 */
	private void iamLeader() {
		String message = "我是领导";
		if(type == 2) {
			message = "我是流程主人";
		} else if(type == 1) {
			message = "我是执行者";
		}
		AlertUtil.createBuilder(this, message)
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(type == 0) {
					final User user = GlobalModel.getInstance().getUser();
					RequestParams params = new RequestParams();
					params.put("roletype", 3);
					params.put("userid", user.getUserid());
					NetWork.getInstance().iamLeader(params, new CallBackListener() {
						
						@Override
						public void onError(Object object, Throwable error) {
							Log.i("test", error+"");
						}
						
						@Override
						public void onComplete(Object object, String methodName) {
							JSONObject jo = (JSONObject) object;
							try {
								String result = jo.getString("result");
								String resultMess = jo.getString("resultMess");
								ToastUtil.show(resultMess, InviteActivity.this);
								
								if(result.equals("success")) {
									// The local role mirrors the role type that was sent. In this
									// type 0 branch only the "3" case can be reached.
									Role role = new Role();
									if(type == 2) {
										role.setRoletype("2");
										user.getRoles().add(role);
									} else if(type == 1) {
										role.setRoletype("1");
										user.getRoles().add(role);
									} else {
										role.setRoletype("3");
										user.getRoles().add(role);
									}
									InviteActivity.this.finish();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.i("test", "" + object);
						}
					});
				} else {
					final User user = GlobalModel.getInstance().getUser();
					RequestParams params = new RequestParams();
					params.put("roletype", type);
					params.put("processmapid", process.getProcessmapid());
					params.put("userid", user.getUserid());
					NetWork.getInstance().iamLeader(params, new CallBackListener() {
											
						@Override
						public void onError(Object object, Throwable error) {
							Log.i("test", error+"");
						}
						
						@Override
						public void onComplete(Object object, String methodName) {
							JSONObject jo = (JSONObject) object;
							try {
								String result = jo.getString("result");
								String resultMess = jo.getString("resultMess");
								ToastUtil.show(resultMess, InviteActivity.this);
								// Reads the same global user that was captured above; the role is
								// added to that shared object.
								final User user = GlobalModel.getInstance().getUser();
								if(result.equals("success")) {
									Role role = new Role();
									if(type == 2) {
										role.setRoletype("2");
										user.getRoles().add(role);
									} else if(type == 1) {
										role.setRoletype("1");
										user.getRoles().add(role);
									} else {
										role.setRoletype("3");
										user.getRoles().add(role);
									}
									InviteActivity.this.finish();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.i("test", "" + object);
						}
					});
				}
			}
		}).create().show();
		
	}

	/**
	 * Taps on list rows do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    switch (requestCode) {  
	    case REQUEST_CONTACT:  
	        if (resultCode == RESULT_OK && null != data) {  
	            // 得到联系人的URI  
	            Uri result = data.getData();  
	            // All list updates happen inside getPhoneContacts as side effects; the returned
	            // array is only logged.
	            String[] contactName = getPhoneContacts(result);
	            Log.i("test", contactName+"");
	        }  
	        break;  
	    // The SMS composer returned. The screen closes whatever the result code is, including when
	    // the message was not sent.
	    case 2:
	    	finish();
	    	Log.i("test", resultCode+"");
	        break;
	    }  
	}  
	
	/**
	 * Resolves the picked contact in two queries. The first row of the contact URI gives the
	 * display name and _ID. A Phone table query filtered by that CONTACT_ID then gives the first
	 * number. contact[1] stays null when the contact has no number.
	 */
	private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            // The picker returns a single contact URI, so only the first row is read.
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)); 
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ "=" + ContactId, null, null); 
            if (phone != null && phone.moveToFirst()) {
                contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            // A leader pick replaces the list so it holds one entry and clears showNotify. A
            // process owner pick appends, since onClick only opens the picker while the list is
            // empty. Executor picks accumulate.
            if(type==0) {
            	person = new ArrayList<String>();
            	showNotify = false;
            }
            if(type==1) {
            	isRefresh = false;
            }
            // Dashes are stripped from the number so invite() can take the text after the last
            // dash. Name "A" with number "555-1234" becomes "导入通讯录-A-5551234". With no number the
            // text "null" is appended, because String.valueOf turns null into "null".
            String name = "导入通讯录-"+contact[0]+"-"+String.valueOf(contact[1]).replace("-", "");
            person.add(name);
            // A fresh adapter is needed because person may have just been replaced.
            mAdapter = new InviteAdapter(this, person);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            phone.close();
            cursor.close();
        } else {
        	Log.i("test", "error");
        }
        return contact;
    }
	
	/**
	 * Runs after onActivityResult on return from the picker. If the server already has a leader or
	 * process owner, the loader then replaces a freshly picked entry with that holder. If there is
	 * none, the picked entry stays. Type 1 never reloads, so its list only holds picks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(type == 0) {
			loadData();
		} 
		if(type == 2) {
			loadData4LeaderMember();
		}
	}
	
	/**
	 * Queries the employees of the current admin user. In the leader case it scans every role of
	 * every user for role type "3", and the last match wins. With no match it sets hasLeader false
	 * and leaves the list untouched. With a match the list becomes the single entry
	 * "login------phone------领导".
	 */
	private void loadData() {
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("adminUserId", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryFirmEmploys(params, new CallBackListener() {
			
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", InviteActivity.this);
				Log.i("test", error+"");
			}
			
			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					// The value is not used, but getString throws when the key is missing, which
					// skips everything after it.
					jo.getString("resultMess");
					if(result.equals("success")) {
						if(type == 2) {
							List<User> users = User.getModelsByJson2(jo);
							User lingdao = null;
							for (User user : users) {
								for (Role role : user.getRoles()) {
									if(role.getRoletype().equals("2")) {
										lingdao = user;
									}
								}
							}
							// Returning here leaves the list and hasLeader as they were.
							if(lingdao == null) return;
							person = new ArrayList<String>();
							hasLeader = true;
							String s = lingdao.getLoginid() + "------" + lingdao.getMobilephone() + "------流程主人";
							person.add(s);
							
						} else if(type == 1) {
							
							person = new ArrayList<String>();
							List<User> users = User.getModelsByJson2(jo);
							for (User user : users) {
								for (Role role : user.getRoles()) {
									if(role.getRoletype().equals("1")) {
										String s = user.getLoginid() + "------" + user.getMobilephone() + "------执行者";
										person.add(s);
									}
								}
							}
						
						} else if(type == 0) {
							List<User> users = User.getModelsByJson2(jo);
							User lingdao = null;
							for (User user : users) {
								for (Role role : user.getRoles()) {
									if(role.getRoletype().equals("3")) {
										lingdao = user;
									}
								}
							}
							if(lingdao == null) {
								hasLeader = false;
								return;
							}
							person = new ArrayList<String>();
							String s = lingdao.getLoginid() + "------" + lingdao.getMobilephone() + "------领导";
							person.add(s);
						}
						mAdapter = new InviteAdapter(InviteActivity.this, person);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} 
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + object);
			}
			
		});		
	}
	/**
	 * Loads the users mapped to this process as plain maps. The last row whose role_type is "2"
	 * becomes the process owner. String.valueOf turns a missing role_type into "null", which never
	 * matches. With no owner, hasLeader is set false and the list stays as it was.
	 */
	private void loadData4LeaderMember() {
		showLoingView();
		RequestParams params = new RequestParams();
		GlobalModel.getInstance().getUser();
		params.put("processmapid", process.getProcessmapid());
		NetWork.getInstance().queryUserFromUserProcessMap(params, new CallBackListener() {
			
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", InviteActivity.this);
				Log.i("test", error+"");
			}
			
			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					jo.getString("resultMess");
					if(result.equals("success")) {
						HashMap<String,String> lingdao = null;
						List<HashMap<String,String>> users = User.getMapsByJson(jo);
						for(int i = 0;i<users.size();i++) {
							HashMap<String,String> user = users.get(i);
							if(String.valueOf(user.get("role_type")).equals("2")) {
								lingdao= user;
							}
						}
						if(lingdao == null) {
							hasLeader = false;
							return;
						}
						
						person = new ArrayList<String>();
						hasLeader = true;
						String s = lingdao.get("login_id") + "------" + lingdao.get("mobilephone") + "------流程主人";
						person.add(s);
						mAdapter = new InviteAdapter(InviteActivity.this, person);
						// The adapter also receives every user row of the process, not just the
						// owner entry.
						mAdapter.setAreas(users);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} 
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + object);
			}
			
		});
	}
	/**
	 * Called only after an executor invite succeeds, with the new account's login id. It fetches
	 * the process's tasks and hands them to JoinGroup; if the query fails, no group invites
	 * happen.
	 */
	private void loadTaskData(final String userName) {
		RequestParams params = new RequestParams();
		GlobalModel.getInstance().getUser();
		params.put("processmapid", process.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener() {
			
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", InviteActivity.this);
				Log.i("test", error+"");
			}
			
			@Override
			public void onComplete(Object object, String methodName) {
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					jo.getString("resultMess");
					if(result.equals("success")) {
						List<Task> tasks = Task.getModelsByJson(jo);
						JoinGroup updateTask = new JoinGroup(InviteActivity.this, userName, tasks);
						updateTask.execute();
					} 
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + object);
			}
			
		});
	}
	
	/**
	 * Runs the chat group invites on a worker thread. It invites userId to the process's group
	 * first, then to every task group with a non-empty id. Each invite is caught and logged on its
	 * own, so one failure does not stop the rest. It reads process from the enclosing activity,
	 * returns null and reports nothing back to the UI.
	 */
	class JoinGroup extends AsyncTask<Void, Integer, Integer> {
		private Context context;
		private String userId;
		private List<Task> tasks;
		JoinGroup( Context context, String userId, List<Task> tasks) {
			this.context = context;
			this.userId = userId;
			this.tasks = tasks;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
		   try {
			   EMGroupManager.getInstance().inviteUser(process.getGroupid(), new String[]{userId}, null);
		   } catch (EaseMobException e1) {
		   	e1.printStackTrace();
		   }
		   for(Task task :tasks) {
			   // Tasks without a group id are skipped, not sent as an empty id.
			   if(!StringUtils.isEmpty(task.getGroupid())) {
				   try {
					   EMGroupManager.getInstance().inviteUser(task.getGroupid(), new String[]{userId}, null);
				   } catch (EaseMobException e) {
					   e.printStackTrace();
				   }
			   }
		   }
		   return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
