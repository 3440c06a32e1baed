/*
 * Fetches the process category list from the server and shows it as a tree inside
 * departmentContainer. loadCategories posts the base request JSON. On success it turns each
 * LiuChengBean into a NodeResource carrying its parent id, id, name and company id, then builds a
 * fresh NodeListView from that list. Three things trigger the reload: onCreate, the tree's own
 * refresh listener, and confirming the add-category dialog. The confirm button opens
 * ProceduceTpyeCreateActivity2.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.LiuChengBean;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.AddCategoryDialog;
import com.mibelix.problem.view.BaseDialog;
import com.mibelix.problem.view.NodeListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_create_pro_type)
public class ProceduceTpyeCreateActivity extends BaseActivity {

	@ViewInject(R.id.rl_department)
	private RelativeLayout departmentContainer;
	
	@ViewInject(R.id.add_pro)
	private ImageView addProButton;
	
	@ViewInject(R.id.button_back)
	private ImageView backButton;
	
	//部门树形
    private NodeListView treeView;
    /**
     * This list is reused across loads and cleared before each rebuild, so entries from earlier
     * responses do not pile up.
     */
    private List<NodeResource> resources = new ArrayList<>();
    
    /**
     * Created lazily on the first tap of the add button and reused after that.
     */
    AddCategoryDialog nodeDialog;
    
    /**
     * One params object is shared by every tree view added: full width, with height wrapping its
     * content.
     */
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    
    /**
     * When the tree asks for a refresh, the whole category list is reloaded from the server.
     */
    private NodeListView.OnRefreshListener treeListener = new NodeListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
        	loadCategories();
        }
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        addProButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (nodeDialog == null) {
					nodeDialog = new AddCategoryDialog(ProceduceTpyeCreateActivity.this, "添加一级分类");
					nodeDialog.setCallback(new BaseDialog.CategoryCallback() {
						
						@Override
						public void onConfirmed() {
							loadCategories();
						}
					});
				}
				if (nodeDialog != null && !nodeDialog.isShowing()) {
					Node node = new Node();
					// The dialog gets a node with current id "0", so the new entry is added as a
					// first-level category, as the dialog title 添加一级分类 says.
					node.setCurId("0");
					nodeDialog.showForNode(node);
				}
			}
		});
   
        
        // First load, so the tree appears without any user action.
        loadCategories();
        
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch(Throwable t){
			
		}
	}
	
	@OnClick({R.id.conformBt, R.id.button_back})
	public void clickMethod(View view){
		int id =view.getId();
		if (id == R.id.conformBt) {
			startActivity(new Intent(this, ProceduceTpyeCreateActivity2.class));
		}
	}
	
	final void loadCategories() {
		HttpUtils.getInstance().post(false, 
                getApplicationContext(), 
                "https://www.flowhub.example/gs/biz/category/list",
                RequestJsonBuilder.getInstance(getApplicationContext()).buildBaseJson(),
                new MyResponseHandler<LiuChengBean>(new LiuChengBean(), false, this) {

					@Override
					protected void onEvent(Event event) {
						// On failure nothing is touched, and the tree from the previous load stays
						// shown.
						if (event.isSuccess()) {
      	    			   	// The handler hands back the parsed list as its first return
      	    			   	// parameter, so it is cast to a list of LiuChengBean here.
      	    			   	List<LiuChengBean> beans = (List<LiuChengBean>)event.getReturnParamAtIndex(0);
      	    			   	// A null list likewise leaves both resources and the shown tree
      	    			   	// unchanged.
      	    			   	if (beans != null) {
      	    			   		resources.clear();
      	    			   		for (LiuChengBean pBean:beans) {
      	    			   			NodeResource resource = new NodeResource();
      	    			   			resource.setParentId(pBean.getParent_id());
      	    			   			resource.setCurId(pBean.getId());
      	    			   			resource.setValue(pBean.getName());
      	    			   			resource.setTitle(pBean.getName());
      	    			   			resource.setCompanyId(pBean.getCompany_id());
      	    			   			
      	    			   			resources.add(resource);
      	    			   		}
      	    			   		
      	    			   		// Each successful load builds a new tree view instead of updating
      	    			   		// the old one.
      	    			   		treeView = new NodeListView(ProceduceTpyeCreateActivity.this);
      	    			   		treeView.setOnRefreshListener(treeListener);
      	    			   		treeView.populate(ProceduceTpyeCreateActivity.this, 
      	    			   				NodeListView.buildTree(resources));
      	    			   		
      	    			   		// Clearing the container first ensures only the newest tree is
      	    			   		// displayed rather than stacked under older ones.
      	    			   		departmentContainer.removeAllViews();
      	    			   		departmentContainer.addView(treeView, layoutParams);
      	    			   	}
						}
						
					}
                	
                });
	}
	
	
}
