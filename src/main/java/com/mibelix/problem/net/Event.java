/*
 * Holds the outcome of one request: a success flag and a list of return parameters that handlers
 * read back by index.
 */
package com.mibelix.problem.net;

import java.util.ArrayList;

/**
 * Result of one request, as MyResponseHandler hands it on: success, and the return parameters in
 * the order they were added (the parsed detail, or the failure text).
 */
public class Event<T> {
	private boolean success;
	private Exception failException;
	private final ArrayList<Object> returnParams = new ArrayList<Object>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void addReturnParam(Object param) {
		returnParams.add(param);
	}

	public Object getReturnParamAtIndex(int index) {
		// An index past the end gives null instead of an exception. For example, with one
		// parameter added, index 0 returns it and index 1 returns null.
		return index < returnParams.size() ? returnParams.get(index) : null;
	}

	public Exception getFailException() {
		return failException;
	}
}
