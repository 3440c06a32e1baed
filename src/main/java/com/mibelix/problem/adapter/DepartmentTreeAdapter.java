/*
 * Flattens a forest of Node trees into one depth-first list (allNodes) and keeps a second list
 * (visibleNodes) of the rows currently shown; every adapter query and every position refers to
 * visibleNodes. toggleNode flips one node's expanded flag and rebuilds visibleNodes by filtering
 * allNodes, and expandToFirstLevel rebuilds it to levels 0 and 1 only. Each row shows an expand
 * arrow, the title, and a lower menu that is visible only for checked nodes; tapping the upper
 * area checks that one visible row. The add, delete and edit buttons open dialogs that are created
 * on first use and shared by all rows, and confirming any of them calls changeListener.onChanged.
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
import com.mibelix.problem.view.AddDepartmentDialog;
import com.mibelix.problem.view.BaseDialog;
import com.mibelix.problem.view.DeleteDepartmentDialog;
import com.mibelix.problem.view.NodeTreeView;
import com.mibelix.problem.view.UpdateDepartDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to render a list of tree items.
 * Exposes one method @link {@link DepartmentTreeAdapter#toggleNode(int)} in here  to toggle the visibility of the child nodes for
 * a node at a given position in the list.
 * 
 */
public final class DepartmentTreeAdapter extends BaseAdapter {
	    /**
	     * Rows in display order, indexed by ListView position; rebuilt from allNodes by toggleNode
	     * and expandToFirstLevel, so it is always a subsequence of allNodes in the same order.
	     */
	    private List<Node> visibleNodes = new ArrayList<Node>();
	    /**
	     * Every node in depth-first preorder, filled once by the constructor and never rebuilt, so
	     * filtering it always yields rows in tree order.
	     */
	    private List<Node> allNodes = new ArrayList<Node>();
	    private Context context;
	    private LayoutInflater inflater;
	    /**
	     * The three dialogs start null, are built on the first click of their button and then
	     * reused for every row, with the confirm callback attached only at creation.
	     */
	    private AddDepartmentDialog addDialog;
	    private DeleteDepartmentDialog deleteDialog;
	    private UpdateDepartDialog editDialog;
	    private DepartmentTreeAdapter self = this;
	    boolean enableEditing;
	    boolean singleSelect = true;
	    /**
	     * -1 means no icon; while either stays -1, getView leaves the arrow's image as the layout
	     * inflated it.
	     */
	    private int expandIcon = -1;
	    private int collapseIcon = -1;
	    /**
	     * May be null; each dialog callback checks it before calling onChanged.
	     */
	    private NodeTreeView.NodeTreeCallback changeListener;
	    
	    public void setChangeListener(final NodeTreeView.NodeTreeCallback listener) {
	    	this.changeListener = listener;
	    }

	    public void setSingleSelect(boolean single) {
	    	this.singleSelect = single;
	    }
	    
	    /**
	     * Constructor that initialize the inflater and store the nodes
	     * @param context
	     */
	    public DepartmentTreeAdapter(final Context context, List<Node> nodes) {
	        this.context = context;
	        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        //Exract nodes and store them locally
	        for (int i = 0; i < nodes.size(); i++) {
	            Node node = nodes.get(i);
	            // Each top-level node is walked with its whole subtree, so both lists start
	            // identical and every node is initially a visible row.
	            collectNodes(node);
	        }
	    }
	    
	    /**
	     * Helper method to collect nodes in all levels and store them locally in a List
	     * @param node
	     */
	    private void collectNodes(final Node node) {
	        // The node is added before its children (preorder), so a parent always precedes its
	        // descendants: roots A(B, C) and D give A, B, C, D.
	        visibleNodes.add(node);
	        allNodes.add(node);

	        // Leaves return before getChildrens is read, so a leaf's child list is never touched.
	        if (node.isLeaf()) {
	            return;
	        }
	        for (int i = 0; i < node.getChildrens().size(); i++) {
	            collectNodes(node.getChildrens().get(i));
	        }
	    }

	    /**
	     * Must be called before rows are bound for the arrow to switch images; without it both
	     * icon fields stay -1.
	     */
	    public void setTreeIcons() {
	    	this.collapseIcon = R.drawable.tree_ec;
	    	this.expandIcon = R.drawable.tree_ex;
	    }
	    
	    /**
	     * Enable editing of the tree.
	     */
	    public void enableEditing() {
	        enableEditing = true;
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
	        // A leaf has nothing to expand, so it is returned unchanged and no state or list is
	        // modified.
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
	            // Keeps roots plus any node whose isParentCollapsed() is false; because allNodes
	            // is preorder, the result keeps tree order, e.g. collapsing A in A(B, C), D leaves
	            // A, D.
	            if (!nd.isParentCollapsed() || nd.isRoot()) {
	                visibleNodes.add(nd);
	            }
	        }
	        //Let the adapter knows that the data has changed
	        notifyDataSetChanged();
	        // Non-leaf toggles always return null after the list is rebuilt.
	        return null;
	    }

	    /**
	     * Expand the tree to 1st level.
	     */
	    public void expandToFirstLevel() {
	        // Roots (level 0 or less) are marked expanded and level-1 nodes collapsed, so the
	        // flags match what is shown; with levels 0, 1, 2 only the first two levels remain as
	        // rows.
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
	        // Only visible rows are counted, so hidden descendants never reach getView.
	        return visibleNodes.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return visibleNodes.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // The id is the position itself, so ids shift whenever nodes are expanded or
	        // collapsed.
	        return position;
	    }

	    @Override
	    public View getView(final int position, final View view, final ViewGroup parent) {
	        View v = view;
	        ViewHolder viewHolder;
	        
	        // A new row is inflated only when no recycled view is given; the holder caches the
	        // lookups for later binds.
	        if (v == null) {
	            v = inflater.inflate(R.layout.list_department, null);
	            viewHolder = new ViewHolder();
	            //构造隐藏菜单
	            viewHolder.upperLayout = (RelativeLayout) v.findViewById(R.id.rl_uper);
	            viewHolder.lowerLayout = (RelativeLayout) v.findViewById(R.id.rl_down);
	            viewHolder.nameView = (TextView) v.findViewById(R.id.name);
	            viewHolder.addView = (ImageView) v.findViewById(R.id.add);
	            viewHolder.deleteView = (ImageView) v.findViewById(R.id.delete);
	            viewHolder.editView = (ImageView) v.findViewById(R.id.edit);
	            //构造树
	            viewHolder.expandView = (ImageView) v.findViewById(R.id.ivec);
	            viewHolder.titleView = (TextView) v.findViewById(R.id.itemvalue);
	            // This listener is attached only when the row is first inflated; the row position is
	            // read from the view tag set on each bind.
	            viewHolder.expandView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                    toggleNode((Integer) v.getTag());
	                }
	            });
	            // The holder is stored on the row so recycled views skip findViewById.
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
	        viewHolder.expandView.setTag(position);
	        // Leaves hide the arrow with GONE, removing its space from the row.
	        if (node.isLeaf()) {
	            viewHolder.expandView.setVisibility(View.GONE);
	        } else {
	            viewHolder.expandView.setVisibility(View.VISIBLE);
	            if (node.isExplaned()) {
	                // The image is replaced only when setTreeIcons has set the matching field.
	                if (expandIcon != -1) {
	                    viewHolder.expandView.setImageResource(expandIcon);
	                }
	            } else {
	                if (collapseIcon != -1) {
	                    viewHolder.expandView.setImageResource(collapseIcon);
	                }
	            }
	        }
	        // Set on every bind because a recycled row may still show the previous node's menu.
	        if (node.isChecked()) {
	        	viewHolder.lowerLayout.setVisibility(View.VISIBLE);
	        } else {viewHolder.lowerLayout.setVisibility(View.GONE);}
	        viewHolder.titleView.setText(node.getTitle());
	        viewHolder.nameView.setText(node.getTitle());
	        // Indents 30 px per level: a level-2 node gets left padding 60, the other sides 3.
	        v.setPadding(node.getLevel() * 30, 3, 3, 3);
	        /**
	         * 点击rl_uper只选中当前节点，显示其菜单
	         */
	        viewHolder.upperLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(final View v) {
					// Only visible rows are updated; nodes hidden under a collapsed parent keep
					// whatever checked flag they had.
					for (int i = 0; i < visibleNodes.size(); i++) {
						if (i == position) {
							visibleNodes.get(i).setChecked(true);
						} else {
							visibleNodes.get(i).setChecked(false);
						}
					}
					// Redraws all rows so the previously checked row hides its menu and this one
					// shows it.
					notifyDataSetChanged();
	            }
	        });
	        // 添加部门
	        viewHolder.addView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The dialog and its callback are created once; later clicks from any row
	            	// reuse them.
	            	if (addDialog == null) {
	            		addDialog = new AddDepartmentDialog(context, "添加部门");
	            		addDialog.setCallback(new BaseDialog.CategoryCallback() {

							@Override
							public void onConfirmed() {
								if (changeListener != null) {
									changeListener.onChanged();
								}
							}
	            			
	            		});
	            	}
	            	if (addDialog != null) {
	            		// node is the final value captured for this bind, so the dialog opens for
	            		// the row clicked; the isShowing check avoids reopening a dialog already
	            		// on screen.
	            		if (!addDialog.isShowing()) { addDialog.showForNode(node);}
	            	}
	            	
	            }
	        });
	        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (deleteDialog == null) {
						// Same lazy pattern as the add dialog: built once, then shown for the
						// clicked row's node.
						deleteDialog = new DeleteDepartmentDialog(context);
						deleteDialog.setCallback(new BaseDialog.CategoryCallback() {

							@Override
							public void onConfirmed() {
								if (changeListener != null) {
									changeListener.onChanged();
								}
							}
							
						});
					}
					if (deleteDialog != null) {
						if (!deleteDialog.isShowing()) {
							deleteDialog.showDepartment(node);
						}
					}
				}
			});
	        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (editDialog == null) {
						// Built once with the shared callback; showForNode receives the node bound
						// to this row.
						editDialog = new UpdateDepartDialog(context);
						editDialog.setCallback(new BaseDialog.CategoryCallback() {

							@Override
							public void onConfirmed() {
								if (changeListener != null) {
									changeListener.onChanged();
								}
							}
							
						});
					}
					if (editDialog != null) {
						if (!editDialog.isShowing()) {
							editDialog.showForNode(node);
						}
					}
					
				}
			});
	        // Listeners are replaced on each bind, so a recycled row never acts on an older node.
	        return v;
	    }
	    
	    public final class ViewHolder {
	        private ImageView expandView;
	        private TextView titleView;
	        private RelativeLayout upperLayout;
	        private RelativeLayout lowerLayout;
	        private TextView nameView;
	        private ImageView addView;
	        private ImageView editView;
	        private ImageView deleteView;
	    }
	}
