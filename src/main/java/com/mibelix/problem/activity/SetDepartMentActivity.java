/*
 * Lets a user pick their department from a list passed in by intent and saves the choice on the
 * server. A fixed 总经办 entry is inserted at the top but cannot be picked. Tapping any other row
 * marks it as the only selected entry and keeps it in selectedDepart. The next text posts the user
 * id and the selected department's did; on success it opens MyRightActivity and finishes. Back is
 * ignored, so this is the only way to leave the screen.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.DepartmentAdapter;
import com.mibelix.problem.bean.DepartMent;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.MyListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 设置部门
 */
@ContentView(R.layout.activity_setdepartment)
public class SetDepartMentActivity extends BaseActivity {
    @ViewInject(R.id.button_back)
    ImageView backButton;
    @ViewInject(R.id.lv_depart)
    private MyListView departListView;
    @ViewInject(R.id.tv_next)
    private TextView nextText;
    DepartmentAdapter departAdapter;
    ArrayList<DepartMent> departs = new ArrayList<DepartMent>();
    String userId;
    DepartMent selectedDepart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The caller supplies the department list under this key, and the insert below changes
        // that list in place.
        departs = (ArrayList<DepartMent>) getIntent().getSerializableExtra(
                "key_SetDepartMentActivity_data");
        // The inserted entry has only a name set, and the click handler rejects position 0, so the
        // entry is display-only.
        DepartMent departMent = new DepartMent();
        departMent.setName("总经办");
        departs.add(0, departMent);
        userId = getIntent().getStringExtra(
                "key_SetDepartMentActivity_userid");
        titleText.setText("设置我的部门");
        backButton.setVisibility(View.GONE);
        departAdapter = new DepartmentAdapter(getApplicationContext(),
                departs);
        departListView.setAdapter(departAdapter);
        departListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // 第一项“总经办”不可选
                        if (0 == position) {
                            return;
                        }
                        // Starting at 1 skips the fixed entry, and exactly one department ends up
                        // selected; e.g. tapping position 2 in a four-row list leaves rows 1 and 3
                        // unselected and row 2 selected.
                        for (int i = 1; i < departs.size(); i++) {
                            if (i == position) {
                                departs.get(i).setSelected(true);
                            } else {
                                departs.get(i).setSelected(false);
                            }
                        }
                        selectedDepart = departs.get(position);
                        // Redraws the rows so the selection marks follow the flags just set.
                        departAdapter.notifyDataSetChanged();
                    }
                });
        nextText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent until a department has been tapped.
                if (selectedDepart == null) {
                    return;
                }
                HttpUtils.getInstance().post(true, context, "https://www.app-server.example/gs/biz/employee/setDepart", RequestJsonBuilder.getInstance(
                        MibelixApplication.instance).buildSetDepartJson(userId, selectedDepart.getDid()),
                        new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), true, SetDepartMentActivity.this) {
                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    Intent intent = new Intent(SetDepartMentActivity.this,
                                            MyRightActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // On failure the screen stays open and shows the event's
                                    // message, so the user can tap again.
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });

            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back key does nothing here.
        return;
    }

}
