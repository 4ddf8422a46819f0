/*
 * Holds a mould outline as an ordered list of 2D points and draws it as a blue connected line
 * strip with a yellow dot on each point. Each mutating method reports a change of the "points"
 * property to registered listeners. normalize recentres the outline on the origin.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.scene;

import api.graphics.Camera;
import api.graphics.IDrawable;
import api.graphics.Shader;
import api.graphics.geometry.ShapeDrawer;
import api.utils.MathUtilities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class MouldDrawable implements IDrawable {
	private final List<Vector2f> points = new ArrayList<>();
	private Vector4f color = new Vector4f(0f, 0f, 1f, 1f);
	
	private transient ShapeDrawer shapeDrawer;
	
	/**
	 * Listeners see the point list as the event source. Each change is fired with a null old
	 * value, so PropertyChangeSupport delivers it even when the points are unchanged.
	 */
	private PropertyChangeSupport pcs = new PropertyChangeSupport(points);
	
	public MouldDrawable() {
		shapeDrawer = new ShapeDrawer();
		shapeDrawer.prepare();
	}
	
	public MouldDrawable(Vector2f[] points) {
		this();
		set(points);
	}
	
	/**
	 * Stores the given Vector2f objects themselves, not copies. It fires with the argument array
	 * as the new value, whereas the other mutators pass the list.
	 */
	public void set(Vector2f... points) {
		this.points.clear();
		this.points.addAll(Arrays.asList(points));
		pcs.firePropertyChange("points", null, points);
	}
	
	public void addPoint(Vector2f point) {
		this.points.add(point);
		pcs.firePropertyChange("points", null, this.points);
	}
	
	public void removePoint(Vector2f point) {
		this.points.remove(point);
		pcs.firePropertyChange("points", null, this.points);
	}
	
	/**
	 * Returns the live list, so changes made through it fire no events.
	 */
	public List<Vector2f> getPoints(){
		return this.points;
	}

	@Override
	public void draw(Shader shader, Camera camera) {
		Vector3f[] vertices = this.points.stream().map(v -> { return new Vector3f(v.x, v.y, 0f); }).toList().toArray(new Vector3f[0]);
		var pixelSize = camera.getPixelSize();
		
		shapeDrawer.begin(camera);
		shapeDrawer.drawLineStrips(vertices, 2f, color, new Matrix4f());
		for (var v : vertices) {
			// The radius is 3 pixels converted to world units, so the dots keep their on-screen
			// size when zooming.
			shapeDrawer.drawCircle(v.x, v.y, 3f * pixelSize, 16, new Matrix4f(), new Vector4f(1f, 1f, 0f, 1f));
		}
		shapeDrawer.end();
	}

	@Override
	public void drawVertices(Camera camera) {
		
	}

	@Override
	public void drawSilhouette(Camera camera) {
		
	}

	/**
	 * Subtracts the centre of the bounding box from every point in place; e.g. points (2,0) and
	 * (6,4) have centre (4,2) and become (-2,-2) and (2,2).
	 */
	public void normalize() {
		Vector2f[] bounds = MathUtilities.getPlaneBoundaries(this.points.toArray(new Vector2f[0]));
		Vector2f center = new Vector2f(bounds[0]).add(bounds[1]).mul(.5f);
		this.points.forEach(p -> {p.sub(center);});
		pcs.firePropertyChange("points", null, this.points);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener... listeners) {
		for(var listener : listeners) {
			pcs.removePropertyChangeListener(listener);
		}
	}

	public void clearListeners() {
		// Passes an array of the current listeners so each one can be removed.
		this.removePropertyChangeListener( pcs.getPropertyChangeListeners() );
	}

}
