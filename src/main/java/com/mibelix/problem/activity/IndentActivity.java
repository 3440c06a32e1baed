/*
 * Lets a user view and submit a company authentication made of a name, an ID number, a business
 * licence image and an authentication type. onCreate wires the radio buttons to set authType, both
 * image views to open the gallery, and the confirm button to validate input and post an add or
 * update request. It then reads the stored login user, queries any saved authentication, and
 * enables editing only for the manager position. A picked image goes through gallery, crop and
 * background upload, and the returned file URL lands in licenseUrl, which submission requires.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.AuthType;
import com.mibelix.problem.bean.IndentBean;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.BitmapUtils;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.ImageLoadHelper;
import com.mibelix.problem.utils.ImagePathUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业认证
 */
@ContentView(R.layout.activity_identification)
public class IndentActivity extends BaseActivity {
	
	@ViewInject(R.id.name)private TextView nameText;
	
	@ViewInject(R.id.tv_companyname)private TextView companyNameText;
	
	
	@ViewInject(R.id.rl_state)RelativeLayout stateLayout;
	
	@ViewInject(R.id.task_name)EditText nameEdit;
	
	@ViewInject(R.id.task_describtion)EditText describtionEdit;
	
	@ViewInject(R.id.task_person_c)ImageView licenseImage;
	
	@ViewInject(R.id.rb_qiye)RadioButton rb_QiYe;
	
	@ViewInject(R.id.rb_zf)RadioButton rb_ZF;
	
	@ViewInject(R.id.rb_other)RadioButton rb_Other;
	
	@ViewInject(R.id.conformBt)TextView conformBt;
        
        @ViewInject(R.id.iv_add)
        private ImageView mAddBtn;
	
	
	/**
	 * Read from preferences in onCreate; if it is null, the header text and the enabled state of
	 * the inputs keep their layout defaults.
	 */
	private LoginBean loginBean;
	
	/**
	 * Null until a radio button is clicked, either by the user or by performClick in the query
	 * handler; submission refuses a null type.
	 */
	AuthType authType;
	
	
	
	/**
	 * Stays empty until the query response or a successful upload fills it, and the confirm button
	 * rejects an empty value.
	 */
	String licenseUrl="";
	
	/**
	 * Request codes that let onActivityResult tell the gallery result (SELECT_PIC) from the crop
	 * result (SELECT_PIC_KITKAT).
	 */
	private final static int SELECT_PIC = 1;
	private final static int SELECT_PIC_KITKAT = 2;
	
	/**
	 * True until the query handler runs, whatever its outcome; while it is true the confirm button
	 * only shows a wait toast.
	 */
	boolean infoLoaded = true;
	
	/**
	 * Chooses the add endpoint over the update endpoint on submit; only a query failure without an
	 * exception sets it to true.
	 */
	boolean isNewAuth = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		titleText.setText("企业认证");
		
		// Each listener only records the type, so performClick in the query handler restores a
		// saved type through these same listeners.
		rb_Other.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public final void onClick(final View v) {
		    	authType = AuthType.OTHER;
		    }
		});
		
		rb_QiYe.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public final void onClick(final View v) {
		    	authType = AuthType.QIYE;
		    }
		});
		
		rb_ZF.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public final void onClick(final View v) {
		    	authType = AuthType.ZF;
		    }
		});

                licenseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickImage();
                    }
                });
                mAddBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickImage();
                    }
                });
		
		conformBt.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public final void onClick(final View v) {
		        if(infoLoaded){
		        	CommonUtils.showToast("认证信息加载中，稍后再试");
		        }else{
		        	// The checks run in the order name, ID number, licence, type; the first
		        	// failure shows its toast and returns, so only one message appears.
		        	if(TextUtils.isEmpty(nameEdit.getText().toString())){
			        	CommonUtils.showToast("请输入认证姓名");
			        	return;
			        }
			        if(TextUtils.isEmpty(describtionEdit.getText().toString())){
			        	CommonUtils.showToast("请输入身份证号");
			        	return;
			        }
			        if(TextUtils.isEmpty(licenseUrl)){
			        	CommonUtils.showToast("请上传您的营业执照");
			        	return;
			        }
			        if(authType==null){
			        	CommonUtils.showToast("请选择类型");
			        	return;
			        }
			        
			        // Both branches send the same JSON from buildAuthJson and differ only in
			        // endpoint and success toast; success closes the screen.
			        if(isNewAuth){
			        	HttpUtils.getInstance().post(true,IndentActivity.this.getApplicationContext(), "https://service.example/gs/biz/company/addAuth",
			        			RequestJsonBuilder.getInstance(getApplicationContext()).buildAuthJson(nameEdit.getText().toString(), 
			        					describtionEdit.getText().toString(), licenseUrl,authType.getType()),
			        			new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), true, IndentActivity.this) {
			        				@Override
			        				protected final void onEvent(final Event event) {
			        					if (event.isSuccess()) {
			        						CommonUtils.showToast("添加认证成功");
			        						IndentActivity.this.finish();
			        					} else {
			        						CommonUtils.showEventMessage(event);
			        					}
			        				}
			        			});
			        }else{
			        	HttpUtils.getInstance().post(true,IndentActivity.this.getApplicationContext(), "https://service.example/gs/biz/company/updateAuth",
			        			RequestJsonBuilder.getInstance(getApplicationContext()).buildAuthJson(nameEdit.getText().toString(), 
			        					describtionEdit.getText().toString(), licenseUrl,authType.getType()),
			        			new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), true, IndentActivity.this) {
			        				@Override
			        				protected final void onEvent(final Event event) {
			        					if (event.isSuccess()) {
			        						CommonUtils.showToast("更新认证成功");
			        						IndentActivity.this.finish();
			        					} else {
			        						CommonUtils.showEventMessage(event);
			        					}
			        				}
			        			});
			        }
		        }
		    }
		});

		
		loginBean = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
		if (loginBean != null) {
		    nameText.setText("亲爱的管理员（"+loginBean.getName()+"）：");
		    companyNameText.setText("您的企业“"+loginBean.getCompanyId()+"”");
		}
		
		
		// Queries the saved authentication with only the base JSON; the handler below decides
		// between add mode and update mode.
		HttpUtils.getInstance().post(true,IndentActivity.this.getApplicationContext(), "https://service.example/gs/biz/company/qryAuth",
        		RequestJsonBuilder.getInstance(getApplicationContext()).buildBaseJson(),
        		new MyResponseHandler<IndentBean>(new IndentBean(), false, IndentActivity.this) {
					@Override
				    protected final void onEvent(final Event event) {
						// Cleared before the outcome is checked, so the confirm button becomes
						// usable after either success or failure.
						infoLoaded = false;
				        if (event.isSuccess()) {
				            isNewAuth = false;
				        	IndentBean bean = (IndentBean)event.getReturnParamAtIndex(0);
				        	if(bean!=null){
				        		nameEdit.setText(bean.getAuthname());
				        		describtionEdit.setText(bean.getIdcard());
				        		ImageLoadHelper.displayImage(bean.getLicence(),licenseImage);
				        		licenseUrl = bean.getLicence();
				        		// Maps the stored type string back onto a radio button; a value
				        		// matching none of the three leaves authType null, so the user
				        		// must pick one before submitting.
				        		if(bean.getAuthtype().equals(AuthType.QIYE.getType())){
				        			rb_QiYe.performClick();
				        		}else if(bean.getAuthtype().equals(AuthType.ZF.getType())){
				        			rb_ZF.performClick();
				        		}else if(bean.getAuthtype().equals(AuthType.OTHER.getType())){
				        			rb_Other.performClick();
				        		}
				        	}
				        } else {
				        	// A failure without an exception is taken to mean no authentication
				        	// exists yet, so the screen switches to add mode. With an exception
				        	// the message is shown and isNewAuth stays false, so a later submit
				        	// goes to the update endpoint.
				        	if(event.getFailException()==null){
				        		isNewAuth = true;
				        		stateLayout.setVisibility(View.VISIBLE);
				        		conformBt.setText("提交审核");
				        	}else{
				        		CommonUtils.showEventMessage(event);
				        	}
				        }
				    }
				});
		
		if(loginBean != null) {
		    // Only the Manager position gets editable inputs and a visible confirm button; any
		    // other position gets a read-only view with the button hidden.
		    if(PositionType.Manager.getType().equals(loginBean.getPosition())) {
		    	nameEdit.setEnabled(true);
		    	describtionEdit.setEnabled(true);
		    	licenseImage.setEnabled(true);
		    	rb_QiYe.setEnabled(true);
		    	conformBt.setVisibility(View.VISIBLE);
		    	rb_ZF.setEnabled(true);
		    	rb_Other.setEnabled(true);
                        mAddBtn.setEnabled(true);
		    } else {
		    	nameEdit.setEnabled(false);
		    	describtionEdit.setEnabled(false);
		    	licenseImage.setEnabled(false);
		    	rb_QiYe.setEnabled(false);
		        conformBt.setVisibility(View.GONE);
		        rb_ZF.setEnabled(false);
		        rb_Other.setEnabled(false);
                        mAddBtn.setEnabled(false);
		    }
		}
	}
        
        protected final void pickImage() {
            // 判断系统版本，使用对应方法启动系统相册
            Intent intent;
            // Below API 19 it asks for any image content; from 19 on it picks from the external
            // image store. Both report back under SELECT_PIC.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            startActivityForResult(intent, SELECT_PIC);
        }
        
        @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PIC && data != null) {

            // 通过系统本地图片库获取图片
            Uri uri = data.getData();

            // Resolves the picked content URI to a file path through the DATA column; if the
            // cursor is null or has no row, the method returns without cropping.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picPath = cursor.getString(columnIndex);

            // 创建cache目录
            ImagePathUtils.initCacheDir();
            
            // The crop input URI is built from the resolved path after the cache directory has
            // been set up.
            uri = Uri.parse(ImagePathUtils.getImagePath(picPath));
            // 开始缩放选中的图片
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // Requests a 1:1 crop scaled to 100 by 100 pixels; return-data true makes the crop put
            // the bitmap in the result extras under "data", where getImageStream reads it.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("return-data", true);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            startActivityForResult(intent, SELECT_PIC_KITKAT);
        }
        
        if (requestCode == SELECT_PIC_KITKAT && data != null) {
            
            // A null stream, from missing extras or a failed conversion, skips the upload and
            // leaves licenseUrl unchanged.
            InputStream inputStream = getImageStream(data);
            
            //保存bitmap至本地
            if(inputStream!=null){
            	final File imageFile = BitmapUtils.saveStreamToFile(inputStream);
            	// The upload form carries the stored uuid and the saved image file under the field
            	// "myfiles".
            	final HashMap<String, Object> map = new HashMap<String, Object>();
        		map.put("uuid", PreferenceUtils.getUuid(getApplicationContext()));
        		map.put("myfiles", imageFile);
            	new AsyncTask() {
        			@Override
        			protected void onPostExecute(Object result) {
        				// Runs on the main thread, so it can set licenseUrl and show toasts. If
        				// the status matches the success string and detail[0] has fileUrl,
        				// licenseUrl becomes that URL; an empty detail array throws a
        				// JSONException that is caught and printed. An empty result changes
        				// nothing.
        				String res = (String)result;
        				if(!TextUtils.isEmpty(res)){
        					try {
        						JSONObject json = new JSONObject(res);
        						if(json.has("status")){
        							String status = json.getString("status");
        							if("000000".equals(status)){
        								//取fileUrl
        								if(json.has("detail")){
        									JSONArray arr  = json.getJSONArray("detail");
        									JSONObject obj = arr.getJSONObject(0);
        									if(obj.has("fileUrl")){
        										licenseUrl = obj.getString("fileUrl");
        									}
        								}
        							}else{
        								if(json.has("desc")){
        									CommonUtils.showToast(json.getString("desc"));
        								}else{
        									CommonUtils.showToast("上传出错");
        								}
        							}
        						}
        					} catch (JSONException e) {
        						e.printStackTrace();
        					}
        				}
        			};
        			
        			@Override
        			protected Object doInBackground(Object[] params) {
        				// Runs off the main thread, performs the blocking upload and hands the raw
        				// response string to onPostExecute.
        				Log.i("url_request", "uuid:"+PreferenceUtils.getUuid(getApplicationContext()));
        				Log.i("url_request", "myfiles:"+imageFile.getName());
        				Log.i("url_request", "url:https://service.example/gs/common/upload");
        				String result = HttpUtils.doUpload("https://service.example/gs/common/upload",map);
        				Log.i("url_response", "result:"+result);
        				return result;
        			}
        		}.execute(0);
            }
        }
    }
        
        /**
         * Reads the cropped bitmap from the extras, shows it in licenseImage as a preview and
         * converts it to a stream; missing extras or any exception yield null.
         */
        private InputStream getImageStream(Intent data) {
            
            Bitmap bitmap = null;
            InputStream inputStream;
            Bundle bundle = data.getExtras();

            if (bundle != null) {
                try {
                    bitmap = (Bitmap) bundle.getParcelable("data");
                    licenseImage.setImageBitmap(bitmap);
                    inputStream = BitmapUtils.bitmapToStream(bitmap);
                    
                    return inputStream;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
	
}
