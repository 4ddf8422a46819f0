/*
 * Tests the mould editor without a framework. Each test builds the app from an Eclipse context,
 * makes its DS components by reflection and wires them to a DirectEventAdmin. It then drives the
 * canvas, table and menus with synthetic SWT events. After each input, flush pumps the display so
 * queued work is done before the table rows, read as "N°;X;Y" strings, are compared.
 */
package org.gardaria.supercad.tools.internal.shape2deditor;

import static org.gardaria.supercad.tools.internal.Widgets.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.input.InputMultiplexer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.opengl.GLCanvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.gardaria.supercad.tools.internal.shape2deditor.events.CommandManager;
import org.gardaria.supercad.tools.internal.shape2deditor.events.HotKeyListener;
import org.gardaria.supercad.tools.internal.shape2deditor.scene.MouldController;
import org.gardaria.supercad.tools.internal.shape2deditor.scene.MouldDrawable;
import org.gardaria.supercad.tools.internal.shape2deditor.serialization.MouldExporter;
import org.gardaria.supercad.tools.internal.shape2deditor.serialization.MouldImporter;
import org.joml.Vector2f;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.service.event.EventAdmin;

/**
 * The mould editor's jobs on a display, its parts joined as MouldEditorStandAlone and DS join them,
 * with the events delivered in the test's thread.
 */
public class MouldEditorTest {

	/**
	 * Made once for the class; each test makes and disposes only its own shell.
	 */
	private static Display display;
	private IEclipseContext context;
	private Shell shell;
	private GLCanvas canvas;
	private Table table;
	private MouldDrawable mould;

	@BeforeClass
	public static void createDisplay() {
		display = new Display();
	}

	@Before
	public void startEditor() throws Exception {
		// One object serves as both EventAdmin and IEventBroker, so events sent through either
		// reach the same subscribers, in this thread.
		DirectEventAdmin eventAdmin = new DirectEventAdmin();
		context = EclipseContextFactory.create();
		context.set(EventAdmin.class, eventAdmin);
		context.set(IEventBroker.class, eventAdmin);
		MouldEditorApp app = ContextInjectionFactory.make(MouldEditorApp.class, context);
		app.create();
		HotKeyListener keyListener = component(HotKeyListener.class, eventAdmin);
		keyListener.init();
		MouldController controller = component(MouldController.class, eventAdmin);
		// A trailing * matches any topic with that prefix, so the CommandManager gets every
		// command event and the controller gets every mould event.
		eventAdmin.subscribe("tools/events/command/*", component(CommandManager.class, eventAdmin));
		eventAdmin.subscribe("tools/events/mould/*", controller);
		InputMultiplexer.getInstance().pushEventHandler(keyListener);
		// The controller gets the same mould object that the tests read below.
		controller.setMould(app.getEditorScene().getMould());

		mould = app.getEditorScene().getMould();
		shell = context.get(Shell.class);
		canvas = find(shell, GLCanvas.class).get(0);
		canvas.setSize(600, 640); // even: the world's origin at a whole pixel
		table = find(shell, Table.class).get(0);
		flush();
	}

	@After
	public void closeEditor() {
		// fileExitClosesTheEditor has already disposed the shell.
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}

	/** @return the component with its EventAdmin reference set, as DS does. */
	private static <T> T component(Class<T> type, EventAdmin eventAdmin) throws Exception {
		// Needs a no-argument constructor and a field named eventAdmin declared on the type
		// itself, since getDeclaredField doesn't search superclasses.
		T component = type.getDeclaredConstructor().newInstance();
		Field field = type.getDeclaredField("eventAdmin");
		field.setAccessible(true);
		field.set(component, eventAdmin);
		return component;
	}

	private static void flush() {
		// Pumps events for a fixed 200 ms, even when idle, so the async work and timer frames an
		// input triggers have run before the next step.
		long end = System.currentTimeMillis() + 200;
		while (System.currentTimeMillis() < end) {
			display.readAndDispatch();
		}
	}

	/** Clicks the canvas at the world point (x, y): the origin is the canvas's centre, one unit a pixel. */
	private void click(int x, int y) {
		Rectangle area = canvas.getClientArea();
		Event event = new Event();
		// With a 600 by 640 client area, click(100, 50) lands at pixel (400, 270); y is subtracted
		// because SWT's y grows downward.
		event.x = area.width / 2 + x;
		event.y = area.height / 2 - y;
		// The event has no button state yet, so SWTGLApplication passes it on as a plain move
		// rather than a drag.
		canvas.notifyListeners(SWT.MouseMove, event);
		event.button = 1;
		canvas.notifyListeners(SWT.MouseDown, event);
		flush();
	}

	private void keys(int... keyCodes) {
		// All keys go down in the given order before any goes up, so keys(SWT.CTRL, 'z') holds
		// Ctrl while z is pressed.
		for (int keyCode : keyCodes) {
			Event event = new Event();
			event.keyCode = keyCode;
			canvas.notifyListeners(SWT.KeyDown, event);
		}
		for (int keyCode : keyCodes) {
			Event event = new Event();
			event.keyCode = keyCode;
			canvas.notifyListeners(SWT.KeyUp, event);
		}
		flush();
	}

	/** @return the table's rows, "N°;X;Y" each. */
	private String[] rows() {
		String[] rows = new String[table.getItemCount()];
		for (int i = 0; i < rows.length; i++) {
			var item = table.getItem(i);
			rows[i] = item.getText(0) + ";" + item.getText(1) + ";" + item.getText(2);
		}
		return rows;
	}

	private void menu(String header, String item) {
		for (MenuItem headerItem : shell.getMenuBar().getItems()) {
			for (MenuItem menuItem : headerItem.getMenu().getItems()) {
				// Texts include the & mnemonics; if nothing matches, the call does nothing.
				if (headerItem.getText().equals(header) && menuItem.getText().equals(item)) {
					menuItem.notifyListeners(SWT.Selection, new Event());
					flush();
					return;
				}
			}
		}
	}

	@Test
	public void aClickAddsAPointSnappedToANearbyPoint() {
		click(100, 50);
		// Snapping works per axis: 106 is near the first point's x of 100 and becomes 100, while
		// -80 stays as it is.
		click(106, -80);
		assertArrayEquals(new String[] { "v0;100.0;50.0", "v1;100.0;-80.0" }, rows());
	}

	@Test
	public void hotKeysAndEditUndoUndoAndRedoInOrder() {
		click(100, 50);
		click(-200, -100);
		// The two undos remove both points, and the redo brings back only the first; the menu's
		// Undo then acts on the same history.
		keys(SWT.CTRL, 'z');
		keys(SWT.CTRL, 'z');
		assertEquals(0, rows().length);
		keys(SWT.CTRL, 'y');
		assertArrayEquals(new String[] { "v0;100.0;50.0" }, rows());
		menu("&Edit", "&Undo");
		assertEquals(0, rows().length);
		keys(SWT.CTRL, 'y');
		keys(SWT.CTRL, 'y');
		assertEquals(2, rows().length);
		// Undoing the second point and then clicking a new one drops the redo history, so v1 ends
		// up as the new point.
		keys(SWT.CTRL, 'z');
		click(0, -300);
		keys(SWT.CTRL, 'y'); // nothing to redo after a new point
		assertArrayEquals(new String[] { "v0;100.0;50.0", "v1;0.0;-300.0" }, rows());
	}

	@Test
	public void keysPressedInAnotherOrderDoNothing() {
		click(100, 50);
		// Here z goes down before Ctrl, which the hot key doesn't treat as Ctrl+Z.
		keys('z', SWT.CTRL);
		assertEquals(1, rows().length);
	}

	@Test
	public void ctrlNCentresThePointsAndUndoBringsThemBack() {
		click(100, 50);
		click(300, 50);
		click(300, 150);
		// The points' bounding box is centred at (200, 100), and that centre is subtracted from
		// each point, so (100, 50) becomes (-100, -50); the plain mean, about (233, 83), would
		// give other values.
		keys(SWT.CTRL, 'n');
		assertArrayEquals(new String[] { "v0;-100.0;-50.0", "v1;100.0;-50.0", "v2;100.0;50.0" }, rows());
		keys(SWT.CTRL, 'z');
		assertArrayEquals(new String[] { "v0;100.0;50.0", "v1;300.0;50.0", "v2;300.0;150.0" }, rows());
	}

	/** Types the text into the first row's cell in that column and presses Enter. */
	private void typeIntoCell(int column, String text) {
		Rectangle cell = table.getItem(0).getBounds(column);
		Event event = new Event();
		event.x = cell.x + cell.width / 2;
		event.y = cell.y + cell.height / 2;
		event.button = 1;
		table.setSelection(0); // as the click's button press does
		// The press opens the cell's Text editor inside the table; the visible Text is the one
		// that is open.
		table.notifyListeners(SWT.MouseDown, event);
		Text editor = find(table, Text.class).stream().filter(Text::isVisible).findFirst().get();
		editor.setText(text);
		// DefaultSelection is what Enter sends, and it commits the typed value.
		editor.notifyListeners(SWT.DefaultSelection, new Event());
		flush();
	}

	@Test
	public void aValueTypedInTheTableMovesThePoint() {
		click(100, 50);
		typeIntoCell(2, "-20");
		assertEquals(-20f, mould.getPoints().get(0).y, 0f);
		assertArrayEquals(new String[] { "v0;100.0;-20.0" }, rows());
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a decimal comma, as the cell shows it there
		try {
			typeIntoCell(1, "-20,5");
			assertEquals(-20.5f, mould.getPoints().get(0).x, 0f);
		} finally {
			// Restored so later tests keep the default locale's number format.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aNonNumberTypedInTheTableLeavesThePointAndTheEditorWorking() {
		SafeRunnable.setIgnoreErrors(true); // no JFace error box, were the editor to throw
		click(100, 50);
		typeIntoCell(1, "abc");
		// A point still added after the bad input shows that the canvas still takes clicks.
		click(-200, -100);
		assertArrayEquals(new String[] { "v0;100.0;50.0", "v1;-200.0;-100.0" }, rows());
	}

	@Test
	public void exportedPointsImportBackInPlaceOfTheMouldsPoints() throws Exception {
		mould.set(new Vector2f(100, 50), new Vector2f(-200, 50.5f));
		File file = File.createTempFile("mould", ".json");
		Files.write(file.toPath(), ContextInjectionFactory.make(MouldExporter.class, context).serialize(mould));
		// The export is a flat list of x, y pairs in point order.
		assertEquals("{\"points\":[100.0,50.0,-200.0,50.5]}", Files.readString(file.toPath()));
		// This third point isn't in the file, so the two rows after import show that the import
		// replaced the points rather than adding to them.
		click(0, -300);
		MouldImporter importer = ContextInjectionFactory.make(MouldImporter.class, context);
		importer.importMould(file.getPath());
		flush();
		assertArrayEquals(new String[] { "v0;100.0;50.0", "v1;-200.0;50.5" }, rows());
		// whole numbers, as another tool writes them
		Files.writeString(file.toPath(), "{\"points\":[0,0,-200,5]}");
		importer.importMould(file.getPath());
		flush();
		// Integers must load as well as decimals; json-simple reads them as Long rather than
		// Double.
		assertArrayEquals(new String[] { "v0;0.0;0.0", "v1;-200.0;5.0" }, rows());
	}

	@Test
	public void importingAFileThatIsNotJSONLeavesThePoints() throws Exception {
		click(100, 50);
		File file = File.createTempFile("mould", ".json");
		MouldImporter importer = ContextInjectionFactory.make(MouldImporter.class, context);
		// Text that isn't JSON, an object without points, and a bare array each leave the one
		// clicked point in place.
		for (String text : new String[] { "not json", "{\"name\":\"x\"}", "[1,2]" }) {
			Files.writeString(file.toPath(), text);
			importer.importMould(file.getPath());
			flush();
			assertArrayEquals(text, new String[] { "v0;100.0;50.0" }, rows());
		}
	}

	@Test
	public void fileExitClosesTheEditor() {
		menu("&File", "E&xit");
		assertTrue(shell.isDisposed());
	}
}
