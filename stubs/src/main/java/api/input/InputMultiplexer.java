/*
 * Stand-in for the maker's engine (api.input), written from its callers in this plug-in:
 * hands each event to the handlers, the last pushed first, until one consumes it.
 */
package api.input;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;

public class InputMultiplexer implements KeyboardEventHandler, MouseEventHandler {

	private static final InputMultiplexer instance = new InputMultiplexer();

	private final List<KeyboardEventHandler> keyboardHandlers = new CopyOnWriteArrayList<>();
	private final List<MouseEventHandler> mouseHandlers = new CopyOnWriteArrayList<>();

	public static InputMultiplexer getInstance() {
		return instance;
	}

	public void pushEventHandler(KeyboardEventHandler handler) {
		keyboardHandlers.add(0, handler);
	}

	public void pushEventHandler(MouseEventHandler handler) {
		mouseHandlers.add(0, handler);
	}

	private static <T> boolean dispatch(List<T> handlers, Predicate<T> call) {
		return handlers.stream().anyMatch(call);
	}

	@Override public boolean keyPressed(KeyEvent e) { return dispatch(keyboardHandlers, h -> h.keyPressed(e)); }
	@Override public boolean keyReleased(KeyEvent e) { return dispatch(keyboardHandlers, h -> h.keyReleased(e)); }
	@Override public boolean mouseDoubleClick(MouseEvent e) { return dispatch(mouseHandlers, h -> h.mouseDoubleClick(e)); }
	@Override public boolean mouseDown(MouseEvent e) { return dispatch(mouseHandlers, h -> h.mouseDown(e)); }
	@Override public boolean mouseUp(MouseEvent e) { return dispatch(mouseHandlers, h -> h.mouseUp(e)); }
	@Override public boolean mouseMove(MouseEvent e) { return dispatch(mouseHandlers, h -> h.mouseMove(e)); }
	@Override public boolean mouseScrolled(MouseEvent e) { return dispatch(mouseHandlers, h -> h.mouseScrolled(e)); }
	@Override public boolean mouseDragged(MouseEvent e) { return dispatch(mouseHandlers, h -> h.mouseDragged(e)); }
}
