/*
 * An action that can be run and then reversed.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.events;

public interface Command {
	void execute();	
	void undo();
}
