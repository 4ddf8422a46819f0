/*
 * Stand-in for the maker's engine (api.utils), written from its callers in this plug-in.
 */
package api.utils;

import org.joml.Vector2f;

public class MathUtilities {

	/** @return the {min, max} corners of the points' bounding box. */
	public static Vector2f[] getPlaneBoundaries(Vector2f[] points) {
		Vector2f min = new Vector2f(Float.POSITIVE_INFINITY);
		Vector2f max = new Vector2f(Float.NEGATIVE_INFINITY);
		for (Vector2f point : points) {
			min.min(point);
			max.max(point);
		}
		return new Vector2f[] { min, max };
	}
}
