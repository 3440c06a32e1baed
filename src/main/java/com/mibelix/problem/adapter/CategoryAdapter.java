/*
 * Shows a tree of Node objects as an indented, expandable list with check marks. The constructor
 * flattens the tree depth-first into allNodes; visibleNodes, the list actually drawn, is rebuilt
 * from allNodes whenever a node is toggled or showTopLevel runs. Tapping a row's right area
 * expands or collapses its node, and tapping its check area updates check flags in single or
 * multi-select mode, then reports the checked visible nodes to the listener. Expand and collapse
 * icons start at -1 and are drawn only after setIcons is called.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.view.CategoryListView;

import java.util.ArrayList;
import java.util.List;

public final class CategoryAdapter extends BaseAdapter {

    /** 显示的节点集合 */
    private List<Node> visibleNodes = new ArrayList<Node>();
    /** 全部的节点集合 */
    private List<Node> allNodes = new ArrayList<Node>();

    /** 保存了当前对象 */
    private CategoryAdapter self = this;

    private LayoutInflater inflater;
    private Context context;

    /** 展开状态 图表ID */
    private int expandIcon = -1;
    /** 收起状态 图表ID */
    private int collapseIcon = -1;
    /** 多选状态 */
    boolean multiSelect;

    /**
     * Receives the checked visible nodes after each check-area tap; may stay null.
     */
    private CategoryListView.OnNodesChangedListener checkListener;

    public CategoryAdapter(Context context, List<Node> nodes) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 保存所有的节点数据
        for (int i = 0; i < nodes.size(); i++) {
            // Each given node goes through addNode, which also adds all of its descendants.
            addNode(nodes.get(i));
        }
    }

    /** 经过选中事件的监听器 */
    public final void setCheckListener(CategoryListView.OnNodesChangedListener checkListener) {
        this.checkListener = checkListener;
    }

    /** 递归地把节点及其子节点加入到visibleNodes和allNodes */
    private void addNode(Node node) {
        // 所有结点，用于设置原始数据
        visibleNodes.add(node);

        // A parent is added before its children, so allNodes is in tree order. Example: root A
        // with children B and C, where B has child D, gives A, B, D, C.
        allNodes.add(node);

        // Recursion stops at leaves; any non-leaf must return a non-null child list.
        if (node.isLeaf()) {
            return;
        }

        for (int i = 0; i < node.getChildrens().size(); i++) {
            addNode(node.getChildrens().get(i));
        }
    }

    public final void setIcons() {
        // 设置两个图标
        collapseIcon = R.drawable.tree_ec;
        expandIcon = R.drawable.tree_ex;
    }

    /** 是否可以多选 */
    public final void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * 打开或者关闭一个节点，也就是关闭节点下面的所有节点
     *
     * @param location
     */
    public final Node toggleNode(int location) {
        // A leaf is returned as is, with no redraw; any other node has its expanded flag flipped
        // and the method returns null.
        Node temnode = visibleNodes.get(location);
        if (null == temnode) {
            return null;
        }
        if (temnode.isLeaf()) {
            return temnode;
        }

        temnode.setExplaned(!temnode.isExplaned());

        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            Node node = allNodes.get(i);
            // A node is shown unless isParentCollapsed reports true for it, and roots are always
            // shown.
            if (!node.isParentCollapsed() || node.isRoot()) {
                visibleNodes.add(node);
            }
        }
        notifyDataSetChanged();
        return null;
    }

    //对节点进行处理   选择第一层
    public final void showTopLevel() {
        // Keeps only levels 0 and 1, marking level-0 nodes expanded and level-1 nodes collapsed;
        // it does not itself notify the list of the change.
        visibleNodes.clear();

        for (int i = 0; i < allNodes.size(); i++) {
            Node node = allNodes.get(i);
            if (node.getLevel() <= 1) {
                if (node.getLevel() <= 0) {
                    node.setExplaned(true);
                } else {
                    node.setExplaned(false);
                }
                visibleNodes.add(node);
            }
        }
    }

    @Override
    public int getCount() {
        return this.visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in visibleNodes, so the same node gets a new id after a toggle.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;// 提高加载速度的静态加载方式
        if (convertView == null) {
            // 导入布局并赋值给convertview
            convertView = inflater.inflate(R.layout.list_yaoqingdepartment, null);
            // 初始化holder
            holder = new ViewHolder();
            holder.checkArea = (RelativeLayout) convertView.findViewById(R.id.rl_check);
            holder.rightArea = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.iv_departmentcheck);
            holder.expandImage = (ImageView) convertView.findViewById(R.id.ivec);
            holder.titleText = (TextView) convertView.findViewById(R.id.itemvalue);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                System.out.println();
            }
        }

        // Rebuilt on every bind so the listener captures the position now shown in this row.
        holder.rightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNode(position);
            }
        });

        // 设置节点
        Node node = visibleNodes.get(position);
        if (node != null) {
            if (node.isLeaf()) {
                holder.expandImage.setVisibility(View.GONE);
            } else {
                holder.expandImage.setVisibility(View.VISIBLE);

                if (node.isExplaned()) {
                    // If setIcons was never called both ids stay -1, and the image keeps whatever
                    // resource it already had.
                    if (expandIcon != -1) {
                        holder.expandImage.setImageResource(expandIcon);
                    }
                } else {
                    if (collapseIcon != -1) {
                        holder.expandImage.setImageResource(collapseIcon);
                    }
                }
            }

            if (node.isChecked()) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }

            // 赋值到TextView上
            holder.titleText.setText(node.getTitle());

            // Indents 30 pixels per level: a level-2 node gets 60 pixels of left padding.
            convertView.setPadding(node.getLevel() * 30, 3, 3, 3);

            holder.checkArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multi-select flips only the tapped node; single-select checks the tapped
                    // node and clears every other visible one, while hidden nodes keep their
                    // flags.
                    if (multiSelect) {
                        if (visibleNodes.get(position).isChecked()) {
                            visibleNodes.get(position).setChecked(false);
                        } else {
                            visibleNodes.get(position).setChecked(true);
                        }
                    } else {
                        for (int i = 0; i < visibleNodes.size(); i++) {
                            if (i == position) {
                                visibleNodes.get(i).setChecked(true);
                            } else {
                                visibleNodes.get(i).setChecked(false);
                            }
                        }
                    }
                    notifyDataSetChanged();

                    // Only visible nodes are scanned, so checked nodes inside a collapsed branch
                    // are left out of the report.
                    List<Node> selectNodes = new ArrayList<Node>();
                    for (int i = 0; i < visibleNodes.size(); i++) {
                        if (visibleNodes.get(i).isChecked()) {
                            selectNodes.add(visibleNodes.get(i));
                        }
                    }
                    if (checkListener != null) {
                        checkListener.onNodesChanged(selectNodes);
                    }

                }
            });
        }
        return convertView;
    }

    public final class ViewHolder {
        private RelativeLayout checkArea;
        private ImageView checkImage;
        private ImageView expandImage;
        private TextView titleText;
        private RelativeLayout rightArea;
    }
}
