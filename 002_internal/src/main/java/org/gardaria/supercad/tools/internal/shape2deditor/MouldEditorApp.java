package org.gardaria.supercad.tools.internal.shape2deditor;

import api.backend.ApplicationContext;
import api.backend.SWTGLApplication;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.gardaria.supercad.tools.internal.shape2deditor.scene.EditorScene;
import org.gardaria.supercad.tools.internal.shape2deditor.scene.MouldDrawable;
import org.gardaria.supercad.tools.internal.shape2deditor.serialization.MouldExporter;
import org.gardaria.supercad.tools.internal.shape2deditor.serialization.MouldImporter;
import org.gardaria.supercad.tools.internal.shape2deditor.ui.EditorMenu;
import org.osgi.service.event.EventAdmin;

/**
 * 
 * Main Application Context for Mould Editor. A <code>Standalone</code> application. More SWT-based than OpenGL.
 * Meaning that it is like writting a classic `SWT-based` application but with `OpenGL` drawing context.
 * 
 */
@Creatable
public class MouldEditorApp {

	@Inject private IEclipseContext context;
	@Inject private EventAdmin eventAdmin;
	
	private EditorScene editorScene;
	
	/** SWT Components */
	private Shell shell;
	private Display display;

	public void create() {

		display = Display.getCurrent();
		shell = new Shell(display, SWT.CLOSE | SWT.MAX | SWT.RESIZE);
		shell.setText("Mould Editor");
		shell.setSize(1024, 720);
		shell.setLayout(new FillLayout());
		
		// The shell must be in the context before the make calls below, because MouldEditor takes
		// the Shell in its injected constructor.
		context.set(Shell.class, shell);
		
		// Create the Menu Bar.
		EditorMenu menu = ContextInjectionFactory.make(EditorMenu.class, context);

		// Create the Main Application Context.
		MouldEditor editor = ContextInjectionFactory.make(MouldEditor.class, context);
		
		// Create the Main Draw Context.
		editorScene = ContextInjectionFactory.make(EditorScene.class, context);
		
		// Initialize and Attach MouldPointsDataViewer.
		editor.getDataViewer().setPoints(editorScene.getMould().getPoints());

		// The scene is created after the editor, so the canvas already exists and has a current GL
		// context here.
		SWTGLApplication app = new SWTGLApplication(editor.getCanvas(), editorScene);
		ApplicationContext.setApplication(app);
		ApplicationContext.setCanvas(editor.getCanvas());
		
		// MouldDrawable is registered before the importer and exporter are made, so any injection
		// of it they request resolves to this scene's mould.
		context.set(MouldDrawable.class, editorScene.getMould());
		
		// Create Model Importer and Exporter.
		ContextInjectionFactory.make(MouldExporter.class, context);
		// Neither instance is kept here; they are only created.
		ContextInjectionFactory.make(MouldImporter.class, context);
		
		// Listen for PCE on MouldPoints.
		editorScene.getMould().addPropertyChangeListener(editor.getDataViewer());
		
		shell.open();
	}

	/**
	 * Blocks on the SWT event loop until the shell is disposed, then disposes the display and ends
	 * the whole JVM, so nothing after a call to run() executes.
	 */
	public void run() {
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		display.dispose();
		System.exit(0);
	}

	public EditorScene getEditorScene() {
		return editorScene;
	}
}
