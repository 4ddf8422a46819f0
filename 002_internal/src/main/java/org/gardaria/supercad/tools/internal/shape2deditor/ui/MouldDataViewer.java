/*
 * Shows the mould's points in an editable table with three columns: a row label, then X and Y.
 * createControl builds the viewer and must run before setPoints, because setPoints gives
 * tableViewer its input. Edits in the X and Y cells write straight into the Vector2f objects in
 * the list, so anyone holding the same list sees the change. As a PropertyChangeListener, it
 * reloads the table from the current list on any property change, whatever the event says.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.joml.Vector2f;

@Creatable
public class MouldDataViewer implements PropertyChangeListener {

	/**
	 * Stays null until setPoints is called, and setPoints needs tableViewer, so createControl
	 * first binds the viewer to a null input.
	 */
	private List<Vector2f> points;

	private TableViewer tableViewer;

	/**
	 * One instance per coordinate column: componentIndex 0 edits x, and any other value edits y.
	 */
	class VectorEditingSupport extends EditingSupport {

		int componentIndex;
		CellEditor cellEditor;

		public VectorEditingSupport(ColumnViewer viewer, int index) {
			super(viewer);
			this.componentIndex = index;
			// tableViewer must already be assigned here, so instances are created in createControl
			// only after the viewer exists.
			cellEditor = new TextCellEditor(tableViewer.getTable());
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return cellEditor;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected String getValue(Object element) {
			Vector2f v = (Vector2f) element;
			float value = componentIndex == 0 ? v.x : v.y;
			// The editor shows six decimals, so 1.5 appears as 1.500000 in an English locale,
			// while the column label shows 1.5.
			return String.format("%f", value);
		}

		@Override
		protected void setValue(Object element, Object value) {
			try {
				Vector2f v = (Vector2f) element;
				// Parses with the default locale, as String.format does. NumberFormat stops at the
				// first character it cannot use, so "2.5cm" gives 2.5, while text that does not
				// start with a number throws ParseException and leaves the point unchanged.
				float floatValue = value instanceof String ? NumberFormat.getInstance().parse((String) value).floatValue() : (float) value;
				if (componentIndex == 0) {
					v.x = floatValue;
				} else {
					v.y = floatValue;
				}
				// Repaints only this row; the list itself is not read again.
				this.getViewer().update(element, null);
			} catch (ClassCastException | ParseException e) {
				e.printStackTrace();
			}
		}

	}

	public void createControl(Composite parent) {
		parent.setLayout(new FillLayout());
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);

		TableViewerColumn nameColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnName = nameColumn.getColumn();
		tblclmnName.setWidth(100);
		tblclmnName.setText("N°");
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// The label comes from the row's position, so points appear as v0, v1 and so on in
				// list order.
				int index = tableViewer.getTable().indexOf((TableItem) tableViewer.testFindItem(element));
				return "v" + index;
			}
		});

		TableViewerColumn tVColumnX = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnX = tVColumnX.getColumn();
		tblclmnX.setWidth(100);
		tblclmnX.setText("X");
		tVColumnX.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Vector2f v = (Vector2f) element;
				return String.format("%.1f", v.x);
			}
		});
		tVColumnX.setEditingSupport(new VectorEditingSupport(tableViewer, 0));
		
		TableViewerColumn tVColumnY = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnY = tVColumnY.getColumn();
		tblclmnY.setWidth(100);
		tblclmnY.setText("Y");
		tVColumnY.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Vector2f v = (Vector2f) element;
				return String.format("%.1f", v.y);
			}
		});
		tVColumnY.setEditingSupport(new VectorEditingSupport(tableViewer, 1));

		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setInput(this.points);

	}

	public List<Vector2f> getPoints() {
		return points;
	}

	public void setPoints(List<Vector2f> points) {
		this.points = points;
		tableViewer.setInput(this.points);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The change may be fired from a thread other than the UI thread, so the reload is queued
		// on the display. The check skips events that arrive before createControl or after the
		// table is disposed.
		Display.getDefault().asyncExec(() -> {
			if (tableViewer != null && !tableViewer.getControl().isDisposed()) {
				tableViewer.setInput(this.points);
			}
		});
	}
}
