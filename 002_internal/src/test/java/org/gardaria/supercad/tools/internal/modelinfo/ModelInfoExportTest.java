package org.gardaria.supercad.tools.internal.modelinfo;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * An export with everything the form asks for.
 */
public class ModelInfoExportTest extends ExporterWindow {

	@Test
	public void exportWritesTheModelsFolderAndAddsTheAsset() throws Exception {
		File folder = new File(models, "chair" + fill(lowPoly, top));
		String printed = export();
		for (String name : List.of("front.png", "top.png", "chair_lp.obj", "textures/wood.png", "chair.model.obj")) {
			assertTrue(name, new File(folder, name).isFile());
		}
		String info = Files.readString(new File(folder, "info.xml").toPath());
		assertTrue(info, info.contains("<name>chair</name>") && info.contains("<width>0.5</width>") && info.contains("<elevation>0.75</elevation>"));
		assertTrue(Files.readString(new File(folder, "model.g3dj").toPath()).contains("\"TRIANGLES\""));
		assertTrue(printed, printed.contains("asset model added: " + folder.getAbsolutePath()));
	}
}
