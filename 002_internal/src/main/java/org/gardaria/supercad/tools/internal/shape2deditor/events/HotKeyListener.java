/*
 * Turns raw key presses into editor events. It keeps the codes of held keys in press order. After
 * each press it compares that ordered set with a fixed table of bindings set up on activation:
 * Ctrl+N to normalize, Ctrl+Z to undo, and Ctrl+Y to redo. On a match it posts the bound event
 * asynchronously through EventAdmin and forgets the held keys.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.events;

import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_NORMALIZE_MOULD;
import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_REDO;
import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_UNDO;

import api.input.KeyboardEventHandler;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * 
 * Hot-key Listener for the Editor. Posts the {@link Event} bound to the
 * currently pressed key combination.
 * 
 */
@Component(service = HotKeyListener.class, immediate = true)
public class HotKeyListener implements KeyboardEventHandler {

	@Reference private EventAdmin eventAdmin;
	
	private final Map<KeyCombination, Event> keyBindings = new HashMap<>();
	/**
	 * The order of insertion matters: pressing Ctrl then Z yields [CTRL, 'z'] and matches, while Z
	 * then Ctrl yields ['z', CTRL] and does not.
	 */
	private final LinkedHashSet<Integer> keyPressed = new LinkedHashSet<>();
	/**
	 * A single reusable lookup key, refilled from the held keys on each press instead of
	 * allocating a new one.
	 */
	private final KeyCombination currentCombination = new KeyCombination();
	/**
	 * One shared empty property map serves all three bound events.
	 */
	private final Map<String, Object> empty = new HashMap<>();
	
	@Activate
	public void init() {
		// ---------------------------------------------------------------------------------
		KeyCombination ctrlPlusN = new KeyCombination(SWT.CTRL, 'n');
		Event mouldNormalizeEvent = new Event(TOPIC_NORMALIZE_MOULD, empty);
		keyBindings.put(ctrlPlusN, mouldNormalizeEvent);
		// ---------------------------------------------------------------------------------
		KeyCombination ctrlPlusZ = new KeyCombination(SWT.CTRL, 'z');
		Event undoEvent = new Event(TOPIC_UNDO, empty);
		keyBindings.put(ctrlPlusZ, undoEvent);
		// ---------------------------------------------------------------------------------
		KeyCombination ctrlPlusY = new KeyCombination(SWT.CTRL, 'y');
		Event redoEvent = new Event(TOPIC_REDO, empty);
		keyBindings.put(ctrlPlusY, redoEvent);
        // ---------------------------------------------------------------------------------
	}
	
	private boolean triggerEvent() {
		
		// The lookup key is refilled before the map lookup, so it always reflects the keys held at
		// this press.
		currentCombination.set(keyPressed);
		Event event = keyBindings.get(currentCombination);
		if(event != null) {
			eventAdmin.postEvent(event);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean keyPressed(KeyEvent e) {
		
		keyPressed.add(e.keyCode);	
		if(triggerEvent()) {
			// After a match the held set is emptied. A key still held down, such as Ctrl, only
			// counts again once it is pressed again.
			clear();
		}
		return false;
	}

	@Override
	public boolean keyReleased(KeyEvent e) {
		
		// Releasing a key that was cleared after a match is a no-op on the set.
		keyPressed.remove(e.keyCode);
		return false;
	}

	public void clear() {
		keyPressed.clear();
		currentCombination.set(keyPressed);
	}
}
