/*
 * Stand-in for the maker's engine (api.input), written from its callers in this plug-in.
 * A handler returns true when it consumed the event.
 */
package api.input;

import org.eclipse.swt.events.KeyEvent;

public interface KeyboardEventHandler {

	boolean keyPressed(KeyEvent e);

	boolean keyReleased(KeyEvent e);
}
