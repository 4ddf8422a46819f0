/*
 * Builds the editor's window content once injection finishes: a horizontal split with an OpenGL
 * drawing canvas on the left and a dark grey panel on the right that the injected points viewer
 * fills. The shell and viewer come from the injection context, and the created canvas is then
 * available through its getter.
 */
package org.gardaria.supercad.tools.internal.shape2deditor;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.opengl.GLCanvas;
import org.eclipse.swt.opengl.GLData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.gardaria.supercad.tools.internal.shape2deditor.ui.MouldDataViewer;
import org.lwjgl.opengl.GL;

/**
 * 
 * The 2D Shape Editor `UI Display`: an OpenGL canvas on the left and
 * the mould points viewer on the right.
 * 
 */

@Creatable
public class MouldEditor {
	
	private final Shell parent;
	private GLCanvas canvas;
	private MouldDataViewer dataViewer;
	
	@Inject
	public MouldEditor(Shell parent, MouldDataViewer dataViewer) {
		this.parent = parent;
		this.dataViewer = dataViewer;
	}
	
	@PostConstruct
	public void createControl() {
		
		SashForm mainSash = new SashForm(this.parent, SWT.HORIZONTAL);
			
		var data = new GLData();
		data.doubleBuffer = true;
		canvas = new GLCanvas(mainSash, SWT.NONE, data);
		// The canvas's GL context must be current before LWJGL creates its capabilities, which
		// bind to whichever context is current on this thread.
		canvas.setCurrent();
	
		GL.createCapabilities();
		canvas.setSize(360, 480);
		
		Composite rightContainer = new Composite(mainSash, SWT.NONE);
		rightContainer.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		// Create the Points Viewer on the right.
		dataViewer.createControl(rightContainer);
		
		// The two weights match the sash's two children, left to right; adding a child means
		// adding a weight.
		mainSash.setWeights(60, 40);
	}

	public GLCanvas getCanvas() {
		return canvas;
	}

	public void setCanvas(GLCanvas canvas) {
		this.canvas = canvas;
	}

	public MouldDataViewer getDataViewer() {
		return dataViewer;
	}

	public void setDataViewer(MouldDataViewer dataViewer) {
		this.dataViewer = dataViewer;
	}
}
