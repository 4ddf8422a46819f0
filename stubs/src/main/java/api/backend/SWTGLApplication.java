/*
 * Stand-in for the maker's engine (api.backend), written from its callers in this plug-in:
 * draws the scene on the canvas about 60 times a second and hands the canvas's mouse and key events
 * to the InputMultiplexer.
 */
package api.backend;

import static org.lwjgl.opengl.GL11.*;

import api.graphics.Scene;
import api.input.InputMultiplexer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.opengl.GLCanvas;

public class SWTGLApplication implements Runnable {

	private final GLCanvas canvas;
	private final Scene scene;
	private long lastFrame = System.currentTimeMillis();

	public SWTGLApplication(GLCanvas canvas, Scene scene) {
		this.canvas = canvas;
		this.scene = scene;
		InputMultiplexer input = InputMultiplexer.getInstance();
		canvas.addMouseListener(new MouseListener() {
			@Override public void mouseDoubleClick(MouseEvent e) { input.mouseDoubleClick(e); }
			@Override public void mouseDown(MouseEvent e) { input.mouseDown(e); }
			@Override public void mouseUp(MouseEvent e) { input.mouseUp(e); }
		});
		canvas.addMouseMoveListener(e -> {
			if ((e.stateMask & SWT.BUTTON_MASK) != 0) {
				input.mouseDragged(e);
			} else {
				input.mouseMove(e);
			}
		});
		canvas.addMouseWheelListener(input::mouseScrolled);
		canvas.addKeyListener(new KeyListener() {
			@Override public void keyPressed(KeyEvent e) { input.keyPressed(e); }
			@Override public void keyReleased(KeyEvent e) { input.keyReleased(e); }
		});
		canvas.getDisplay().asyncExec(this);
	}

	/** Draws one frame and asks for the next. */
	@Override
	public void run() {
		if (canvas.isDisposed()) {
			return;
		}
		long now = System.currentTimeMillis();
		Rectangle area = canvas.getClientArea();
		canvas.setCurrent();
		glViewport(0, 0, area.width, area.height);
		glClearColor(.85f, .85f, .85f, 1f);
		glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
		scene.render(now - lastFrame);
		canvas.swapBuffers();
		lastFrame = now;
		canvas.getDisplay().timerExec(16, this);
	}
}
