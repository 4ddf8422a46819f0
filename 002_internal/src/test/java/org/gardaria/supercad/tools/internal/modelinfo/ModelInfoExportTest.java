package org.gardaria.supercad.tools.internal.modelinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * Exports with a field missing, then with everything the form asks for.
 */
public class ModelInfoExportTest extends ExporterWindow {

	@Test
	public void exportWritesNothingWhileInfoIsMissingThenTheModelsFolderAndTheAsset() throws Exception {
		// A top image that does not exist leaves the form incomplete, so the first export must
		// write nothing.
		String uuid = fill(lowPoly, new File("no such top.png"));
		export(null);
		assertFalse("nothing written, not even the models folder", models.exists());
		ui(() -> {
			text(4).setText(top.getPath());
			return null;
		});
		File folder = new File(models, "chair" + uuid);
		// Waits for the line printed on success, up to about 60 s.
		String printed = export("asset model added");
		for (String name : List.of("front.png", "top.png", "chair_lp.obj", "textures/wood.png", "chair.model.obj")) {
			assertTrue(name, new File(folder, name).isFile());
		}
		String info = Files.readString(new File(folder, "info.xml").toPath());
		// The width 0.5 comes from the box, and the elevation 0.75 from the 750 set by fill.
		assertTrue(info, info.contains("<name>chair</name>") && info.contains("<width>0.5</width>") && info.contains("<elevation>0.75</elevation>"));
		assertTrue(Files.readString(new File(folder, "model.g3dj").toPath()).contains("\"TRIANGLES\""));
		assertTrue(printed, printed.contains("asset model added: " + folder.getAbsolutePath()));
	}
}
