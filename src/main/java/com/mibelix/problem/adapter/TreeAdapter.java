/*
 * Shows a tree of category nodes as a flat, indented ListView. The constructor walks each given
 * root depth-first and appends every node to both allNodes and visibleNodes, so all nodes start
 * out visible. toggleNode and showTopLevels later rebuild visibleNodes from allNodes, which keeps
 * the full pre-order sequence. Each row carries expand, select, add, delete and edit controls. The
 * three category dialogs are created on first use and report confirmation through the
 * OnRefreshListener set by setChangeListener.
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
import com.mibelix.problem.view.AddCategoryDialog;
import com.mibelix.problem.view.DeleteCategoryDialog;
import com.mibelix.problem.view.BaseDialog.CategoryCallback;
import com.mibelix.problem.view.NodeListView.OnRefreshListener;
import com.mibelix.problem.view.UpdateCategoryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的适配器
 */
public final class TreeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The rows now displayed, in tree order. Positions passed to getView, getItem and toggleNode
	 * index into this list.
	 */
	private List<Node> visibleNodes = new ArrayList<Node>();
	/**
	 * Every node in pre-order, with each parent before its children. Only the constructor fills
	 * it.
	 */
	private List<Node> allNodes = new ArrayList<Node>();
	private TreeAdapter self = this;
	private OnRefreshListener changeListener;
	boolean selectable = true;
	boolean expandAll;
	/**
	 * -1 means no icon has been chosen. getView then leaves the expand icon's image untouched
	 * until setTreeIcons assigns both icons.
	 */
	private int expandIconRes = -1;
	private int collapseIconRes = -1;
	private AddCategoryDialog addDialog;  //添加分类
	private DeleteCategoryDialog deleteDialog; //删除分类
	private UpdateCategoryDialog editDialog;  //更新分类

	public TreeAdapter(Context context, List<Node> nodes) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < nodes.size(); i++) {
			addNode(nodes.get(i));
		}
	}

	public void setChangeListener(OnRefreshListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * 设置树的节点是否可选择
	 * @param selectable = true 可选择 = false 不可选择
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	/**
	 * 给树添加节点
	 */
	private void addNode(Node node) {
		// Each parent is added before its children. For a root A with children B and C, where B
		// has the child D, both lists become A, B, D, C.
		visibleNodes.add(node);
		allNodes.add(node);
		if (node.isLeaf())
			return;
		for (int i = 0; i < node.getChildrens().size(); i++) {
			addNode(node.getChildrens().get(i));
		}
	}

	/**
	 * 添加树的icon
	 */
	public void setTreeIcons() {
		collapseIconRes = R.drawable.tree_ec;
		expandIconRes = R.drawable.tree_ex;
	}

	/**
	 * 树的展开
	 */
	public void enableExpandAll() {
		this.expandAll = true;
	}
	
	/**
	 * 切换指定位置节点的展开状态，叶子节点直接返回该节点，否则返回 null
	 */
	public Node toggleNode(int position) {
		Node n = (Node) visibleNodes.get(position);
		if (n != null) {
			if (n.isLeaf())
				return n;
			n.setExplaned(!n.isExplaned());
			visibleNodes.clear();
			// The rebuild walks allNodes in order, so the visible rows keep tree order. A node is
			// kept only if it is a root or its isParentCollapsed returns false.
			for (int i = 0; i < allNodes.size(); i++) {
				Node nn = (Node) allNodes.get(i);
				if (!nn.isParentCollapsed() || nn.isRoot())
					visibleNodes.add(nn);
			}
			notifyDataSetChanged();
		}

		return null;
	}

	/**
	 * 只显示树的顶层
	 */
	public void showTopLevels() {
		// Keeps nodes at level 0 or below expanded and level-1 nodes collapsed, and drops deeper
		// levels from view. It does not call notifyDataSetChanged, so a list already bound to this
		// adapter needs that call afterwards.
		visibleNodes.clear();
		for (int i = 0; i < allNodes.size(); i++) {
			Node n = allNodes.get(i);
			if (n.getLevel() <= 1) {
				if (n.getLevel() <= 0)
					n.setExplaned(true);
				else
					n.setExplaned(false);
				visibleNodes.add(n);
			}
		}
	}

	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TreeViewHolder nodeViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_department, null);
			nodeViewHolder = new TreeViewHolder();
			nodeViewHolder.upperLayout = (RelativeLayout) convertView.findViewById(R.id.rl_uper);
			nodeViewHolder.lowerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_down);
			nodeViewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
			nodeViewHolder.addButton = (ImageView) convertView.findViewById(R.id.add);
			nodeViewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
			nodeViewHolder.editButton = (ImageView) convertView.findViewById(R.id.edit);
			nodeViewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.ivec);
			nodeViewHolder.valueText = (TextView) convertView.findViewById(R.id.itemvalue);
			convertView.setTag(nodeViewHolder);
		} else {
			nodeViewHolder = (TreeViewHolder) convertView.getTag();
			if (nodeViewHolder == null) {
				System.out.println();
			}
		}
		final Node node = visibleNodes.get(position);
		// A null entry returns the row with its old content and listeners.
		if (node == null) {
			return convertView;
		}
		// 每次绑定都重新设置，避免复用的视图切换到旧位置的节点
		nodeViewHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleNode(position);
			}
		});
		// A leaf hides the expand icon entirely. A branch node shows the expand image when it is
		// expanded and the collapse image otherwise.
		if (node.isLeaf()) {
			nodeViewHolder.expandIcon.setVisibility(View.GONE);
		} else {
			nodeViewHolder.expandIcon.setVisibility(View.VISIBLE);
			if (node.isExplaned()) {
				if (this.expandIconRes != -1) {
					nodeViewHolder.expandIcon.setImageResource(this.expandIconRes);
				}
			} else if (this.collapseIconRes != -1) {
				nodeViewHolder.expandIcon.setImageResource(this.collapseIconRes);
			}
		}
		// Only a checked node shows its lower layout. The upperLayout click below sets which node
		// is checked.
		if (node.isChecked()) {
			nodeViewHolder.lowerLayout.setVisibility(View.VISIBLE);
		} else {
			nodeViewHolder.lowerLayout.setVisibility(View.GONE);
		}
		nodeViewHolder.valueText.setText(node.getTitle());
		nodeViewHolder.nameText.setText(node.getTitle());
		// Indents 30 pixels per level, so a level-2 node starts 60 pixels in. The other sides get
		// a fixed 3.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		nodeViewHolder.upperLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is single among the visible rows: the tapped position becomes checked
				// and every other visible node is cleared. Hidden nodes keep whatever checked
				// state they had.
				for (int i = 0; i < visibleNodes.size(); i++) {
					if (i == position) {
						visibleNodes.get(i).setChecked(true);
					} else {
						visibleNodes.get(i).setChecked(false);
					}
				}
				notifyDataSetChanged();
			}
		});

		nodeViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and its callback are created once and then reused. Only the node
				// changes, and it is passed in at show time, so the callback needs no per-row
				// state.
				if (addDialog == null) {
					addDialog = new AddCategoryDialog(context, "添加分类");
					addDialog.setCallback(new CategoryCallback() {
						@Override
						public void onConfirmed() {
							if (changeListener != null)
								changeListener.onRefresh();
						}
					});
				}
				// The isShowing check stops a second tap from reopening a dialog that is already
				// open.
				if(addDialog!=null&&!addDialog.isShowing()) {
					addDialog.showForNode(node);
				}
			}
		});

		nodeViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follows the same lazy, shared pattern as the add dialog. A confirmed delete only
				// asks the listener to refresh; this code does not change the adapter's own lists.
				if(deleteDialog==null) {
					deleteDialog = new DeleteCategoryDialog(context);
					deleteDialog.setCallback(new CategoryCallback() {
						@Override
						public void onConfirmed() {
							if (changeListener != null)
								changeListener.onRefresh();
						}
					});
				}
				if(deleteDialog!=null && !deleteDialog.isShowing()) {
					deleteDialog.showCategory(node);
				}
			}
		});

		nodeViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(editDialog==null) {
					editDialog = new UpdateCategoryDialog(context);
					editDialog.setCallback(new CategoryCallback() {
						@Override
						public void onConfirmed() {
							if (changeListener != null)
								changeListener.onRefresh();
						}
					});
				}
				if(editDialog!=null&&!editDialog.isShowing()) {
					editDialog.showForNode(node);
				}
			}
		});
		return convertView;
	}

	public final class TreeViewHolder {
		private TextView nameText;
		private ImageView addButton;
		private ImageView deleteButton;
		private ImageView editButton;
		private ImageView expandIcon;
		private TextView valueText;
		private RelativeLayout upperLayout;
		private RelativeLayout lowerLayout;
	}
}
