/*
 * Stand-in for SuperCAD's start-up part: starts Equinox, installs every bundle jar of the folders and
 * jar files given, and starts every bundle that is not a fragment, in the order given.
 * DS, Event Admin and E4 do the rest.
 */
package supercad.host;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Launcher {

	public static void main(String[] args) throws Exception {
		Framework framework = install(args);
		startBundles(framework);
		framework.waitForStop(0);
	}

	public static Framework install(String... paths) throws Exception {
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("supercad-osgi").toString(),
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		for (String path : paths) {
			File[] files = new File(path).isDirectory() ? new File(path).listFiles() : new File[] { new File(path) };
			Arrays.sort(files);
			for (File file : files) {
				if (isBundle(file, framework.getSymbolicName())) {
					framework.getBundleContext().installBundle(file.toURI().toString());
				}
			}
		}
		return framework;
	}

	/** Starts the installed bundles in the order they were installed. */
	public static void startBundles(Framework framework) {
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				try {
					bundle.start();
				} catch (BundleException e) {
					System.err.println(e.getMessage());
				}
			}
		}
	}

	/** @return whether the file is a bundle jar other than the framework's own. */
	private static boolean isBundle(File file, String frameworkName) throws Exception {
		if (!file.getName().endsWith(".jar")) {
			return false;
		}
		try (JarFile jar = new JarFile(file)) {
			String name = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
			return name != null && !name.split(";")[0].trim().equals(frameworkName);
		}
	}
}
