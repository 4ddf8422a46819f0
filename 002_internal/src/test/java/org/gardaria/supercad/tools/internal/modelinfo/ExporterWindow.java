package org.gardaria.supercad.tools.internal.modelinfo;

import static org.gardaria.supercad.tools.internal.Widgets.find;

import dressing.config.WorkspaceConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.opengl.GLCanvas;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;

import supercad.host.Workbench;

/**
 * The model info exporter started as SuperCAD starts it, for a test class: the workbench executes
 * InvokerHandler, whose thread runs the exporter's window; the tests use that window's form from their
 * own thread. An export's message stays open.
 */
public abstract class ExporterWindow {

	private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected static File models, model, lowPoly, front, top;
	private static Display display;
	private static Shell shell;

	@BeforeClass
	public static void startExporter() throws Exception {
		File data = Files.createTempDirectory("exporter").toFile();
		models = new File(data, "models");
		// Set before the workbench starts, so exports go to the temporary folder. The folder
		// itself is not created, and ModelInfoExportTest relies on that.
		System.setProperty(WorkspaceConfiguration.MODELS_DIR_PROPERTY, models.getPath());
		// A box 0.5 wide, 0.9 high and 0.4 deep. The form shows it as 500 900 400, with its centre
		// at 250 450 200.
		String box = "v 0 0 0\nv 0.5 0 0\nv 0.5 0.9 0\nv 0 0.9 0\nv 0 0 0.4\nv 0.5 0 0.4\nv 0.5 0.9 0.4\nv 0 0.9 0.4\n"
				+ "f 1 2 3 4\nf 5 8 7 6\nf 1 5 6 2\nf 4 3 7 8\nf 1 4 8 5\nf 2 6 7 3\n";
		model = write(new File(data, "hp/chair.model.obj"), box);
		lowPoly = write(new File(data, "lp/chair_lp.obj"), box);
		// Sits beside the low-poly model. The export test expects it copied as textures/wood.png.
		write(new File(data, "lp/textures/wood.png"), "wood");
		front = write(new File(data, "front.png"), "front");
		top = write(new File(data, "top.png"), "top");
		// Captured before the workbench starts, so export() can search what the exporter prints.
		System.setOut(new PrintStream(output, true));

		Workbench.main(new String[] { InvokerHandler.class.getName() });
		// Polls every 100 ms with no time limit, so a window that never opens hangs the test
		// class. The title must match exactly.
		while (shell == null) {
			Thread.sleep(100);
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				display = display == null ? Display.findDisplay(thread) : display;
			}
			try {
				display.syncExec(() -> {
					for (Shell candidate : display.getShells()) {
						shell = candidate.getText().equals("model info exporter") ? candidate : shell;
					}
				});
			} catch (NullPointerException e) {
				// no display yet, or one still being made
			}
		}
	}

	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * Runs the call on the window's thread and waits for it. Its exception comes back from join
	 * wrapped in a CompletionException.
	 */
	protected static <T> T ui(Callable<T> call) {
		CompletableFuture<T> result = new CompletableFuture<>();
		display.asyncExec(() -> {
			try {
				result.complete(call.call());
			} catch (Exception e) {
				result.completeExceptionally(e);
			}
		});
		// Polls instead of blocking on the result, so that each wait posts the extra message that
		// awaitWindow needs.
		while (!result.isDone()) {
			awaitWindow();
		}
		return result.join();
	}

	/**
	 * Waits a little. Under a message's own loop, SWT on GTK may leave unrun a message sent from another
	 * thread just as its idle handler ends; one more message starts that handler again.
	 */
	private static void awaitWindow() {
		LockSupport.parkNanos(100_000_000);
		display.asyncExec(() -> {});
	}

	/** Form fields, in the form's order. */
	protected static Text text(int index) {
		return find(shell, Text.class).get(index);
	}

	protected static Spinner spinner(int index) {
		return find(shell, Spinner.class).get(index);
	}

	private static Button button(String label) {
		// Throws NoSuchElementException when no button has that label.
		return find(shell, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().get();
	}

	/** Drops the file on the canvas, as a file manager does. */
	protected static Object drop(File file) throws Exception {
		DropTarget target = (DropTarget) find(shell, GLCanvas.class).get(0).getData(DND.DROP_TARGET_KEY);
		// DNDEvent cannot be reached from outside SWT's package, hence the reflection. Only drop
		// is called; dragEnter and dragOver are skipped.
		Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event event = (Event) dndEvent.newInstance();
		event.widget = target;
		event.data = new String[] { file.getPath() };
		DropTargetEvent dropEvent = DropTargetEvent.class.getConstructor(dndEvent.getDeclaringClass()).newInstance(event);
		for (DropTargetListener listener : target.getDropListeners()) {
			listener.drop(dropEvent);
		}
		return null;
	}

	/** Fills the form as the user does, the file fields as their dialogs do. */
	protected static String fill(File lowPolyFile, File topFile) throws Exception {
		return ui(() -> {
			drop(model);
			// The generate button puts a new UUID into text(1), which fill returns.
			button("generate").notifyListeners(SWT.MouseDown, new Event());
			text(2).setText(lowPolyFile.getPath());
			text(3).setText(front.getPath());
			text(4).setText(topFile.getPath());
			// 750 here becomes the elevation 0.75 in info.xml.
			spinner(7).setSelection(750);
			return text(1).getText();
		});
	}

	/**
	 * Presses export, then waits until the output holds {@code awaited}, or with none, until its message
	 * shows (the window's events go on under a first message only).
	 */
	protected static String export(String awaited) {
		output.reset();
		// Posted without waiting, because the export's message runs its own loop and does not
		// return while it is open.
		display.asyncExec(() -> button("export").notifyListeners(SWT.Selection, new Event()));
		if (awaited == null) {
			// Returns once the message's loop runs this call, that is, once the message shows.
			ui(() -> null);
		}
		// At most 600 waits of about 100 ms. After that the output is returned as it is, and the
		// caller's assertion reports it.
		for (int i = 0; i < 600 && awaited != null && !output.toString().contains(awaited); i++) {
			awaitWindow();
		}
		return output.toString();
	}
}
