package org.gardaria.supercad.tools.internal.modelinfo;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class InvokerHandler {

	@Inject
	ModelInfoExporter exporter;

	@Execute
	public void run() {
		/*
		 * We use a new thread so that the calling thread is not blocked by the export.
		 */
		Thread thread = new Thread(() -> {
			exporter.run();
		});

		// Each call starts another thread, so repeated calls can run exports concurrently.
		thread.start();

	}

	@CanExecute
	boolean check() {
		// Always true, so the command is never disabled.
		return true;
	}
	
}
