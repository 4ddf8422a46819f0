/*
 * Stand-in for the maker's engine (api.graphics.geometry), written from its callers in this plug-in:
 * draws lines and circles with fixed-function OpenGL (GL11) through the camera's matrices.
 */
package api.graphics.geometry;

import static org.lwjgl.opengl.GL11.*;

import api.graphics.Camera;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class ShapeDrawer {

	/** The fixed-function pipeline needs nothing prepared. */
	public void prepare() {
	}

	public void begin(Camera camera) {
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		glMatrixMode(GL_PROJECTION);
		glLoadMatrixf(camera.GetProjectionMatrix().get(new float[16]));
		glMatrixMode(GL_MODELVIEW);
		glLoadMatrixf(camera.GetViewMatrix().get(new float[16]));
	}

	public void end() {
		glFlush();
	}

	/** Draws a line for each pair of points. */
	public void drawLines(Vector3f[] points, float width, Vector4f color, Matrix4f transform) {
		draw(GL_LINES, points, width, color, transform);
	}

	public void drawLineStrips(Vector3f[] points, float width, Vector4f color, Matrix4f transform) {
		draw(GL_LINE_STRIP, points, width, color, transform);
	}

	public void drawCircle(float x, float y, float radius, int segments, Matrix4f transform, Vector4f color) {
		Vector3f[] points = new Vector3f[segments];
		for (int i = 0; i < segments; i++) {
			double angle = 2 * Math.PI * i / segments;
			points[i] = new Vector3f(x + radius * (float) Math.cos(angle), y + radius * (float) Math.sin(angle), 0f);
		}
		draw(GL_POLYGON, points, 1f, color, transform);
	}

	/** Draws a dashed line, dashes and gaps of {@code dash} length. */
	public void drawCutLine(Vector3f from, Vector3f to, float dash, float width, Vector4f color, Matrix4f transform) {
		float length = from.distance(to);
		int dashes = (int) Math.ceil(length / (2 * dash));
		Vector3f[] points = new Vector3f[2 * dashes];
		for (int i = 0; i < dashes; i++) {
			points[2 * i] = new Vector3f(from).lerp(to, 2 * i * dash / length);
			points[2 * i + 1] = new Vector3f(from).lerp(to, Math.min((2 * i + 1) * dash / length, 1f));
		}
		drawLines(points, width, color, transform);
	}

	private void draw(int mode, Vector3f[] points, float width, Vector4f color, Matrix4f transform) {
		glLineWidth(width);
		glColor4f(color.x, color.y, color.z, color.w);
		glPushMatrix();
		glMultMatrixf(transform.get(new float[16]));
		glBegin(mode);
		for (Vector3f point : points) {
			glVertex3f(point.x, point.y, point.z);
		}
		glEnd();
		glPopMatrix();
	}
}
