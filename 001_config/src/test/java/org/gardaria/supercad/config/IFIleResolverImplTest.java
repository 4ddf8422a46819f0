/*
 * Tests the file resolver as a service of a running OSGi framework. The framework is started once
 * for the whole class, and the class waits for a service registered under IFileResolver's name.
 * Each test calls the service's findFile(bundle, path) through the reflective findFile helper,
 * which rethrows whatever the service threw.
 */
package org.gardaria.supercad.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

import supercad.host.Launcher;

/**
 * The file resolver as other bundles get it: registered by DS in Equinox, with this bundle's jar.
 */
public class IFIleResolverImplTest {

	private static final String BUNDLE = "org.gardaria.supercad.001_config";
	private static Framework framework;
	private static Object resolver;

	@BeforeClass
	public static void startFramework() throws Exception {
		// Wrapped in an ArrayList because List.of alone can't be added to. The class-path entries
		// appended below are installed after this built output folder.
		List<String> bundles = new ArrayList<>(List.of("target"));
		// Maven Surefire sets this property. Run anywhere else, getProperty gives null and split
		// throws.
		for (String entry : System.getProperty("surefire.test.class.path").split(File.pathSeparator)) {
			if (!entry.contains("stubs")) {
				bundles.add(entry);
			}
		}
		framework = Launcher.install(bundles.toArray(new String[0]));
		Launcher.startBundles(framework);
		ServiceTracker<Object, Object> tracker = new ServiceTracker<>(framework.getBundleContext(), IFileResolver.class.getName(), null);
		// Passing true tracks every service under the name, even one whose class this context
		// can't load.
		tracker.open(true);
		// Gives null if no service appears within ten seconds, and each test then fails at its
		// reflective call.
		resolver = tracker.waitForService(10000);
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		framework.stop();
	}

	private Object findFile(String bundle, String relativePath) throws Exception {
		try {
			return resolver.getClass().getMethod("findFile", String.class, String.class).invoke(resolver, bundle, relativePath);
		} catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so that refusesABundleThatIsNotInstalled sees the
			// service's own message.
			throw (Exception) e.getCause();
		}
	}

	@Test
	public void findsTheEntryOfAnInstalledBundleOnDisk() throws Exception {
		Path path = (Path) findFile(BUNDLE, "META-INF/MANIFEST.MF");
		assertTrue(Files.readString(path).contains("Bundle-SymbolicName: " + BUNDLE));
	}

	@Test
	public void findsTheEntryOfABundleInAFolderWhosePathHasASpace() throws Exception {
		File folder = Files.createTempDirectory("plug ins").resolve("a bundle").toFile();
		Path manifest = new File(folder, "META-INF/MANIFEST.MF").toPath();
		Files.createDirectories(manifest.getParent());
		Files.writeString(manifest, "Bundle-ManifestVersion: 2\nBundle-SymbolicName: spaced\n");
		// A reference: location installs the folder where it stands, so the resolved path must be
		// the very file written above.
		framework.getBundleContext().installBundle("reference:" + folder.toURI()).start();
		assertEquals(manifest, findFile("spaced", "META-INF/MANIFEST.MF"));
	}

	@Test
	public void answersNullForAMissingEntry() throws Exception {
		assertNull(findFile(BUNDLE, "no/such/file.txt"));
	}

	@Test
	public void refusesABundleThatIsNotInstalled() throws Exception {
		try {
			findFile("no.such.bundle", "plugin.xml");
			fail();
		} catch (RuntimeException e) {
			assertEquals("bundle no.such.bundle is not installed!", e.getMessage());
		}
	}
}
