package com.mibelix.problem.utils;

/**
 * The answer of a payment: "resultStatus={9000};memo={...};result={...}", read by its parts.
 */
public class PayResult2 {
	private String resultStatus;

	public PayResult2(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
