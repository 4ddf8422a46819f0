package dressing.config;

import java.io.File;

public class WorkspaceConfiguration {

	/** The setting naming the folder where the exported models go. */
	public static final String MODELS_DIR_PROPERTY = "supercad.models.dir";

	/**
	 * @return the models folder (by default {@code ~/SuperCAD/models}), made when missing.
	 */
	public static String getModelsDir() {
		File dir = new File(System.getProperty(MODELS_DIR_PROPERTY,
				System.getProperty("user.home") + File.separator + "SuperCAD" + File.separator + "models"));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
