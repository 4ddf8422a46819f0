/*
 * Runs commands and steps back or forward through their history.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.events;

public interface ICommandManager {
	
	void execute(Command command);
	
	void undo();
	
	void redo();
	
	void clear();
}
