/*
 * Chat info screen that sets its title and fills a grid through CompanyListAdapter from an
 * in-memory list of CompanyBean entries. The list is built in onCreate from one bean instance,
 * with no data loaded from elsewhere.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.CompanyListAdapter;
import com.mibelix.problem.bean.CompanyBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_talk_detail)
public class TalkDetailActivty extends BaseActivity {
    @ViewInject(R.id.gridView)
    GridView gridView;

    private CompanyListAdapter adapter;

    private List<CompanyBean> companies = new ArrayList<CompanyBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        titleView.setText("聊天信息");
        // One instance is added nine times, so all nine grid cells show the same object, and a
        // change to it would show in every cell.
        CompanyBean bean = new CompanyBean();

        companies.add(bean);
        companies.add(bean);
        companies.add(bean);
        companies.add(bean);
        companies.add(bean);
        companies.add(bean);
        companies.add(bean);
        companies.add(bean);
        companies.add(bean);

        // The adapter is created after the list is filled, so the grid shows nine entries straight
        // away.
        adapter = new CompanyListAdapter(this, companies);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.talk_bt, R.id.talk_title_right})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.talk_bt:
                break;
            case R.id.talk_title_right:
                break;
        }
    }
}
