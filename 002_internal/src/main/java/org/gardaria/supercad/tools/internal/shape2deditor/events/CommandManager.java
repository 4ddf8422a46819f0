/*
 * Keeps undo and redo history for commands and also serves as an OSGi event handler for every
 * topic under tools/events/command. An execute request runs the command at once and records it.
 * Undo and redo then move commands between the two stacks. Events on the undo, redo and execute
 * topics are routed to the matching method, so callers can drive history either directly through
 * the interface or by posting events.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.events;

import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_EXECUTE;
import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_REDO;
import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_UNDO;

import java.util.Stack;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventHandler;

/**
 * 
 * Command Manager Pattern
 * 
 * The implementation of Command Pattern extends the `Observer` to receive
 * terminology like `{execute | redo | undo}` instead of the default `handle` of `EventHandler`.
 * 
 */

@Component(service = {ICommandManager.class, EventHandler.class}, property = "event.topics=tools/events/command/*", immediate = true)
public class CommandManager implements ICommandManager, EventHandler {
	
	@Reference EventAdmin eventAdmin;
	
	private final Stack<Command> undoStack = new Stack<>();
	private final Stack<Command> redoStack = new Stack<>();
	
	@Override
	public void execute(Command command) {
		// The command runs before it is pushed, so one that throws is not recorded. Any new
		// command empties the redo history.
		command.execute();
		undoStack.push(command);
		redoStack.clear();
	}
	
	@Override
	public synchronized void undo() {
		// An empty history makes undo do nothing. A failure is printed and not rethrown.
		if(!undoStack.isEmpty()) {
			try {
				var cmd = undoStack.pop();
				cmd.undo();
				redoStack.push(cmd);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public synchronized void redo() {
		// A redone command goes back on the undo stack, so it can be undone again.
		if (!redoStack.isEmpty()) {
			var cmd = redoStack.pop();
			try {
				cmd.execute();
				undoStack.push(cmd);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public synchronized void clear() {
		undoStack.clear();
		redoStack.clear();
	}

	@Override
	public void handleEvent(Event event) {
		
        var topic = event.getTopic();
        switch(topic) {
        	case TOPIC_UNDO:
        		undo();
        		break;
        	case TOPIC_REDO:
        		redo();
        		break;
        	case TOPIC_EXECUTE:
        		// The command travels in the event property "cmd"; a missing or non-Command value
        		// is ignored.
        		var cmd = event.getProperty("cmd");
        		if (cmd instanceof Command) {
        			execute((Command) cmd);
        		}
        		break;
        	default:
        		// Any other topic under the subscribed command prefix throws here.
        		throw new IllegalArgumentException("Unknown Topic: " + topic);
        }
	}
}
