/*
 * Mutable box whose public item field the drag list fills.
 */
package com.mibelix.problem.note;

public final class DragItemHolder {
    public Object item;

    public DragItemHolder() {
    }
}
