/*
 * Stand-in for the maker's engine (api.backend), written from its callers in this plug-in.
 */
package api.backend;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.opengl.GLCanvas;

public class ApplicationContext {

	private static GLCanvas canvas;
	private static SWTGLApplication application;

	public static void setCanvas(GLCanvas canvas) {
		ApplicationContext.canvas = canvas;
	}

	public static void setApplication(SWTGLApplication application) {
		ApplicationContext.application = application;
	}

	/** @return the canvas's height in pixels. */
	public static int getHeight() {
		return getViewport()[3];
	}

	/** @return {0, 0, width, height} of the canvas in pixels. */
	public static int[] getViewport() {
		Rectangle area = canvas.getClientArea();
		return new int[] { 0, 0, area.width, area.height };
	}
}
