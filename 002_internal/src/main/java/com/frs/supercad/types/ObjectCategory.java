/*
 * Categories an object can belong to, each carrying a label for display.
 */
package com.frs.supercad.types;

public enum ObjectCategory {

	OTHER("Other");

	private final String displayName;

	ObjectCategory(String displayName) {
		this.displayName = displayName;
	}

	public String displayName() {
		return displayName;
	}
}
