/*
 * Stores the signed-in user's role types and, from them, starts one of six dashboard activities
 * from a list the caller supplies; initUserPermissions must run first, or the empty set falls
 * through to the last entry.
 */
package ActSupport;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in user's permissions (its role types) and the choice of dashboard they lead to.
 * Role types: "0" manager, "1" executor, "2" process owner, "3" leader.
 */
public class ActivitySupport {

	public static int mPromission;
	/**
	 * A set, so duplicate role types count once: ["1","1"] has size 1 and picks the executor
	 * dashboard.
	 */
	private final Set<String> roles = new HashSet<String>();

	public void initUserPermissions(List<String> roletypes) {
		roles.clear();
		roles.addAll(roletypes);
	}

	/**
	 * Starts the dashboard for the roles, from the list in this order: executor, manager, leader,
	 * process owner, leader and process owner, and the full one for any other set.
	 */
	public void setselectTable(Activity activity, List<Class<?>> tables) {
		// Defaults to 5, so tables needs six entries; e.g. roles {"0","1"} match no branch and
		// start tables.get(5).
		int index = 5;
		if (roles.size() == 1 && roles.contains("1")) {
			index = 0;
		} else if (roles.size() == 1 && roles.contains("0")) {
			index = 1;
		} else if (roles.size() == 1 && roles.contains("3")) {
			index = 2;
		} else if (roles.size() == 1 && roles.contains("2")) {
			index = 3;
		} else if (roles.size() == 2 && roles.contains("3") && roles.contains("2")) {
			index = 4;
		}
		activity.startActivity(new Intent(activity, tables.get(index)));
	}
}
