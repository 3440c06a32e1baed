package com.mibelix.problem.note;

/**
 * Adapter of the draggable note list. Holds the intent key under which a note's text is handed
 * to the task creation screen as the task's name.
 */
public class DragListAdapter {

    public static final String taskNameExtra = "key_TaskCreateActivity_taskName";
}
