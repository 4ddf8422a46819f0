/*
 * Checks the exporter's form on the shared window: a dropped model fills its fields, generate
 * gives a UUID, and the scale changes the size.
 */
package org.gardaria.supercad.tools.internal.modelinfo;

import static org.junit.Assert.assertEquals;

import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * The window, a dropped model and the form's own fields.
 */
public class ModelInfoExporterTest extends ExporterWindow {

	@Test
	public void theWindowShowsADroppedModelWithItsNameSizeAndCentre() throws Exception {
		assertEquals("chair", ui(() -> {
			drop(model);
			return text(0).getText();
		}));
		// The box spans 0.5, 0.9 and 0.4, shown as 500 900 400, with its centre at 250 450 200;
		// spinner 3, the scale, is left out.
		assertEquals("500 900 400 250 450 200", ui(() -> spinner(0).getSelection() + " " + spinner(1).getSelection() + " "
				+ spinner(2).getSelection() + " " + spinner(4).getSelection() + " " + spinner(5).getSelection() + " " + spinner(6).getSelection()));
	}

	@Test
	public void generateGivesAUuidAndScaleMultipliesTheSize() throws Exception {
		String uuid = fill(lowPoly, top);
		assertEquals(uuid, UUID.fromString(uuid).toString());
		// A scale of 2000 turns the width of 500 into 1000.
		assertEquals(Integer.valueOf(1000), ui(() -> {
			spinner(3).setSelection(2000);
			spinner(3).notifyListeners(SWT.Modify, new Event());
			return spinner(0).getSelection();
		}));
	}
}
