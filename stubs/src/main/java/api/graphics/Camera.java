/*
 * Stand-in for the maker's engine (api.graphics), written from its callers in this plug-in:
 * a look-at camera, orthographic (one world unit a pixel) or perspective, over the canvas's viewport.
 */
package api.graphics;

import api.backend.ApplicationContext;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class Camera {

	private final Vector3f position = new Vector3f(1.5f, 1.2f, 2.5f);
	private final Vector3f target = new Vector3f();
	private boolean orthographic;
	private float near = 0.01f;
	private float far = 100f;

	public void setPosition(Vector3f position) {
		this.position.set(position);
	}

	public void lookAt(Vector3f target) {
		this.target.set(target);
	}

	public void setOrthographic(boolean orthographic) {
		this.orthographic = orthographic;
	}

	public void setNear(float near) {
		this.near = near;
	}

	public void setFar(float far) {
		this.far = far;
	}

	public Matrix4f GetProjectionMatrix() {
		int[] viewport = ApplicationContext.getViewport();
		float width = Math.max(viewport[2], 1), height = Math.max(viewport[3], 1);
		if (orthographic) {
			float halfWidth = width * getPixelSize() / 2f, halfHeight = height * getPixelSize() / 2f;
			return new Matrix4f().setOrtho(-halfWidth, halfWidth, -halfHeight, halfHeight, near, far);
		}
		return new Matrix4f().setPerspective((float) Math.toRadians(45), width / height, near, far);
	}

	public Matrix4f GetViewMatrix() {
		return new Matrix4f().setLookAt(position, target, new Vector3f(0f, 1f, 0f));
	}

	/** @return the world point under the window point (x, y from the bottom left, z the depth from 0 to 1). */
	public Vector3f unproject(Vector3f window, int[] viewport) {
		return GetProjectionMatrix().mul(GetViewMatrix()).unproject(window, viewport, new Vector3f());
	}

	/** @return the world units of one pixel. */
	public float getPixelSize() {
		return 1f;
	}

	/** @return the bottom-left and top-right world corners in view. */
	public Vector2f[] getScreenBoundaries() {
		int[] viewport = ApplicationContext.getViewport();
		Vector3f bottomLeft = unproject(new Vector3f(0f, 0f, 1f), viewport);
		Vector3f topRight = unproject(new Vector3f(viewport[2], viewport[3], 1f), viewport);
		return new Vector2f[] { new Vector2f(bottomLeft.x, bottomLeft.y), new Vector2f(topRight.x, topRight.y) };
	}
}
