/*
 * A ListView that builds an editable department tree from a flat list of node resources and shows
 * it expanded to its first level. loadNodes creates a node per resource keyed by curId and links
 * each parent and child pair by id. Nodes whose parent id is not a known id become roots, which
 * are sorted and passed with the change callback to the adapter. Row taps here only log.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.DepartmentTreeAdapter;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NodeTreeView extends ListView {

    private NodeTreeCallback callback;

    ListView listView = null;

    DepartmentTreeAdapter adapter = null;

    /**
     * Always true here; it is passed to the adapter's setSingleSelect.
     */
    private boolean expandAll = true;

    public NodeTreeView(Context context) {
        super(context);

        listView = this;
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

            }
        });
    }

    /**
     * Read only when loadNodes builds the adapter, so a callback set afterwards does not reach the
     * current tree.
     */
    public void setCallback(NodeTreeCallback callback) {
        this.callback = callback;
    }

    public void loadNodes(Context context, List<NodeResource> nodes) {

        List<Node> nodeList = new ArrayList<Node>();
        List<Node> rootList = new ArrayList<Node>();
        Map<String, Node> allNodes = new HashMap<String, Node>();
        for (int i = 0; i < nodes.size(); i++) {
            NodeResource userInfo = nodes.get(i);
            Node node = new Node(userInfo.getTitle(), userInfo.getValue(), userInfo.getParentId(),
                                 userInfo.getCurId(), userInfo.getIconId(), userInfo.getCompanyId(), i);
            allNodes.put(node.getCurId(), node);
        }

        // E.g. resources {id 1, parent 0} and {id 2, parent 1} give one root, node 1, since no
        // resource has id 0.
        Set<String> userIds = allNodes.keySet();
        for (Node node : allNodes.values()) {
            if (!userIds.contains(node.getParentId())) {
                rootList.add(node);
            }
            nodeList.add(node);
        }

        // The pair loop checks both directions, so a child is linked to its parent whether it
        // comes before or after it in nodeList.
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
        adapter = new DepartmentTreeAdapter(context, rootList);
        adapter.enableEditing();
        adapter.setSingleSelect(expandAll);
        adapter.setChangeListener(callback);
        adapter.setTreeIcons();
        adapter.expandToFirstLevel();
        setAdapter(adapter);
    }

    public interface NodeTreeCallback {

        void onChanged();

    }

}
