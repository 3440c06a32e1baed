package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.view.MultiNodeTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to render a list of tree items.
 * Exposes one method @link {@link NodeCheckAdapter#toggleNode(int)} in here to toggle the visibility of the child nodes for
 * a node at a given position in the list.
 * 
 */
public final class NodeCheckAdapter extends BaseAdapter {
	    private List<Node> visibleNodes = new ArrayList<Node>();
	    private List<Node> allNodes = new ArrayList<Node>();
	    private Context context;
	    private LayoutInflater inflater;
	    boolean editable;
	    boolean singleSelect = true;
	    private int expandIcon = -1;
	    private int collapseIcon = -1;
	    private NodeCheckAdapter self = this;
	    private MultiNodeTreeView.MultiNodeCallback listener;
	    
	    
	    /**
	     * Receives the ids of checked visible nodes after each checkbox click.
	     */
	    public void setListener(MultiNodeTreeView.MultiNodeCallback list) {
	    	this.listener = list;
	    }

	    
	    public void setSingleSelect(boolean single) {
	    	this.singleSelect = single;
	    }
	    
	    /**
	     * Constructor that initialize the inflater and store the nodes
	     * @param context
	     */
	    public NodeCheckAdapter(final Context context, List<Node> nodes) {
	        this.context = context;
	        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        //Exract nodes and store them locally
	        for (int i = 0; i < nodes.size(); i++) {
	            Node node = nodes.get(i);
	            collectNodes(node);
	        }
	    }
	    
	    /**
	     * Helper method to collect nodes in all levels and store them locally in a List
	     * @param node
	     */
	    private void collectNodes(final Node node) {
	        visibleNodes.add(node);
	        allNodes.add(node);

	        if (node.isLeaf()) {
	            return;
	        }
	        for (int i = 0; i < node.getChildrens().size(); i++) {
	            collectNodes(node.getChildrens().get(i));
	        }
	    }

	    public void setTreeIcons() {
	    	this.collapseIcon = R.drawable.tree_ec;
	    	this.expandIcon = R.drawable.tree_ex;
	    }
	    
	    /**
	     * Enable the checkboxes for tree nodes.
	     */
	    public void enableCheckBoxes() {
	        editable = true;
	    }

	    /**
	     * Function to toggle the visibility of the child items of the node at the given position.
	     * Returns the node itself if it is a leaf, otherwise null.
	     * @param position
	     */
	    public Node toggleNode(final int position) {
	        Node node = visibleNodes.get(position);
	        if (node == null) {
	            return null;
	        }
	        if (node.isLeaf()) {
	            return node;
	        }
	        //flip the expanded state of the node
	        node.setExplaned(!node.isExplaned());
	        //clear the list of currently visible nodes
	        visibleNodes.clear();
	        //add the root nodes and the nodes whose parents are expanded
	        for (int i = 0; i < allNodes.size(); i++) {
	        	Node nd = allNodes.get(i);
	            if (!nd.isParentCollapsed() || nd.isRoot()) {
	                visibleNodes.add(nd);
	            }
	        }
	        //Let the adapter knows that the data has changed
	        notifyDataSetChanged();
	        return null;
	    }

	    
	    /**
	     * Expand the tree to 1st level.
	     */
	    public void expandToFirstLevel() {
	        visibleNodes.clear();
	        for (int i = 0; i < allNodes.size(); i++) {
	        	Node nd = allNodes.get(i);
	            if (nd.getLevel() <= 1) {
	                if ((nd.getLevel() <= 0)) {
	                    nd.setExplaned(true);
	                } else {
	                    nd.setExplaned(false);
	                }
	                visibleNodes.add(nd);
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
	    public View getView(final int position, final View view, final ViewGroup parent) {
	        View v = view;
	        ViewHolder viewHolder;
	        if (v == null) {
	            v = inflater.inflate(R.layout.list_myitem, null);
	            viewHolder = new ViewHolder();
	            viewHolder.checkBox = (CheckBox) v.findViewById(R.id.cb);
	            viewHolder.expandView = (ImageView) v.findViewById(R.id.ivec);
	            viewHolder.titleView = (TextView) v.findViewById(R.id.itemvalue);
	            viewHolder.iconView = (ImageView) v.findViewById(R.id.ivicon);
	            // Bound once at inflation; the row position is read from the view tag set on each bind.
	            viewHolder.expandView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                    toggleNode((Integer) v.getTag());
	                }
	            });
	            v.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) v.getTag();
	            if (viewHolder == null) {
	                System.out.println();
	            }
	        }
	        
	        final Node node = visibleNodes.get(position);
	        if (node == null) {
	            return v;
	        }
	        if (viewHolder == null || viewHolder.checkBox == null) {
	            System.out.println();
	        }
	        // The checkbox state comes from the node on every bind, since rows are recycled.
	        viewHolder.checkBox.setTag(node);
	        viewHolder.expandView.setTag(position);
	        
	        viewHolder.checkBox.setChecked(node.isChecked());
	        
	        if (node.isLeaf()) {
	            viewHolder.expandView.setVisibility(View.GONE);
	        } else {
	            viewHolder.expandView.setVisibility(View.VISIBLE);
	            if (node.isExplaned()) {
	                if (expandIcon != -1) {
	                    viewHolder.expandView.setImageResource(expandIcon);
	                }
	            } else {
	                if (collapseIcon != -1) {
	                    viewHolder.expandView.setImageResource(collapseIcon);
	                }
	            }
	        }
	        
	        if (editable) {
	            viewHolder.checkBox.setVisibility(View.VISIBLE);
	        } else {
	            viewHolder.checkBox.setVisibility(View.GONE);
	        }
	        
	        // Node icon -1 means no icon and hides the image.
	        if (node.getIcon() != -1) {
	            viewHolder.iconView.setImageResource(node.getIcon());
	            viewHolder.iconView.setVisibility(View.VISIBLE);
	        } else {
	        	viewHolder.iconView.setVisibility(View.GONE);
	        }
	        
	        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(final View v) {
	            	List<String> selectedIds = new ArrayList<String>(); 
	                // The click first flips this node, then enforces the selection mode.
	                if (node.isChecked()) {
	                    node.setChecked(false);
	                } else {
	                    node.setChecked(true);
	                }
	                // 单选
	                if (singleSelect) {
	                	// 是否有选中的node 若有则取消选中状态
		                for (Node nd : allNodes) {
		                	if (!nd.getCurId().equals(node.getCurId())) {
		                		nd.setChecked(false); 
		                	} else if (nd.isChecked()) {
		                		selectedIds.add(nd.getCurId());
		                	}
		                }
	                } else {
	                	// 多选
		                for (Node nd : visibleNodes) {
		                	if (nd.isChecked()) {
		                		selectedIds.add(nd.getCurId());
		                	}
		                }
	                }
	                if (listener != null) {
	                	listener.onSelected(selectedIds);
	                }
	                self.notifyDataSetChanged();
	            }
	        });
	        viewHolder.titleView.setText(node.getTitle());
	        // 30 px left indent per tree level.
	        v.setPadding(node.getLevel() * 30, 3, 3, 3);
	        return v;
	    }

	    public final class ViewHolder {
	        private CheckBox checkBox;
	        private ImageView expandView;
	        private TextView titleView;
	        private ImageView iconView;
	    }
	}
