/*
 * Turns mould-editing events into undoable commands. As an OSGi event handler it handles topics
 * under tools/events/mould, takes the last segment of each topic in upper case, and handles only
 * NORMALIZE; any other name throws. Normalizing does not change the mould here. It builds a
 * command with a matching undo and posts it to the execute topic.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.scene;

import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_EXECUTE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.gardaria.supercad.tools.internal.shape2deditor.events.Command;
import org.joml.Vector2f;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventHandler;

@Component(service = {MouldController.class, EventHandler.class}, 
property = { "event.topics=tools/events/mould/*" })
public class MouldController implements EventHandler {
	@Reference
	private EventAdmin eventAdmin;
	
	private MouldDrawable mould;

	@Override
	public void handleEvent(Event event) {
		String topic = event.getTopic();
		// e.g. tools/events/mould/normalize becomes NORMALIZE, so matching ignores case.
		topic = topic.substring(topic.lastIndexOf("/") + 1).toUpperCase();
		
		switch(topic) {
		case "NORMALIZE": {
			this.normalize();
			break;
		}
		
		default: throw new IllegalArgumentException("Unexpected value: " + topic);
		}
	}
	
	public void normalize() {
		// Copies are needed because MouldDrawable.normalize shifts the existing Vector2f objects
		// in place; undo restores these copies.
		List<Vector2f> snapshot = new ArrayList<>();
		mould.getPoints().forEach(p -> {
			snapshot.add( new Vector2f(p) );
		});
		
		Command normalizeCmd = new Command() {
			@Override
			public void undo() {
				mould.set(snapshot.toArray(new Vector2f[0]));
			}
			
			@Override
			public void execute() {
				mould.normalize();
			}
		};
		
		Map<String, Object> details = new HashMap<>();
		details.put("cmd", normalizeCmd);
		// postEvent delivers asynchronously, so the mould may not be normalized yet when this
		// method returns.
		eventAdmin.postEvent(new Event(TOPIC_EXECUTE, details));
	}

	public MouldDrawable getMould() {
		return mould;
	}

	// Must be set before any event arrives, since normalize reads the mould right away.
	public void setMould(MouldDrawable mould) {
		this.mould = mould;
	}
}
