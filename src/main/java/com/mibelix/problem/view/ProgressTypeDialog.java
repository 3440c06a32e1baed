/*
 * Dialog that fetches the category list when created, shows it as a tree and hands the tapped
 * category back to a listener. The reply beans are converted to node resources for the tree view.
 * The selected node is converted back into a bean carrying the same company id, id, parent id and
 * name before the listener is called and the dialog closes.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.LiuChengBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 进度表类别弹窗
 */
public final class ProgressTypeDialog extends BaseDialog {

    FlowSelectListener listener;

    RelativeLayout contentLayout;

    /**
     * Holds the latest successful reply; it is refilled on each reply and read only to build the
     * tree nodes.
     */
    List<LiuChengBean> items = new ArrayList<LiuChengBean>();

    public ProgressTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progresstype);
        dismissOnContentClick();

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);

        // The request is sent from onCreate, so it runs when the dialog is first shown, not on
        // construction; until a reply arrives, the content area keeps what its layout holds.
        HttpUtils.getInstance().post(false, context, "https://www.app-server.example/gs/biz/category/list",
                                     RequestJsonBuilder.getInstance(context).buildBaseJson(),
                                     new MyResponseHandler<LiuChengBean>(new LiuChengBean(), false, (BaseActivity) context) {

                                         @Override
                                         protected void onEvent(Event event) {
                                             if (event.isSuccess()) {
                                                 List<LiuChengBean> beans = (List<LiuChengBean>) event.getReturnParamAtIndex(0);
                                                 if (null != beans) {
                                                     items.clear();
                                                     items.addAll(beans);
                                                     // Each bean becomes one node resource: its id and
                                                     // parent id drive the tree's structure, and its name
                                                     // is used both as value and as title; no icon id is
                                                     // set.
                                                     List<NodeResource> nodes = new ArrayList<NodeResource>();
                                                     for (LiuChengBean bean : items) {
                                                         NodeResource nodeResource = new NodeResource();
                                                         nodeResource.setCompanyId(bean.getCompany_id());
                                                         nodeResource.setCurId(bean.getId());
                                                         nodeResource.setParentId(bean.getParent_id());
                                                         nodeResource.setValue(bean.getName());
                                                         nodeResource.setTitle(bean.getName());
                                                         nodes.add(nodeResource);
                                                     }

                                                     NodeTreeView2 view = new NodeTreeView2(context, nodes, 1);
                                                     view.setOnNodeClickListener(new NodeTreeView2.OnNodeClickListener() {

                                                         @Override
                                                         public void onNodeSelected(Node selectedNode) {
                                                             // The returned bean is rebuilt from the node rather
                                                             // than taken from items, so only the four copied
                                                             // fields are filled; the dialog closes even when no
                                                             // listener is set.
                                                             if (null != listener) {
                                                                 LiuChengBean item = new LiuChengBean();
                                                                 item.setCompany_id(selectedNode.getCompanyId());
                                                                 item.setId(selectedNode.getCurId());
                                                                 item.setName(selectedNode.getValue());
                                                                 item.setParent_id(selectedNode.getParentId());
                                                                 listener.onFlowSelected(item);
                                                             }
                                                             dismiss();
                                                         }
                                                     });

                                                     // Old children are removed first, so a repeated
                                                     // reply replaces the tree instead of stacking a
                                                     // second one.
                                                     contentLayout.removeAllViews();
                                                     contentLayout.addView(view);
                                                 }
                                             } else {
                                                 // On failure only the event message is shown, and
                                                 // the content area is left as it was.
                                                 CommonUtils.showEventMessage(event);
                                             }
                                         }
                                     });

    }

    /**
     * The listener is read at tap time, so it may be set before or after the reply arrives.
     */
    public void setCallback(FlowSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 流程选择回调
     */
    public interface FlowSelectListener {

        void onFlowSelected(LiuChengBean item);
    }
}
