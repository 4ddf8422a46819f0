/*
 * Stand-in for the text renderer (com.sandmonkey.ttf_renderer.api): a font, a type only.
 */
package com.sandmonkey.ttf_renderer.api;

public class FreeTypeFont {
}
