/*
 * Stand-in for the maker's engine (api.graphics), written from its callers in this plug-in.
 */
package api.graphics;

import java.util.ArrayList;
import java.util.List;

public class Scene {

	protected Camera camera;
	private final List<IDrawable> drawables = new ArrayList<>();

	public void init() {
		camera = new Camera();
	}

	public void render(long dt) {
		for (IDrawable drawable : new ArrayList<>(drawables)) {
			drawable.draw(null, camera);
		}
	}

	public void addDrawable(IDrawable drawable) {
		drawables.add(drawable);
	}

	public void reset() {
		drawables.clear();
	}

	public Camera getCamera() {
		return camera;
	}
}
