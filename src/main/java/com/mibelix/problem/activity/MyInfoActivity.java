/*
 * Shows and edits the logged-in employee's profile. On create, it reads the stored login, requests
 * the employee record and fills the views; the loaded bean is kept in info for the later save.
 * Tapping the head or task_word image runs a two-step chain in onActivityResult: pick an image
 * (request 1), crop it (request 2), then upload it in an AsyncTask whose reply sets fileUrl. The
 * Save button sends the edited name and email with that uploaded URL, or with the old avatar URL
 * when no upload has succeeded.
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
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.MyInfoBean;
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

@ContentView(R.layout.activity_my_info)
public class MyInfoActivity extends BaseActivity {

    @ViewInject(R.id.iv_head)
    ImageView headImage;
    @ViewInject(R.id.edt_email)
    EditText emailEdit;
    @ViewInject(R.id.tv_account)
    TextView accountText;

    @ViewInject(R.id.edt_name)
    EditText nameEdit;
    @ViewInject(R.id.task_person)
    TextView personText;
    @ViewInject(R.id.task_week)
    TextView weekText;
    @ViewInject(R.id.task_describtion)
    TextView describtionText;
    @ViewInject(R.id.task_name)
    TextView taskNameText;

    @ViewInject(R.id.textRight)
    private TextView rightText;
    @ViewInject(R.id.task_word)
    private ImageView wordImage;

    /**
     * Profile loaded from viewEmployee; null until a successful non-null response, and the save
     * handler refuses to submit while it is null.
     */
    MyInfoBean info;
    /**
     * Stays empty until an avatar upload succeeds; save sends it instead of the loaded headimg
     * only when it is non-empty, so a skipped or failed upload keeps the old avatar.
     */
    String fileUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();

        // When no login is stored, no profile request is sent, info stays null, and Save stops at
        // its first check.
        LoginBean loginBean = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        if (loginBean != null) {

            // The views stay blank until this response arrives, because they are filled only
            // inside the callback.
            HttpUtils.getInstance()
                    .post(true,
                            getApplicationContext(),
                            "https://app.example/gs/biz/employee/viewEmployee",
                            RequestJsonBuilder.getInstance(getApplicationContext())
                                    .buildViewEmployeeJson("1", loginBean.getUserid()),
                            new MyResponseHandler<MyInfoBean>(new MyInfoBean(), false,
                                    this) {

                                @Override
                                protected final void onEvent(Event event) {

                                    if (event.isSuccess()) {
                                        MyInfoBean bean = (MyInfoBean) event
                                                .getReturnParamAtIndex(0);
                                        if (null != bean) {
                                            // Cached before the views are filled so that Save can
                                            // reuse its mobilephone and headimg values.
                                            info = bean;

                                            // The bean's fields are shown as the code maps them:
                                            // cname, company_id, admin_name and depart_name go to
                                            // the four task_* text views.
                                            taskNameText.setText(bean.getCname());
                                            describtionText.setText(bean.getCompany_id());
                                            weekText.setText(bean.getAdmin_name());
                                            personText.setText(bean.getDepart_name());

                                            nameEdit.setText(bean.getEmployee_name());
                                            accountText.setText(bean.getMobilephone());
                                            emailEdit.setText(bean.getEmail());

                                            // An empty avatar URL skips loading, so the layout's
                                            // default image stays.
                                            if (!TextUtils.isEmpty(bean.getHeadimg())) {
                                                ImageLoadHelper.displayImage(bean.getHeadimg(), headImage);
                                            }
                                        }

                                    } else {
                                        // On failure only a message is shown; info keeps its
                                        // previous value, which is null on first load.
                                        CommonUtils.showEventMessage(event);
                                    }
                                }
                            });

        }

        titleText.setText("我的资料");
        // The title bar's right-hand text is turned into the Save action for this screen.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order (profile loaded, then name, then email). The first one that
                // fails shows a toast and returns without sending anything.
                if (null == info) {
                    CommonUtils.showToast("个人信息有误");
                    return;
                }

                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    CommonUtils.showToast("请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                    CommonUtils.showToast("请输入邮箱");
                    return;
                }

                // The phone number comes from the loaded info, not from the screen, because
                // accountText only displays it. For the avatar, fileUrl is sent if an upload
                // finished; otherwise info.getHeadimg() is sent, e.g. when no new photo was
                // picked.
                HttpUtils.getInstance()
                        .post(true,
                                getApplicationContext(),
                                "https://app.example/gs/biz/employee/updateEmployee",
                                RequestJsonBuilder.getInstance(getApplicationContext())
                                        .buildUpdateEmployeeJson(
                                                nameEdit.getText().toString()
                                                , info.getMobilephone()
                                                , emailEdit.getText().toString()
                                                , TextUtils.isEmpty(fileUrl) ? info.getHeadimg() : fileUrl
                                        ),
                                new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false,
                                        MyInfoActivity.this) {

                                    @Override
                                    protected final void onEvent(Event event) {

                                        // A successful save closes the screen. A failure shows the
                                        // message and leaves the edits in place.
                                        if (event.isSuccess()) {
                                            CommonUtils.showToast("修改成功");
                                            finish();
                                        } else {
                                            CommonUtils.showEventMessage(event);
                                        }
                                    }
                                });
            }
        });

        // The head image and the task_word image open the same picker.
        headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        wordImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

    }

    protected final void pickImage() {

        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Step one turns the picked URI into a file path through the MediaStore DATA column, then
        // opens the crop screen. Each step below runs only when data is non-null.
        if (requestCode == 1 && data != null) {

            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // A null or empty cursor ends the pick without cropping; the cursor is closed once
            // the path is read.
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) return;
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            //最后根据索引值获取图片路径
            String img_path = cursor.getString(cursor.getColumnIndex(proj[0]));
            cursor.close();

            // init() runs before each conversion, and the file path is turned back into a URI
            // string for the crop intent.
            ImagePathUtils.init();
            Uri uri2 = Uri.parse(ImagePathUtils.toUriString(img_path));

            // The crop extras ask for a 1:1 aspect at 100×100 output pixels. return-data makes the
            // cropped bitmap come back in the extras under "data", which extractBitmapStream reads
            // when request code 2 returns.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri2, "image/*");
            intent.putExtra("crop", "true");                //可裁剪
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("return-data", true);
            intent.putExtra("scale", true);                 //去黑边
            intent.putExtra("scaleUpIfNeeded", true);       //去黑边

            startActivityForResult(intent, 2);

        }

        // Step two saves the cropped bitmap to a file and sends it with the stored uuid as the
        // "myfiles" upload parameter.
        if (requestCode == 2 && data != null) {

            InputStream mInputStream = extractBitmapStream(data);
            // With no bitmap stream there is nothing to save, so no upload starts.
            if (mInputStream == null) return;
            final File file = BitmapUtils.saveStreamToFile(mInputStream);

            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uuid", PreferenceUtils.getUuid(getApplicationContext()));
            params.put("myfiles", file);

            // doInBackground runs the upload off the UI thread. onPostExecute runs on the UI
            // thread, so it can write fileUrl and show toasts.
            new AsyncTask<Integer, Void, String>() {

                @Override
                protected String doInBackground(Integer... args) {
                    Log.i("url_request", "uuid:" + PreferenceUtils.getUuid(getApplicationContext()));
                    Log.i("url_request", "myfiles:" + file.getName());
                    Log.i("url_request", "url:https://app.example/gs/common/upload");
                    String result = HttpUtils.doUpload("https://app.example/gs/common/upload", params);
                    Log.i("url_response", "result:" + result);
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {

                    // An empty result or one without "status" is ignored without notice. "000000"
                    // counts as success; any other status shows desc, or a generic upload-error
                    // toast if desc is absent.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.has("status")) {

                                String status = obj.getString("status");
                                if ("000000".equals(status)) {

                                    if (obj.has("detail")) {
                                        JSONArray arr = obj.getJSONArray("detail");
                                        // An empty detail array makes getJSONObject(0) throw
                                        // JSONException, which is caught below, so fileUrl keeps
                                        // its previous value.
                                        JSONObject detail = arr.getJSONObject(0);
                                        if (detail.has("fileUrl")) {
                                            fileUrl = detail.getString("fileUrl");
                                        }
                                    }
                                } else {
                                    if (obj.has("desc")) {
                                        String desc = obj.getString("desc");
                                        CommonUtils.showToast(desc);
                                    } else {
                                        CommonUtils.showToast("上传出错");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the user gets no message, and Save
                            // falls back to the old avatar.
                            e.printStackTrace();
                        }
                    }

                }

            }.execute(0);

        }
    }

    /**
     * Reads the cropped bitmap from the "data" extra and shows it in headImage at once as a
     * preview, before the upload finishes. Returns it as a stream, or null when there are no
     * extras or any exception occurs.
     */
    private InputStream extractBitmapStream(Intent data) {

        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo;
            try {
                photo = extras.getParcelable("data");
                headImage.setImageBitmap(photo);
                return BitmapUtils.bitmapToStream(photo);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }
}
