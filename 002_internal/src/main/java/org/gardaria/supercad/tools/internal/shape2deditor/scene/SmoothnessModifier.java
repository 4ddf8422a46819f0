/*
 * Implements IModifier with an apply method that does nothing.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.scene;

public class SmoothnessModifier implements IModifier {
	public SmoothnessModifier() {
		
	}

	@Override
	public void apply() {}

}
