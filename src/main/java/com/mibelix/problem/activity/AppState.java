package com.mibelix.problem.activity;

/** Process-wide state flags. */
public final class AppState {
	public static boolean loggedIn;
}
