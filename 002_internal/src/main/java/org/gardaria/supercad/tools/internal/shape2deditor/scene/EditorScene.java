/*
 * Sets up a 2D orthographic view for editing a mould outline and draws a labelled grid behind it
 * whose spacing follows the zoom. On init the camera is aimed down the z axis, and two objects are
 * made: a MouldDrawable that holds the outline and a MouldDrawer that turns mouse input into
 * point-insert commands. The drawer gets the injected EventAdmin and is pushed onto the global
 * InputMultiplexer, and both objects are added as drawables. Each render call draws the grid and
 * then lets the base Scene render. The drawer reads and edits the same mould instance that the
 * drawable paints.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.scene;

import api.graphics.Scene;
import api.graphics.geometry.ShapeDrawer;
import api.input.InputMultiplexer;

import com.sandmonkey.ttf_renderer.api.FreeTypeFont;
import com.sandmonkey.ttf_renderer.api.TextRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector2i;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.EventAdmin;

@Component(service = EditorScene.class)
public class EditorScene extends Scene{
	@Inject @Reference
	private EventAdmin eventAdmin;
	
    private ShapeDrawer shapeDrawer = new ShapeDrawer();
	private final MouldDrawable mould = new MouldDrawable();
	private MouldDrawer mouldDrawer;
	
    /**
     * Order matters: the EventAdmin must already be injected when it is handed to the drawer, and
     * the drawer must exist before it is registered for input and drawing.
     */
    @Override
    @PostConstruct
    public void init() {
        super.init();
        shapeDrawer = new ShapeDrawer();
        shapeDrawer.prepare();
        
		// The camera sits one unit above the origin and looks down -z; with near 0 and far 1, the
		// z = 0 plane where the mould and grid live lies exactly at the far plane.
		camera.setPosition(new Vector3f(0f, 0f, 1f));
		camera.lookAt(new Vector3f());
		camera.setOrthographic(true);
		
		camera.setFar(1f);
		camera.setNear(0f);
		
		mouldDrawer = new MouldDrawer(this.camera, mould);
		mouldDrawer.setEventAdmin(this.eventAdmin);
		
        // Registering globally lets mouse moves and clicks reach the drawer, which tracks its
        // snapped reference point and posts insert commands.
        InputMultiplexer.getInstance().pushEventHandler(mouldDrawer);
		
		// The mould is added before the drawer, so its outline is registered first and the
		// drawer's guide lines after it.
		this.addDrawable(mould);
		this.addDrawable(mouldDrawer);
    }
    
    private float scale = .1f;
    private TextRenderer text = new TextRenderer(null);
    private FreeTypeFont font;
    
    /**
     * Picks a grid spacing from the current zoom, then draws major lines with coordinate labels
     * and nine minor lines per cell across the visible area.
     */
    private void drawGrid() {
    	var z = 0f;

    	var screenBoundaries = this.camera.getScreenBoundaries();
        var step = camera.getPixelSize();
        // The int cast truncates toward zero, and the major spacing is 10^(pow+2): a pixel size of
        // 0.05 gives log10 = -1.3, pow = -1, major spacing 10 and minor spacing 1, so major lines
        // are about 200 pixels apart.
        var pow = (int) Math.log10(camera.getPixelSize());
        var gridLineDivision = (float)Math.pow(10, pow + 2);
    	var smallGridLinesDivision = gridLineDivision/ 10f;
    	
    	Vector2i[] indices = new Vector2i[] { new Vector2i(), new Vector2i() };
    	// Index [0] holds the x range and [1] the y range. Each boundary becomes a line index and
    	// is pushed one index further from zero so the grid overshoots the screen edge; e.g. a
    	// left edge of -123 with spacing 10 rounds to -12 and becomes -13. An index that rounds to
    	// 0 is not extended, since its signum is 0.
    	indices[0].x = Math.round( screenBoundaries[0].x / gridLineDivision ); indices[0].x += Math.signum(indices[0].x);
    	indices[0].y = Math.round( screenBoundaries[1].x / gridLineDivision ); indices[0].y += Math.signum(indices[0].y);
    	
    	indices[1].x = Math.round( screenBoundaries[0].y / gridLineDivision ); indices[1].x += Math.signum(indices[1].x);
    	indices[1].y = Math.round( screenBoundaries[1].y / gridLineDivision ); indices[1].y += Math.signum(indices[1].y);
    	
    	// Corners of the covered area in world units; every line runs from one corner's coordinate
    	// to the other's.
    	Vector2f bottomLeft = new Vector2f(gridLineDivision, gridLineDivision).mul(indices[0].x, indices[1].x);
    	Vector2f topRight = new Vector2f(gridLineDivision, gridLineDivision).mul(indices[0].y, indices[1].y);
    	
    	var xAxisColor = new Vector4f(1f, 0f, 0f, 1f);
    	var mainGridLinesColor = new Vector4f(0f,0f,0f,0.5f);
    	var secondaryColor = new Vector4f(.2f,.2f,.2f,0.5f);
    	
    	Vector4f color = null;
    	shapeDrawer.begin(camera);
    		List<Vector3f> tmpList = new ArrayList<>();
    		{
    			for(int i = indices[0].x; i < indices[0].y; i++) {
    				// The line through the origin (i == 0) is drawn in red to mark the axis.
    				color = i == 0? xAxisColor : mainGridLinesColor;
    				var x = i * gridLineDivision;
    				final Vector3f[] p = new Vector3f[] {
    					new Vector3f(x, bottomLeft.y, z),
    					new Vector3f(x, topRight.y, z)
    				};
    				shapeDrawer.drawLines(p, 1.5f, color, new Matrix4f());
    				// The shape batch is closed before the label is rendered and reopened
    				// afterwards, so shape drawing and text rendering never overlap.
    				shapeDrawer.end();
	    			
    				// The label sits where this line crosses the x axis, with the pixel size
    				// passed as its size argument.
    				text.render(String.format("%.0f", x),
	    						x, 0.0f,
	    							step,
	    							0.0f,
	    							0, 1,
	    							new Vector3f(0f, 0f, 0f), 
	    							camera.GetProjectionMatrix().mul( camera.GetViewMatrix() ));
	    			shapeDrawer.begin(camera);
	    			
	    			tmpList.clear();
	    			// Nine minor lines fill the cell from this major line to the next one. Because
	    			// the loop's upper index is exclusive, the last major line is not drawn, but
	    			// the minor lines of the cell before it are.
	    			for(var v = 1; v < 10; v++) {
		    			tmpList.add( new Vector3f(i * gridLineDivision + v * smallGridLinesDivision, bottomLeft.y, z) );
		    			tmpList.add( new Vector3f(i * gridLineDivision + v * smallGridLinesDivision, topRight  .y, z) );
	    			}
		    		shapeDrawer.drawLines(tmpList.toArray(new Vector3f[0]), 1f, secondaryColor, new Matrix4f());
    			}
    			
    			
    			// Same pattern for horizontal lines, with labels placed on the y axis.
    			for(int i = indices[1].x; i < indices[1].y; i++) {
    				color = i == 0? xAxisColor : mainGridLinesColor;
    				var y = i * gridLineDivision;
    				final Vector3f[] p = new Vector3f[] {
    					new Vector3f(bottomLeft.x, y, z),
    					new Vector3f(topRight.x,   y, z)
    				};
    				shapeDrawer.drawLines(p, 1.5f, color, new Matrix4f());
    				shapeDrawer.end();
	    			
    				text.render( String.format("%.0f", y),
	    						0.0f, y,
	    							step,
	    							0.0f,
	    							1, 0,
	    							new Vector3f(0f, 0f, 0f), 
	    							camera.GetProjectionMatrix().mul( camera.GetViewMatrix() ));
	    			shapeDrawer.begin(camera);
	    			
	    			tmpList.clear();
	    			for(var v = 1; v < 10; v++) {
		    			tmpList.add( new Vector3f(bottomLeft.x, i * gridLineDivision + v * smallGridLinesDivision, z) );
		    			tmpList.add( new Vector3f(topRight.x,   i * gridLineDivision + v * smallGridLinesDivision, z) );
	    			}
		    		shapeDrawer.drawLines(tmpList.toArray(new Vector3f[0]), 1f, secondaryColor, new Matrix4f());
    			}
    		}
    	// Closes the batch left open by the last begin inside the loops, or the first one if no
    	// index is in range.
    	shapeDrawer.end();
    }

    @Override
    public void render(long dt) {
    	// The grid is issued before the base render, so the scene's drawables are painted after
    	// it.
    	this.drawGrid();
    	super.render(dt);
    }

	public MouldDrawable getMould() {
		return mould;
	}

	public MouldDrawer getMouldDrawer() {
		return mouldDrawer;
	}

	/**
	 * Replaces only the field; the instance that init registered with the InputMultiplexer and
	 * added as a drawable stays registered.
	 */
	public void setMouldDrawer(MouldDrawer mouldDrawer) {
		this.mouldDrawer = mouldDrawer;
	}
}
