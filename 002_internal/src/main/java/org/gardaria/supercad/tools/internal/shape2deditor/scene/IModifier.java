/*
 * Declares a single no-argument apply operation that returns nothing.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.scene;

public interface IModifier {
	public void apply();
}
