/*
 * Loads a mould outline from a JSON file that the user picks and replaces the points of the
 * injected mould with it. subscribe registers selectFile for TOPIC_IMPORT. selectFile opens a file
 * dialog on the shell's display thread and passes the chosen path to importMould. importMould
 * reads the file and parses it with fromJSON, which undoes the exporter's flat x,y "points" array.
 * load instead builds a new, separate MouldDrawable from a JSON string and leaves the injected one
 * alone.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.serialization;

import static org.gardaria.supercad.tools.internal.shape2deditor.events.MouldEditorTopics.TOPIC_IMPORT;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.gardaria.serialization.utilities.JSONUtilities;
import org.gardaria.supercad.tools.internal.shape2deditor.scene.MouldDrawable;
import org.joml.Vector2f;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.osgi.service.event.Event;

@Creatable
public class MouldImporter {

	@Inject
	private MouldDrawable mould;

	@Inject
	private IEventBroker eventBroker;

	@Inject
	private Shell shell;

	@PostConstruct
	public void subscribe() {
		eventBroker.subscribe(TOPIC_IMPORT, this::selectFile);
	}

	public void selectFile(Event eventData) {
		shell.getDisplay().asyncExec(() -> {
			FileDialog fileDialog = new FileDialog(shell, SWT.NONE);
			fileDialog.setFilterExtensions(new String[] { "*.json" });
			String selection = fileDialog.open();
			if (selection != null) {
				importMould(selection);
			}
		});
	}

	public MouldDrawable load(String jsonStr) {
		Vector2f[] points = fromJSON(jsonStr);
		return new MouldDrawable(points);
	}

	public Vector2f[] fromJSON(String jsonStr) {
		Vector2f[] mouldPoints = null;
		JSONParser parser = new JSONParser();
		try {
			JSONObject jsonObject = (JSONObject) parser.parse(jsonStr);
			JSONArray points = (JSONArray) jsonObject.get("points");
			float[] vertexData = JSONUtilities.toFloatArray(points);
			// The pair count is half the value count. With an odd count the last x is put into tmp
			// but never stored, so 5 values give 2 points.
			mouldPoints = new Vector2f[vertexData.length / 2];
			Vector2f tmp = new Vector2f();
			for (int i = 0; i < vertexData.length; i++) {
				if (i % 2 == 0) {
					tmp.x = vertexData[i];
				} else {
					tmp.y = vertexData[i];
					// The point is copied because tmp is reused for every pair.
					mouldPoints[i / 2] = new Vector2f(tmp);
				}
			}
			return mouldPoints;
		} catch (ParseException | ClassCastException | NullPointerException e) {
			e.printStackTrace();
		}
		return mouldPoints;
	}

	public MouldDrawable importMould(String path) {
		try {
			byte[] bytes = Files.readAllBytes(Path.of(path));
			Vector2f[] points = fromJSON(new String(bytes));
			// When parsing fails, the mould keeps its current points.
			if (points != null) {
				mould.set(points);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
