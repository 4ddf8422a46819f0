package org.gardaria.supercad.tools.internal.shape2deditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventHandler;

/**
 * Event Admin and the E4 event broker over it, as the tests need them: each event goes, in the calling
 * thread, to the handlers whose topic pattern ("a/b/*" or "a/b/c") matches; a handler's exception is
 * printed and the others still get the event.
 */
class DirectEventAdmin implements EventAdmin, IEventBroker {

	private final List<Map.Entry<String, EventHandler>> handlers = new ArrayList<>();

	@Override
	public void postEvent(Event event) {
		// Synchronous, like sendEvent, so a test sees every handler's effect when the call
		// returns.
		sendEvent(event);
	}

	@Override
	public void sendEvent(Event event) {
		// Iterates over a copy, so a handler may subscribe or unsubscribe while an event is being
		// delivered.
		for (var entry : new ArrayList<>(handlers)) {
			String pattern = entry.getKey();
			if (pattern.endsWith("*") ? event.getTopic().startsWith(pattern.substring(0, pattern.length() - 1)) : event.getTopic().equals(pattern)) {
				try {
					entry.getValue().handleEvent(event);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean send(String topic, Object data) {
		// Map.of rejects null, so sending null data throws.
		sendEvent(new Event(topic, Map.of(DATA, data)));
		return true;
	}

	@Override
	public boolean post(String topic, Object data) {
		return send(topic, data);
	}

	@Override
	public boolean subscribe(String topic, EventHandler eventHandler) {
		return handlers.add(Map.entry(topic, eventHandler));
	}

	/**
	 * The filter and headless arguments are ignored.
	 */
	@Override
	public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
		return subscribe(topic, eventHandler);
	}

	@Override
	public boolean unsubscribe(EventHandler eventHandler) {
		// Compares by identity and removes every subscription of that handler.
		return handlers.removeIf(entry -> entry.getValue() == eventHandler);
	}
}
