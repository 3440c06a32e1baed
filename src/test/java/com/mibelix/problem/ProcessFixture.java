/*
 * Helpers for process-tab tests. They insert category and process records of company 1 into the
 * stub server, then find and tap rows in list views shown inside popups or dialogs. Each insert
 * returns the new id through Db.s, and later records use it as a parent or category. rowOf reads
 * tree Node titles or process names from the adapter, so a list must hold only those two item
 * types.
 */
package com.mibelix.problem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mibelix.problem.bean.Node;

import stub.server.Db;

/** Test helper for the processes tab: a signed-in user, stored categories and processes, tree rows. */
public final class ProcessFixture {
    private ProcessFixture() {
    }

    /** A category of the seed company; parent "0" for a top-level one. Returns its id. */
    public static String category(Backend backend, String name, String parent) {
        JsonObject cat = new JsonObject();
        cat.addProperty("company_id", "1");
        cat.addProperty("name", name);
        cat.addProperty("parent_id", parent);
        // Db.s reads the new record's id as a string, which callers pass on as a parent or
        // category id.
        return Db.s(backend.server.db.insert("category", cat), "id");
    }

    /** A process of the seed company, made in the given department; chart "" for none. Returns its id. */
    public static String process(Backend backend, String name, String categoryId, String departId, String chart) {
        JsonObject p = new JsonObject();
        p.addProperty("company_id", "1");
        p.addProperty("depart_id", departId);
        p.addProperty("category_id", categoryId);
        p.addProperty("processmap_name", name);
        p.addProperty("chart_xml", chart);
        // Every process gets the same fixed creation time in milliseconds.
        p.addProperty("create_time", "1767225600000");
        return Db.s(backend.server.db.insert("process", p), "id");
    }

    /** The first tree or list view inside a container (a popup's or a dialog's content). */
    public static ListView listIn(View root) {
        // Depth-first search: a ListView root is returned at once. Otherwise children are searched
        // in order, and the first match at any depth wins. Returns null when there is none.
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The position of the row showing this title (a tree Node or a process name). */
    public static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Any item that is not a Node is cast to ProcessBean, so other item types throw
            // ClassCastException.
            String text = item instanceof Node ? ((Node) item).getTitle()
                    : ((com.mibelix.problem.net.bean.response.ProcessBean) item).getProcessmap_name();
            if (title.equals(text)) {
                return i;
            }
        }
        // Fails the test instead of returning -1, so tapRow never clicks a missing row.
        throw new AssertionError("no row " + title);
    }

    /** Taps the row showing this title, as a finger does. */
    public static void tapRow(ListView list, String title) {
        int row = rowOf(list, title);
        // The adapter builds a fresh row view for the click, so listeners that read the clicked
        // view get one; the row index serves as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
