/*
 * Builds the shell's menu bar with a File menu (import, export, exit) and an Edit menu (undo). The
 * import, export and undo items only publish a topic on the event broker. MouldImporter and
 * MouldExporter subscribe to the import and export topics and do the actual work, so the menu
 * holds no editing state of its own.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.ui;

import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_EXPORT;
import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_IMPORT;
import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_UNDO;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

@Creatable
public class EditorMenu {
	
	@Inject
	private IEventBroker eventBroker;
	private Shell shell;
	private Menu menuBar;

	/**
	 * The shell arrives through the constructor, while eventBroker is injected into its field
	 * afterwards. That is why eventBroker is used only from createControl, which PostConstruct
	 * runs once all injection is done.
	 */
	@Inject
	public EditorMenu(Shell shell) {
		this.shell = shell;
	}

	@PostConstruct
	public void createControl() {
		menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);

		MenuItem fileHeader = new MenuItem(menuBar, SWT.CASCADE);
		// The ampersand marks the mnemonic letter, here F.
		fileHeader.setText("&File");
		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		fileHeader.setMenu(fileMenu);

		MenuItem importItem = new MenuItem(fileMenu, SWT.NONE);
		importItem.setText("Importer");
		importItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The shown subscribers only queue their dialog work with asyncExec, so handling
				// the click returns quickly.
				eventBroker.send(TOPIC_IMPORT, "");
			}
		});

		MenuItem exportItem = new MenuItem(fileMenu, SWT.NONE);
		exportItem.setText("Exporter");
		exportItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventBroker.send(TOPIC_EXPORT, "");
			}
		});


		MenuItem exitItem = new MenuItem(fileMenu, SWT.PUSH);
		exitItem.setText("E&xit");
		// Exit closes the shell directly instead of publishing an event.
		exitItem.addListener(SWT.Selection, e -> shell.close());

		MenuItem editHeader = new MenuItem(menuBar, SWT.CASCADE);
		editHeader.setText("&Edit");
		Menu editMenu = new Menu(shell, SWT.DROP_DOWN);
		editHeader.setMenu(editMenu);

		MenuItem undoItem = new MenuItem(editMenu, SWT.PUSH);
		undoItem.setText("&Undo");
		undoItem.addListener(SWT.Selection, e -> eventBroker.send(TOPIC_UNDO, ""));
	}
}
