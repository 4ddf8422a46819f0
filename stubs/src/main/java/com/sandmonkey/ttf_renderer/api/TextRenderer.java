/*
 * Stand-in for the text renderer (com.sandmonkey.ttf_renderer.api): a renderer is not rebuilt here,
 * so this one draws nothing.
 */
package com.sandmonkey.ttf_renderer.api;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class TextRenderer {

	public TextRenderer(FreeTypeFont font) {
	}

	public void render(String text, float x, float y, float scale, float rotation, int horizontalAlign, int verticalAlign,
			Vector3f color, Matrix4f transform) {
	}
}
