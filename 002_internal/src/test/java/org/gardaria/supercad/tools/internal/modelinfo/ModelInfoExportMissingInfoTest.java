package org.gardaria.supercad.tools.internal.modelinfo;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

/**
 * An export with a field missing.
 */
public class ModelInfoExportMissingInfoTest extends ExporterWindow {

	@Test
	public void exportWithMissingInfoWritesNothing() throws Exception {
		fill(lowPoly, new File("no such top.png"));
		export();
		assertFalse("nothing written, not even the models folder", models.exists());
	}
}
