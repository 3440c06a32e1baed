/*
 * Shows a tree of node resources as a list and reports item clicks. The constructor builds linked
 * Node objects with buildTree, gives the sorted roots to a NodeAdapter and installs it. Each
 * clicked row's Node is then passed to the registered OnNodeClickListener. The tree is built once,
 * at construction, from the resource list given there. The listener field is read at click time,
 * so it can be set at any point after construction.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelix.problem.adapter.NodeAdapter;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NodeTreeView2 extends ListView {
    public interface OnNodeClickListener {
        void onNodeSelected(Node node);
    }

    ListView listView = null;
    NodeAdapter adapter = null;
    private OnNodeClickListener nodeClickListener;
    private int level = 0;

    // Links every node to its parent and children, returns the sorted root nodes.
    private static List<Node> buildTree(List<NodeResource> nodeResources) {
        List<Node> allNodes = new ArrayList<Node>();
        List<Node> rootNodes = new ArrayList<Node>();
        Map<String, Node> nodemap = new HashMap<String, Node>();

        // Nodes are keyed by curId, so a later resource with the same curId replaces the earlier
        // one. Each Node also receives its input index i.
        for (int i = 0; i < nodeResources.size(); i++) {
            NodeResource resNode = nodeResources.get(i);
            Node node = new Node(resNode.getTitle(), resNode.getValue(), resNode.getParentId(), resNode.getCurId(),
                    resNode.getIconId(), resNode.getCompanyId(), i);
            nodemap.put(node.getCurId(), node);
        }

        // A node is a root when its parent id is not among the keys. For example, X (cur "a",
        // parent "root") and Y (cur "b", parent "a") give the key set {"a","b"}, which lacks
        // "root", so only X is a root.
        Set<String> set = nodemap.keySet();

        for (Node node : nodemap.values()) {
            if (!set.contains(node.getParentId())) {
                rootNodes.add(node);
            }
            allNodes.add(node);
        }

        // Every pair is tested once, in both directions, so the links do not depend on map order;
        // Y's parent "a" equals X's curId, so Y becomes X's child. Ids must be non-null for the
        // equals calls, and the double loop is quadratic.
        for (int i = 0; i < allNodes.size(); i++) {
            Node outNode = allNodes.get(i);
            for (int j = i + 1; j < allNodes.size(); j++) {
                Node innerNode = allNodes.get(j);
                if (innerNode.getParentId().equals(outNode.getCurId())) {
                    outNode.addNode(innerNode);
                    innerNode.setParent(outNode);
                } else if (innerNode.getCurId().equals(outNode.getParentId())) {
                    innerNode.addNode(outNode);
                    outNode.setParent(innerNode);
                }
            }
        }
        // Only the root nodes are sorted, using Node's own ordering; children keep their linking
        // order.
        Collections.sort(rootNodes);
        return rootNodes;
    }

    public NodeTreeView2(Context context, List<NodeResource> nodeResources, int level) {
        super(context);
        listView = this;
        this.level = level;
        listView.setFocusable(false);
        listView.setBackgroundColor(0x00FFFFFF);
        listView.setFadingEdgeLength(0);
        // The list fills its parent's width and wraps its height. No divider is drawn, and 10
        // pixels of right padding sit beside the overlaid scrollbar.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(lp);
        listView.setDivider(null);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setPadding(0, 0, 10, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("print", "被点击");
                // The row's Node is fetched from the adapter by position. A null item or a missing
                // listener leaves the click with only the log line.
                NodeAdapter adap = (NodeAdapter) parent.getAdapter();
                Node node = (Node) adap.getItem(position);
                if (node != null) {
                    if (nodeClickListener != null) {
                        nodeClickListener.onNodeSelected(node);
                    }
                }
            }
        });

        List<Node> beans = buildTree(nodeResources);

        adapter = new NodeAdapter(context, beans);
        // The adapter's icons are set before the top levels are expanded, and the visible list is
        // refreshed last so the expansion is reflected before setAdapter.
        adapter.setIcons();
        adapter.resetExpanded();
        adapter.notifyDataSetChanged();
        this.setAdapter(adapter);
    }

    public final void setOnNodeClickListener(OnNodeClickListener listener) {
        this.nodeClickListener = listener;
    }
}
