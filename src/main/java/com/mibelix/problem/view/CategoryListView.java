/*
 * Displays category resources as a tree-backed list. buildTree turns the flat resources into
 * linked Node objects and returns the sorted roots, and bindNodes hands those roots to a
 * CategoryAdapter that shows the top level. The nodes-changed listener reaches the adapter only
 * inside bindNodes, so setOnNodesChangedListener must be called before bindNodes. Setting it
 * afterwards does not reach the adapter that is already installed.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.CategoryAdapter;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CategoryListView extends ListView {
    public interface OnNodesChangedListener {
        void onNodesChanged(List<Node> nodes);
    }

    /**
     * Alias of this view, assigned in the constructor; all of the setup calls go through it.
     */
    ListView listView = null;
    private CategoryAdapter adapter;
    private OnNodesChangedListener nodesChangedListener;

    public CategoryListView(Context context) {
        super(context);
        listView = this;
        listView.setFocusable(false);
        // These colour values have zero alpha, so both the background and the scroll cache hint
        // are fully transparent.
        listView.setBackgroundColor(0x00FFFFFF);
        listView.setFadingEdgeLength(0);
        listView.setDrawSelectorOnTop(false);
        listView.setCacheColorHint(0x00FFFFFF);
        listView.setDivider(this.getResources().getDrawable(R.drawable.divider_list));
        listView.setDividerHeight(1);
        listView.setFastScrollEnabled(true);
        listView.setScrollBarStyle(-1);
        // Item clicks here only write a debug log and notify no listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("print", "被点击");
            }
        });
    }

    public final void setOnNodesChangedListener(OnNodesChangedListener listener) {
        this.nodesChangedListener = listener;
    }

    // Links every node to its parent and children, returns the sorted root nodes.
    private static List<Node> buildTree(List<NodeResource> nodeResources) {
        List<Node> allNodes = new ArrayList<Node>();
        List<Node> rootNodes = new ArrayList<Node>();
        Map<String, Node> nodemap = new HashMap<String, Node>();

        // Nodes are keyed by curId, so a later resource with the same curId replaces the earlier
        // one in the map. Each Node also receives its index i in the input list.
        for (int i = 0; i < nodeResources.size(); i++) {
            NodeResource resNode = (NodeResource) nodeResources.get(i);
            Node node = new Node(resNode.getTitle(), resNode.getValue(), resNode.getParentId(), resNode.getCurId(), resNode.getIconId(), resNode.getCompanyId(), i);

            nodemap.put(node.getCurId(), node);
        }

        // A node is a root when its parent id matches no curId in the input. For example,
        // resources A (cur "1", parent "0") and B (cur "2", parent "1") give the keys {"1","2"};
        // "0" is absent, so only A is a root.
        Set<String> set = nodemap.keySet();

        for (Iterator<Node> iterator = nodemap.values().iterator(); iterator.hasNext(); ) {
            Node node = (Node) iterator.next();
            if (!set.contains(node.getParentId())) {
                rootNodes.add(node);
            }

            allNodes.add(node);
        }

        // Each unordered pair is visited once (j > i), and both directions are tested, so the
        // links do not depend on the map's iteration order. In the example, B's parent "1" equals
        // A's curId, so B is added under A and gets A as its parent. The equals calls need
        // non-null ids, and the cost is quadratic in the node count.
        for (int i = 0; i < allNodes.size(); i++) {
            Node outNode = (Node) allNodes.get(i);
            for (int j = i + 1; j < allNodes.size(); j++) {
                Node innerNode = (Node) allNodes.get(j);
                if (innerNode.getParentId().equals(outNode.getCurId())) {
                    outNode.addNode(innerNode);
                    innerNode.setParent(outNode);
                } else if (innerNode.getCurId().equals(outNode.getParentId())) {
                    innerNode.addNode(outNode);
                    outNode.setParent(innerNode);
                }
            }
        }

        // Only the roots are sorted, by Node's own comparison; children keep the order in which
        // their pairs were linked.
        Collections.sort(rootNodes);
        return rootNodes;
    }

    /**
     * Rebuilds the tree and replaces the adapter on every call. shouldExpandNode is passed to the
     * adapter as its multi-select flag.
     */
    public final void bindNodes(Context context, List<NodeResource> nodeResources, boolean shouldExpandNode) {
        List<Node> beans = buildTree(nodeResources);
        adapter = new CategoryAdapter(context, beans);
        adapter.setMultiSelect(shouldExpandNode);
        adapter.setCheckListener(nodesChangedListener);
        adapter.setIcons();
        adapter.showTopLevel();
        this.setAdapter(adapter);
    }
}
