/*
 * Stand-in for the maker's engine (api.graphics), written from its callers in this plug-in.
 */
package api.graphics;

public interface IDrawable {

	void draw(Shader shader, Camera camera);

	void drawVertices(Camera camera);

	void drawSilhouette(Camera camera);
}
