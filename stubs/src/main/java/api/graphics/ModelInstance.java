/*
 * Stand-in for the maker's engine (api.graphics), written from its callers in this plug-in:
 * a model placed by a transform, drawn as wire frame with fixed-function OpenGL (GL11).
 */
package api.graphics;

import static org.lwjgl.opengl.GL11.*;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ModelInstance implements IDrawable {

	private final Model model;
	private final Matrix4f transform = new Matrix4f();
	private final Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
	private final Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);

	public ModelInstance(Model model) {
		this.model = model;
		model.vertices.forEach(v -> { min.min(v); max.max(v); });
	}

	/** @return the mesh's extent along x, y and z. */
	public Vector3f getSize() {
		return new Vector3f(max).sub(min);
	}

	/** @return the centre of the mesh's bounds. */
	public Vector3f getCenter() {
		return new Vector3f(min).add(max).mul(.5f);
	}

	public void scale(float scale) {
		transform.scale(scale);
	}

	public void setTransform(Matrix4f transform) {
		this.transform.set(transform);
	}

	@Override
	public void draw(Shader shader, Camera camera) {
		glMatrixMode(GL_PROJECTION);
		glLoadMatrixf(camera.GetProjectionMatrix().get(new float[16]));
		glMatrixMode(GL_MODELVIEW);
		glLoadMatrixf(camera.GetViewMatrix().mul(transform).get(new float[16]));
		glColor3f(.1f, .2f, .6f);
		for (int i = 0; i + 2 < model.triangles.size(); i += 3) {
			glBegin(GL_LINE_LOOP);
			for (int j = i; j < i + 3; j++) {
				Vector3f v = model.vertices.get(model.triangles.get(j));
				glVertex3f(v.x, v.y, v.z);
			}
			glEnd();
		}
	}

	@Override
	public void drawVertices(Camera camera) {
	}

	@Override
	public void drawSilhouette(Camera camera) {
	}
}
