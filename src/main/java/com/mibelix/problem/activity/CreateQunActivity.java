/*
 * Builds a chat group from a name and a set of chosen employees, then posts it to the group add
 * endpoint. selectedMembers is the shared state: the picker result replaces it, the delete dialog
 * removes entries from it, and saving joins its employee ids into a pipe-separated string. Request
 * code 273 links the picker launch to the result handling in onActivityResult.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.SelectedMemberAdapter;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.DeleteEmployeeDialog;
import com.mibelix.problem.view.MyGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_createqun)
public class CreateQunActivity extends BaseActivity {

    @ViewInject(R.id.textRight)
    private TextView rightTextView;

    @ViewInject(R.id.edt_name)
    EditText nameEdit;

    @ViewInject(R.id.tv_add)
    private TextView addTextView;

    @ViewInject(R.id.mgv_yxry)
    private MyGridView gridView;

    SelectedMemberAdapter adapter;

    /**
     * Current selection. It is sent to the picker, shown in the grid and joined into the save
     * request.
     */
    ArrayList<EmployeeBean> selectedMembers = new ArrayList<>();

    /**
     * Initial backing list for the adapter, empty at start. Later refreshes pass selectedMembers
     * to replaceItems instead.
     */
    private ArrayList<EmployeeBean> memberList = new ArrayList<>();

    /**
     * Created on the first member tap and reused for every tap after that.
     */
    DeleteEmployeeDialog memberDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        titleText.setText("创建群组");
        rightTextView.setText("保存");
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(nameEdit.getText().toString())){
                    CommonUtils.showToast("请输入群名称");
                    return;
                }

                // member ids joined with "|"
                StringBuilder builder = new StringBuilder();


                // Ids "7" and "9" give "7|9|". The trailing pipe is cut below, which leaves "7|9".
                for (EmployeeBean members : selectedMembers) {
                    builder.append(members.getEmployee_id()).append("|");
                }

                String memberGroupId = "";
                // Guards the substring call: with no members the builder is empty, and length - 1
                // would be -1.
                if (builder.toString().length() > 0) {
                    memberGroupId = builder.toString().substring(0, builder.toString().length() - 1);
                }

                // An empty id string means no member is selected, so nothing is sent.
                if (TextUtils.isEmpty(memberGroupId)) {
                    CommonUtils.showToast("请输选择人员");
                    return;
                }

                // The response is parsed into an EmptyBaseBean. Success closes the screen, and
                // failure shows the event's message and keeps the input.
                HttpUtils.getInstance().post(true, context,
                        "https://www.backend-service.example/gs/biz/group/add", RequestJsonBuilder.getInstance(getApplicationContext()).buildCreateGroupJson(nameEdit.getText().toString(), memberGroupId),
                        new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, CreateQunActivity.this) {

                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    CommonUtils.showToast("创建成功");
                                    finish();
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });


            }
        });
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateQunActivity.this, CanYuPersonActivity.class);
                // Passes the current selection so the picker starts from it.
                intent.putExtra("key_CanYuPersonActivity_data", selectedMembers);
                // 273 has to match the case in onActivityResult, or the picker result is ignored.
                startActivityForResult(intent, 273);

            }
        });
        adapter = new SelectedMemberAdapter(this, memberList);
        adapter.setListener(new SelectedMemberAdapter.OnMemberClickListener() {
            @Override
            public void onSelect(final EmployeeBean memberbean) {
                if (memberDialog == null) {
                    memberDialog = new DeleteEmployeeDialog(context);
                }
                // The callback is set again on each tap before the dialog shows the tapped member.
                memberDialog.setCallback(new DeleteEmployeeDialog.OnEmployeeDeleteListener() {
                    @Override
                    public void onEmployeeDelete(EmployeeBean employee) {
                        int index = 0;
                        // Scans the whole list and keeps the last index whose employee id equals
                        // the deleted one.
                        for (int i = 0; i < selectedMembers.size(); i++) {
                            if (selectedMembers.get(i).getEmployee_id().equals(employee.getEmployee_id())) {
                                index = i;
                            }
                        }
                        selectedMembers.remove(index);


                        // Refreshes the grid from selectedMembers after the removal.
                        adapter.replaceItems(selectedMembers);
                    }
                });
                memberDialog.showEmployee(memberbean);
            }
        });

        gridView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result with no data shows a toast and returns for any request code, skipping the super
        // call.
        if (data == null) {
            CommonUtils.showToast("数据获取失败");
            return;
        }
        switch (requestCode) {
            case 273:
                // A null list leaves the current selection untouched.
                ArrayList<EmployeeBean> arrayList = (ArrayList<EmployeeBean>) data.getExtras().getSerializable("key_CanYuPersonActivity_result");
                if (arrayList != null) {
                    // Clearing and refilling keeps the same selectedMembers object. The save
                    // handler, the delete callback and the next picker launch all read that same
                    // list.
                    selectedMembers.clear();
                    selectedMembers.addAll(arrayList);
                    adapter.replaceItems(selectedMembers);
                }
                break;


        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
