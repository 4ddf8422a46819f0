/*
 * Stand-in for the maker's engine (api.graphics), written from its callers in this plug-in:
 * a mesh read from a Wavefront OBJ file (its vertices and faces).
 */
package api.graphics;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class Model {

	private final String path;
	final List<Vector3f> vertices = new ArrayList<>();
	/** Three vertex indices a triangle. */
	final List<Integer> triangles = new ArrayList<>();

	public Model(String path) {
		this.path = path;
	}

	public void load() {
		try {
			for (String line : Files.readAllLines(Path.of(path))) {
				String[] words = line.trim().split("\\s+");
				if (words[0].equals("v")) {
					vertices.add(new Vector3f(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3])));
				} else if (words[0].equals("f")) {
					for (int i = 2; i < words.length - 1; i++) {
						triangles.add(index(words[1]));
						triangles.add(index(words[i]));
						triangles.add(index(words[i + 1]));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A face's "v/vt/vn" word: its vertex, counted from 1, or from the end when negative. */
	private int index(String word) {
		int index = Integer.parseInt(word.split("/")[0]);
		return index < 0 ? vertices.size() + index : index - 1;
	}
}
