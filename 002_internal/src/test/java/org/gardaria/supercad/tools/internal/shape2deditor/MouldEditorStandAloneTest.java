package org.gardaria.supercad.tools.internal.shape2deditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.gardaria.supercad.tools.internal.shape2deditor.scene.MouldController;
import org.junit.Test;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

import supercad.host.Launcher;

/**
 * The start as the README gives it: Equinox with the gathered bundles and this one last, whose DS
 * component MouldEditorStandAlone opens the editor and hands its mould to the MouldController.
 */
public class MouldEditorStandAloneTest {

	@Test
	public void theFrameworkStartsTheEditorWithItsParts() throws Exception {
		// The gathered libraries come first and this bundle's build folder last.
		Framework framework = Launcher.install("target/lib", "target");
		// the editor's activation runs the SWT loop until the window closes
		new Thread(() -> Launcher.startBundles(framework)).start();
		ServiceTracker<Object, Object> tracker = new ServiceTracker<>(framework.getBundleContext(), MouldController.class.getName(), null);
		tracker.open(true);
		// Waits up to 60 s for the controller service.
		Object controller = tracker.waitForService(60000);
		assertNotNull(controller);
		Object mould = null;
		// The controller can be registered before it has the mould, so this polls up to 600 times,
		// every 100 ms.
		for (int i = 0; i < 600 && mould == null; i++) {
			Thread.sleep(100);
			mould = controller.getClass().getMethod("getMould").invoke(controller);
		}
		assertNotNull("the editor's mould handed to the controller", mould);
		// A newly opened editor's mould has no points.
		assertEquals(List.of(), mould.getClass().getMethod("getPoints").invoke(mould));
	}
}
