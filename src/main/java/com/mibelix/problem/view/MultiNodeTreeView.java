/*
 * A ListView that turns a flat list of node resources into a tree with check boxes, shown expanded
 * to its first level. loadNodes builds one node per resource, links parents and children by id,
 * and takes as roots the nodes whose parent id matches no node. It then hands the sorted roots to
 * the adapter along with the callback. Tapping a row asks the adapter to toggle that node.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.NodeCheckAdapter;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * @Description: 多层选择
 */
public final class MultiNodeTreeView extends ListView {

    private MultiNodeCallback callback;

    ListView listView = null;

    NodeCheckAdapter adapter = null;

    /**
     * Constructor flag, passed unchanged to the adapter's setSingleSelect.
     */
    private boolean multiSelect;

    public MultiNodeTreeView(Context context, boolean multi) {
        super(context);

        listView = this;
        multiSelect = multi;
        listView.setFocusable(false);
        listView.setBackgroundColor(0x00FFFFFF);
        listView.setFadingEdgeLength(0);
        listView.setDrawSelectorOnTop(false);
        listView.setCacheColorHint(0x00FFFFFF);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_list));
        listView.setDividerHeight(1);
        listView.setFastScrollEnabled(true);
        listView.setScrollBarStyle(0xFFFFFFFF);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("print", "被点击");

                NodeCheckAdapter adapter = (NodeCheckAdapter) parent.getAdapter();
                adapter.toggleNode(position);
            }

        });

    }

    /**
     * Must run before loadNodes, because the callback only reaches the adapter that loadNodes
     * creates.
     */
    public void setCallback(MultiNodeCallback callback) {
        this.callback = callback;
    }

    public void loadNodes(Context context, List<NodeResource> nodes) {

        List<Node> nodeList = new ArrayList<Node>();
        List<Node> rootList = new ArrayList<Node>();
        // Keyed by curId, so a later resource with the same id replaces the earlier one; the last
        // argument to Node is the resource's position in the input list.
        Map<String, Node> allNodes = new HashMap<String, Node>();
        for (int i = 0; i < nodes.size(); i++) {
            NodeResource userInfo = nodes.get(i);
            Node node = new Node(userInfo.getTitle(), userInfo.getValue(), userInfo.getParentId(),
                                 userInfo.getCurId(), userInfo.getIconId(), userInfo.getCompanyId(), i);
            allNodes.put(node.getCurId(), node);
        }

        Set<String> userIds = allNodes.keySet();
        for (Node node : allNodes.values()) {
            if (!userIds.contains(node.getParentId())) {
                rootList.add(node);
            }
            nodeList.add(node);
        }

        // Every pair is tested once in both directions, so links form whichever of the two comes
        // first in the map's iteration order; e.g. nodes A and B, where B's parent id equals A's
        // id, always end with B under A.
        for (int i = 0; i < nodeList.size(); i++) {
            Node n = nodeList.get(i);
            for (int j = i + 1; j < nodeList.size(); j++) {
                Node m = nodeList.get(j);
                if (m.getParentId().equals(n.getCurId())) {
                    n.addNode(m);
                    m.setParent(n);
                } else if (m.getCurId().equals(n.getParentId())) {
                    m.addNode(n);

                    n.setParent(m);
                }
            }
        }

        Collections.sort(rootList);
        adapter = new NodeCheckAdapter(context, rootList);
        adapter.enableCheckBoxes();
        adapter.setSingleSelect(multiSelect);
        adapter.setListener(callback);
        adapter.setTreeIcons();
        adapter.expandToFirstLevel();
        setAdapter(adapter);
    }

    public interface MultiNodeCallback {

        void onSelected(List<String> nodes);

    }

}
