package org.gardaria.supercad.tools.internal.shape2deditor;

import api.input.InputMultiplexer;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Display;
import org.gardaria.supercad.tools.internal.shape2deditor.events.HotKeyListener;
import org.gardaria.supercad.tools.internal.shape2deditor.scene.MouldController;
import org.osgi.framework.BundleContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

/**
 * 
 * OSGi component that launches the Mould Editor as a standalone application
 * when activated.
 * 
 */
@Component(immediate = true)
public class MouldEditorStandAlone {

	@Reference
	private HotKeyListener keyListener;
	
	@Reference
	private MouldController controller;

	@Activate
	public void launch(BundleContext bundleContext) {
		
		IEclipseContext rootContext = EclipseContextFactory.getServiceContext(bundleContext);
		// Activating the root context makes it the active branch for injection of active-context
		// values.
		rootContext.activate();

		// Create the Application in the root context.
		MouldEditorApp app = ContextInjectionFactory.make(MouldEditorApp.class, rootContext);
		
		// Enable Root to receive KeyEvents.
		InputMultiplexer.getInstance().pushEventHandler(keyListener);
		
		// The Display is created on the activation thread, so syncExec runs the block right away
		// on this same thread; launch never returns, because run() ends with System.exit.
		Display display = new Display();
		display.syncExec(() -> {
			app.create();
			// inject the `controller` Mould Drawable...
			controller.setMould(app.getEditorScene().getMould());
			app.run();
		});
	}
}
