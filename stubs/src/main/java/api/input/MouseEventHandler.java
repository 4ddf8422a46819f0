/*
 * Stand-in for the maker's engine (api.input), written from its callers in this plug-in.
 * A handler returns true when it consumed the event.
 */
package api.input;

import org.eclipse.swt.events.MouseEvent;

public interface MouseEventHandler {

	boolean mouseDoubleClick(MouseEvent e);

	boolean mouseDown(MouseEvent e);

	boolean mouseUp(MouseEvent e);

	boolean mouseMove(MouseEvent e);

	boolean mouseScrolled(MouseEvent e);

	boolean mouseDragged(MouseEvent e);
}
