/*
 * A ListView that displays a tree of Node objects through TreeAdapter. buildTree turns a flat list
 * of NodeResource records into linked Node objects and returns the roots in sorted order. populate
 * wraps a node list in a new TreeAdapter with expand-all, tree icons and top levels shown, and
 * gives it the refresh listener. setOnRefreshListener should be called before populate, because
 * the adapter receives the listener only when it is created.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.TreeAdapter;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NodeListView extends ListView {

    /**
     * Set to this in the constructor, so the setup calls through listView act on this view.
     */
    ListView listView = null;
    TreeAdapter adapter = null;
    /**
     * Set to true in the constructor and passed to the adapter as its selectable flag.
     */
    private boolean enabled;
    private OnRefreshListener listener;

    public NodeListView(Context context) {
        super(context);
        listView = this;
        enabled = true;
        //初始化属性
        this.listView.setFocusable(false);
        this.listView.setBackgroundColor(0xffffff);
        //去除边缘渐变
        this.listView.setFadingEdgeLength(0);
        //选择器不绘制在内容之上
        this.listView.setDrawSelectorOnTop(false);
        this.listView.setCacheColorHint(0xffffff);
        //设置分割线
        this.listView.setDivider(this.getResources().getDrawable(R.drawable.divider_list));
        this.listView.setDividerHeight(1);
        //设置快速滚动条
        this.listView.setFastScrollEnabled(true);
        this.listView.setScrollBarStyle(-1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item click here only writes a debug log.
                Log.d("print","被点击");
            }
        });
    }

    /**
     * 填充数据*/
    public void populate(Context context,List<Node> nodeList) {
        // Each call builds a new adapter from nodeList and replaces the previous one.
        adapter = new TreeAdapter(context,nodeList);
        adapter.enableExpandAll();
        adapter.setSelectable(enabled);
        // The listener is read at this point; setting it later does not reach this adapter.
        adapter.setChangeListener(listener);
        adapter.setTreeIcons();
        adapter.showTopLevels();
        this.setAdapter(adapter);
    }



    /**
     * 构造节点树*/
    public static List<Node> buildTree(final List<NodeResource> resources){
        List<Node> result = new ArrayList<Node>();
        List<Node> temp = new ArrayList<Node>();
        Set<String> keySet;
        Map<String,Node> map = new HashMap<String, Node>();
        int index = 0;
        // Nodes are keyed by curId, so a later resource with a duplicate curId replaces the
        // earlier one. The last constructor argument records the resource's position in the input
        // list.
        for(int i=0;i<resources.size();i++){
            NodeResource resource = resources.get(i);
            //1.设置最原始的数据
            Node node = new Node(resource.getTitle(),resource.getValue(),resource.getParentId(),resource.getCurId(),
                    resource.getIconId(),resource.getCompanyId(),i);
            map.put(node.getCurId(),node);
        }
        keySet = map.keySet();
        Collection<Node> collection = map.values();
        // A node is a root when no node has a curId equal to its parentId. Iteration follows
        // HashMap order, so temp is in no particular order.
        for(Node value:collection){
            // 2.抽取root数据
            if(!keySet.contains(value.getParentId())){
                result.add(value);
            }
            temp.add(value);
        }
        // Each unordered pair is visited once, each node against every later node2, and linked in
        // whichever direction the ids match, so the order of temp does not matter. For example,
        // curId 1 with parentId 0 and curId 2 with parentId 1 give one root, 1, with child 2. The
        // cost is quadratic in the number of nodes.
        while (index < temp.size()) {//3.设置父子节点关系
            Node node = temp.get(index);
            ++index;
            for (int i = index; i < temp.size(); i++) {
                Node node2 = temp.get(i);
                if (node2.getParentId().equals(node.getCurId())) {
                    node.addNode(node2);
                    node2.setParent(node);
                } else if (node2.getCurId().equals(node.getParentId()))
                {
                    node2.addNode(node);
                    node.setParent(node2);
                }
            }
        }
        // Only the root list is sorted, by Node's natural ordering. Children keep the order in
        // which their pairs were linked.
        Collections.sort(result);
        return  result;
    }

    // 设置监听
    public void setOnRefreshListener(NodeListView.OnRefreshListener onRefreshListener) {
        listener = onRefreshListener;
    }

    /**
     * Handed to each TreeAdapter in populate, which decides when it fires.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
