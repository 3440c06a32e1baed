/*
 * In-memory tree node linked to its parent and its children. Depth, root state and leaf state are
 * derived from those links rather than stored. Expanded and checked flags live on each node, and
 * isParentCollapsed walks up the chain so a node counts as hidden when any ancestor is closed.
 * Sorting uses only index.
 */
package com.mibelix.problem.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node of the list tree views; level follows from the parent chain, order from the index.
 */
public class Node implements Comparable<Node> {
    private String title;
    private String value;
    private String parentId;
    private String curId;
    private int icon;
    private String companyId;
    private int index;
    private Node parent;
    /**
     * Starts empty, so a new node is a leaf. addNode appends the child without setting the child's
     * parent, so both links have to be made for getLevel and isRoot to see the structure.
     */
    private List<Node> childrens = new ArrayList<Node>();
    /**
     * The expanded flag, named as it stands. It is false by default, so new nodes start collapsed.
     */
    private boolean explaned;
    private boolean checked;
    private boolean hasCheckBox;

    public Node() {
    }

    public Node(String title, String value, String parentId, String curId, int icon, String companyId, int index) {
        this.title = title;
        this.value = value;
        this.parentId = parentId;
        this.curId = curId;
        this.icon = icon;
        this.companyId = companyId;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCurId() {
        return curId;
    }

    public void setCurId(String curId) {
        this.curId = curId;
    }

    public int getIcon() {
        return icon;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildrens() {
        return childrens;
    }

    public void addNode(Node node) {
        childrens.add(node);
    }

    public boolean isExplaned() {
        return explaned;
    }

    public void setExplaned(boolean explaned) {
        this.explaned = explaned;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean hasCheckBox() {
        return hasCheckBox;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childrens.isEmpty();
    }

    /**
     * Counts links up to the root: the root gives 0, its child 1 and a grandchild 2.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Walks up until it finds a closed ancestor or reaches the root. For example, with the root
     * open and its child closed, a grandchild returns true while the child itself returns false.
     */
    public boolean isParentCollapsed() {
        if (parent == null) {
            return false;
        }
        if (!parent.isExplaned()) {
            return true;
        }
        return parent.isParentCollapsed();
    }

    @Override
    public int compareTo(Node another) {
        // Compares the ints directly instead of subtracting, so extreme indexes cannot overflow;
        // equal indexes compare as equal.
        return index < another.index ? -1 : (index == another.index ? 0 : 1);
    }
}
