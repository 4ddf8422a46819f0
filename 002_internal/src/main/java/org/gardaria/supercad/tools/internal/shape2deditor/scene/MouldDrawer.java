/*
 * Handles mouse input for placing mould points and draws snapping guides. Each mouse move converts
 * the cursor to world coordinates and snaps its x and y separately to the nearest existing point
 * within range, recording which point each axis snapped to. A left click posts an insert command
 * for the snapped position to the execute topic. draw uses the recorded points to show guide lines
 * to the snapped position. setEventAdmin must be called before any click.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.scene;

import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_EXECUTE;

import api.backend.ApplicationContext;
import api.graphics.Camera;
import api.graphics.IDrawable;
import api.graphics.Shader;
import api.graphics.geometry.ShapeDrawer;
import api.input.MouseEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.events.MouseEvent;
import org.gardaria.supercad.tools.internal.shape2deditor.cmds.InsertMouldPointCmd;
import org.gardaria.supercad.tools.internal.shape2deditor.events.Command;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

public class MouldDrawer implements MouseEventHandler, IDrawable {
	private EventAdmin eventAdmin;
	private Camera camera;
	private final Vector4f color = new Vector4f(0f, 0f, 0f, 1f);
	private final Vector3f mouseLocation = new Vector3f();
	private MouldDrawable mould;
	/**
	 * Infinity means no snap on this axis; draw checks isFinite to decide whether to draw a guide.
	 */
	private final Vector3f xReferencePoint = new Vector3f(Float.POSITIVE_INFINITY);
	private final Vector3f yReferencePoint = new Vector3f(Float.POSITIVE_INFINITY);
	/**
	 * Cursor position after snapping; a click inserts a point here.
	 */
	private Vector3f referencePoint = new Vector3f(Float.POSITIVE_INFINITY);
	
	private ShapeDrawer shapeDrawer;
	
	public MouldDrawer(Camera camera, MouldDrawable mould) {
		this.camera = camera;
		this.mould  = mould;
		shapeDrawer = new ShapeDrawer();
	}
	
	@Override
	public boolean mouseDoubleClick(MouseEvent e) {
		return false;
	}

	@Override
	public boolean mouseDown(MouseEvent e) {
		// Button 1 is the left button in SWT. The new point takes only the x and y of the snapped
		// position.
		if(e.button == 1) {
			Vector2f point = new Vector2f(referencePoint.x, referencePoint.y);
			Command insertCmd = new InsertMouldPointCmd(mould, point);
			Map<String, Object> details = new HashMap<>();
			details.put("cmd", insertCmd);
			Event event = new Event(TOPIC_EXECUTE, details);
			eventAdmin.postEvent(event);
		}
		System.out.println(e.button);
		return false;
	}

	@Override
	public boolean mouseUp(MouseEvent e) {
		return false;
	}

	@Override
	public boolean mouseMove(MouseEvent e) {
		// SWT measures y from the top of the window, while unproject expects it from the bottom,
		// hence the flip.
		var y = ApplicationContext.getHeight() - e.y;
	    mouseLocation.set(camera.unproject(new Vector3f(e.x, y, 1f), ApplicationContext.getViewport()));
	    
	    updateReferencePoint(mouseLocation);
	    
	    return false;
	}

	/**
	 * Snaps each axis on its own. For x, the point with the smallest |dx| under 10 world units
	 * wins, and likewise for y. E.g. cursor (3,50) with points (0,0) and (5,48): x snaps to 5 (dx
	 * 2 beats 3), y snaps to 48 (dy 2, while 50 is out of range), giving (5,48).
	 */
	private void updateReferencePoint(Vector3f mouseLocation) {
		float xDistance = Float.MAX_VALUE;
		float yDistance = Float.MAX_VALUE;
		float maxDetectionRange = 10f;
		// Reset on every move, so a guide disappears once no point is in range.
		xReferencePoint.set(Float.POSITIVE_INFINITY);
		yReferencePoint.set(Float.POSITIVE_INFINITY);
		referencePoint = new Vector3f(mouseLocation);
		
		for(var point : mould.getPoints()) {
			float dx = Math.abs(point.x - mouseLocation.x);
			float dy = Math.abs(point.y - mouseLocation.y);
			if(dx < xDistance && dx < maxDetectionRange) {
				xDistance = dx;
				xReferencePoint.set(point, 0f);
				referencePoint.x = xReferencePoint.x;
			}
			if(dy < yDistance && dy < maxDetectionRange) {
				yDistance = dy;
				yReferencePoint.set(point, 0f);
				referencePoint.y = yReferencePoint.y;
			}
		}
	}

	@Override
	public boolean mouseScrolled(MouseEvent e) {
		return false;
	}

	@Override
	public boolean mouseDragged(MouseEvent e) {
		return false;
	}
	
	@Override
	public void draw(Shader shader, Camera camera) {
		
	    shapeDrawer.begin(camera);
	    {
	    	
	    	boolean xRef = false, yRef = false;
	    	
	    	if(xReferencePoint.isFinite())  { xRef = true; }
	    	if(yReferencePoint.isFinite())  { yRef = true; }
	    	
	    	// draw ref points lines
	    	if(xRef) { 
	    		// Guide from the point that supplied the snapped x to the snapped position.
	    		shapeDrawer.drawCutLine(xReferencePoint, referencePoint, 5f, 2f, new Vector4f(0f, 0f, 1f, 1f), new Matrix4f().identity()); 
	    	}
	    	if(yRef) { 
	    		// Guide from the point that supplied the snapped y to the snapped position.
	    		shapeDrawer.drawCutLine(yReferencePoint, referencePoint, 5f, 2f, new Vector4f(0f, 0f, 1f, 1f), new Matrix4f().identity()); 
	    	}
		}
	    shapeDrawer.end();
	}

	@Override
	public void drawVertices(Camera camera) {
		
	}

	@Override
	public void drawSilhouette(Camera camera) {
	}

	public EventAdmin getEventAdmin() {
		return eventAdmin;
	}

	public void setEventAdmin(EventAdmin eventAdmin) {
		this.eventAdmin = eventAdmin;
	}

}
