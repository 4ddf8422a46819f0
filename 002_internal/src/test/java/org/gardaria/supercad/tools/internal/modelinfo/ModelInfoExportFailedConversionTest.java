/*
 * Uses front.png as the low-poly file, so the conversion exits with code 1. It then checks that
 * the folder named chair plus the generated UUID is removed.
 */
package org.gardaria.supercad.tools.internal.modelinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * An export whose low-poly model can't be converted.
 */
public class ModelInfoExportFailedConversionTest extends ExporterWindow {

	@Test
	public void aFailedConversionDeletesTheFolder() throws Exception {
		File folder = new File(models, "chair" + fill(front, top));
		String printed = export(null);
		assertTrue(printed, printed.contains("Process exited with code: 1"));
		assertFalse(folder.exists());
	}
}
