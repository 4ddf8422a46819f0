/*
 * Writes the editor's current mould outline to a JSON file that the user picks, each time an
 * export event arrives on the broker. After injection, subscribe registers export for
 * TOPIC_EXPORT. export serializes the injected mould at once, then opens a save dialog on the UI
 * thread and writes the bytes that serialize built: a flat x,y list under the "points" key.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.serialization;

import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_EXPORT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.gardaria.supercad.tools.internal.shape2deditor.scene.MouldDrawable;
import org.joml.Vector2f;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.osgi.service.event.Event;

@Creatable
public class MouldExporter {

	@Inject
	private MouldDrawable mould;

	@Inject
	private IEventBroker eventBroker;

	@PostConstruct
	public void subscribe() {
		// PostConstruct runs after field injection, so eventBroker is already set here; export
		// ignores the event's contents.
		eventBroker.subscribe(TOPIC_EXPORT, this::export);
	}

	public void export(Event eventData) {
		// The snapshot is taken before the dialog opens, so edits made while the dialog is showing
		// are not written.
		byte[] data = serialize(mould);
		Display.getDefault().asyncExec(() -> {
			FileDialog fileDialog = new FileDialog(Display.getCurrent().getActiveShell());
			fileDialog.setFilterExtensions(new String[] { "*.json" });
			fileDialog.setOverwrite(true);
			String path = fileDialog.open();
			if (path != null) {
				// A name typed without an extension gets one, so "shape" becomes "shape.json".
				if (!path.endsWith(".json")) {
					path = path + ".json";
				}
				File file = new File(path);
				try {
					file.createNewFile();
					try (FileOutputStream outputStream = new FileOutputStream(file)) {
						outputStream.write(data);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public byte[] serialize(MouldDrawable mould) {
		// Two floats per point; points (1,2) and (3,4) become [1.0,2.0,3.0,4.0].
		int size = mould.getPoints().size() * 2;

		float[] verticesData = new float[size];
		int counter = 0;
		for (Vector2f point : mould.getPoints()) {
			verticesData[counter++] = point.x;
			verticesData[counter++] = point.y;
		}
		JSONArray verticesJSON = new JSONArray();
		for (int i = 0; i < verticesData.length; ++i) {
			verticesJSON.add(verticesData[i]);
		}
		JSONObject json = new JSONObject();
		json.put("points", verticesJSON);

		return json.toJSONString().getBytes();
	}
}
