/*
 * Document list screen. It shows the documents passed in by the caller and lets the user open or
 * delete them; in "option" mode it also shows a confirm bar that returns the edited list. docs,
 * adapter and confirmDialog are package fields because the separate listener classes read and
 * change them. DeleteConfirmListener removes entries from docs and refreshes the adapter, and
 * ConfirmClickListener sends docs back.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.DocListAdapter;
import com.mibelix.problem.bean.DocBean;
import com.mibelix.problem.view.DeleteConfirmDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_worldlist)
public class WorldListActivity extends BaseActivity{
	@ViewInject(R.id.rl_option) private RelativeLayout rlOption;
	@ViewInject(R.id.list_view1) private ListView listView;
	@ViewInject(R.id.confirm) private TextView confirmButton;
    DocListAdapter adapter;
    DeleteConfirmDialog confirmDialog;
    /**
     * Replaced in onCreate by the list from the intent; the adapter and all the listeners work on
     * that list.
     */
    ArrayList<DocBean> docs = new ArrayList<DocBean>();
    private String type = "option";

	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        docs = (ArrayList<DocBean>) getIntent().getSerializableExtra("key_WorldListActivity_param");
        type = getIntent().getStringExtra("key_WorldListActivity_type");
        titleView.setText("文档中心");
        // The caller must supply the type extra because equals is called on it. Any value other
        // than "option" hides the confirm bar.
        if (type.equals("option")) {
        	rlOption.setVisibility(View.VISIBLE);
		}else {
			rlOption.setVisibility(View.GONE);
		}
        adapter = new DocListAdapter(WorldListActivity.this,docs, type);
        adapter.setListener(new DeleteClickListener(WorldListActivity.this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(WorldListActivity.this));
        confirmButton.setOnClickListener(new ConfirmClickListener(WorldListActivity.this));
    }

}
