/*
 * Shows a tree of Node objects as a flat, indented list with optional checkboxes and expand icons.
 * The constructor flattens each tree depth-first into allNodes, and visibleNodes holds the subset
 * currently shown. toggleNode and resetExpanded rebuild visibleNodes from allNodes, so the
 * pre-order of allNodes keeps children under their parents. Clicking a checkbox runs
 * setNodeChecked, which pushes the state down to descendants and up to ancestors before the list
 * redraws. setIcons must be called before rows bind, or expand icons keep whatever image the
 * layout gives them.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.Node;

import java.util.ArrayList;
import java.util.List;

public final class NodeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * -1 means no icon has been chosen, and getView then leaves the expand icon's image unchanged;
	 * setIcons fills this field and expandIconRes.
	 */
	private int collapseIconRes = -1;

	private Context context;
	boolean checkMode;
	private int expandIconRes = -1;

	public final void setTextMode(int mode) {
		this.textMode = mode;
	}

	/**
	 * Rows in display order. getCount, getItem and getView all index into this list, not allNodes.
	 */
	private List<Node> visibleNodes = new ArrayList<Node>();
	private List<Node> allNodes = new ArrayList<Node>();
	private int textMode;
	private NodeAdapter treeAdapter = this;

	public NodeAdapter(Context context, List<Node> dataList) {

		textMode = 0;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService("layout_inflater");

		for (int i = 0; i < dataList.size(); i++)
			addNode(dataList.get(i));
	}

	/**
	 * Pre-order walk that adds a node before its children. For root R with children A (which has
	 * child A1) and B, the order is R, A, A1, B.
	 */
	private void addNode(Node node) {
		visibleNodes.add(node);
		allNodes.add(node);
		if (node.isLeaf()) {
			return;
		}
		for (int i = 0; i < node.getChildrens().size(); i++) {
			addNode(node.getChildrens().get(i));
		}

	}

	public final void setIcons() {

		collapseIconRes = R.drawable.tree_ec;
		expandIconRes = R.drawable.tree_ex;

	}

	/**
	 * When checking, every ancestor up to the root becomes checked. When unchecking, a parent
	 * stays checked if any of its children is still checked and is cleared otherwise, and that
	 * result is what gets written one level further up. The recursion then applies the same value
	 * to every descendant, and each descendant walks the ancestor chain again.
	 */
	public final void setNodeChecked(Node node, boolean checked) {
		boolean bparentcheck = checked;
		// 向上更新父节点的选中状态
		Node current = node;
		do {
			current.setChecked(bparentcheck);
			Node parentnode = current.getParent();
			current = parentnode;

			if (parentnode == null) {
				break;
			}

			if (!checked) {

				bparentcheck = false;
				for (int i = 0; i < parentnode.getChildrens().size(); i++) {

					if (parentnode.getChildrens().get(i).isChecked()) {

						bparentcheck = true;
						break;
					}

				}

			} else {
				bparentcheck = checked;
			}
		} while (true);

		for (int i = 0; i < node.getChildrens().size(); i++) {
			setNodeChecked(node.getChildrens().get(i), checked);
		}
	}

	public final void enableCheckMode() {
		this.checkMode = true;

	}

	/**
	 * For a branch, flips its expanded flag and rebuilds visibleNodes from allNodes, keeping roots
	 * and nodes whose isParentCollapsed() is false, then redraws and returns null. For a leaf it
	 * returns the node and changes nothing. A position outside visibleNodes throws.
	 */
	public final Node toggleNode(int position) {

		Node mTreeNode = this.visibleNodes.get(position);

		if (mTreeNode != null) {
			if (!mTreeNode.isLeaf()) {
				mTreeNode.setExplaned(!mTreeNode.isExplaned());
				this.visibleNodes.clear();

				for (int i = 0; i < this.allNodes.size(); i++) {
					mTreeNode = allNodes.get(i);
					if ((!mTreeNode.isParentCollapsed())
							|| (mTreeNode.isRoot())) {
						this.visibleNodes.add(mTreeNode);

					}
				}

				this.notifyDataSetChanged();

			} else {
				return mTreeNode;
			}
		}

		return null;
	}

	/**
	 * Keeps only levels 0 and 1 visible: level-0 nodes are expanded and level-1 nodes collapsed.
	 * notifyDataSetChanged is not called here, so the caller must call it for the list to redraw.
	 */
	public final void resetExpanded() {

		this.visibleNodes.clear();
		for (int i = 0; i < this.allNodes.size(); i++) {
			Node node = this.allNodes.get(i);

			if (node.getLevel() <= 1) {
				if (node.getLevel() <= 0) {
					node.setExplaned(true);
				} else {
					node.setExplaned(false);
				}
				this.visibleNodes.add(node);
			}
		}
	}

	public int getCount() {

		return this.visibleNodes.size();
	}

	public Object getItem(int position) {

		return this.visibleNodes.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final TreeViewHolder vh;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_item, null);
			vh = new TreeViewHolder();
			vh.checkBox = ((CheckBox) convertView.findViewById(R.id.cb));
			vh.expandIcon = ((ImageView) convertView.findViewById(R.id.ivec));
			vh.titleView = ((TextView) convertView
					.findViewById(R.id.itemvalue));
			vh.icon = ((ImageView) convertView.findViewById(R.id.ivicon));
			vh.expandLayout = ((RelativeLayout) convertView
					.findViewById(R.id.rl_ec));
			convertView.setTag(vh);

		} else {
			vh = (TreeViewHolder) convertView.getTag();

			if (vh == null)

			{
				System.out.println();
			}
		}

		final Node mTreeNode = this.visibleNodes.get(position);

		// Listeners are set again on every bind because rows are recycled. The checkbox listener
		// reads its node from the tag set below instead of capturing it, so it acts on the node
		// the row currently shows.
		vh.checkBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Node mNode = (Node) v.getTag();
				NodeAdapter.this.setNodeChecked(mNode,
						((CheckBox) v).isChecked());
				treeAdapter.notifyDataSetChanged();
			}
		});

		vh.expandLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				toggleNode(position);
			}
		});

		if (mTreeNode != null) {

			if ((vh == null) || (vh.checkBox == null)) {

				System.out.println();
			}

			vh.checkBox.setTag(mTreeNode);

			vh.checkBox.setChecked(mTreeNode.isChecked());

			if (mTreeNode.isLeaf()) {

				vh.expandIcon.setVisibility(View.GONE);

			} else {

				vh.expandIcon.setVisibility(View.VISIBLE);

				if (!mTreeNode.isExplaned()) {
					if (collapseIconRes != -1) {
						vh.expandIcon.setImageResource(collapseIconRes);
					}

				} else if (expandIconRes != -1) {
					vh.expandIcon.setImageResource(expandIconRes);
				}

			}

			if ((!mTreeNode.hasCheckBox()) || (!mTreeNode.hasCheckBox())) {
				vh.checkBox.setVisibility(View.GONE);
			} else {
				vh.checkBox.setVisibility(View.VISIBLE);
			}

			if (mTreeNode.getIcon() != -1) {
				vh.icon.setImageResource(mTreeNode.getIcon());
				vh.icon.setVisibility(View.VISIBLE);
			} else {
				vh.icon.setVisibility(View.GONE);
			}

			if (textMode == 1) {
				vh.titleView.setTextColor(Color.BLACK);
			} else {
				vh.titleView.setTextColor(Color.WHITE);
			}

			vh.titleView.setText(mTreeNode.getTitle());
			// The indent is 30 pixels per level, so a level-2 node starts 60 pixels in.
			convertView.setPadding(30 * mTreeNode.getLevel(), 3, 3, 3);

		}

		return convertView;
	}

	public final class TreeViewHolder {
		private TextView titleView;
		private CheckBox checkBox;
		private ImageView icon;
		private ImageView expandIcon;

		private RelativeLayout expandLayout;

	}

}
