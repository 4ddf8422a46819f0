package org.gardaria.serialization.utilities;

import org.json.simple.JSONArray;

public class JSONUtilities {

	/** @return the array's numbers (json-simple reads them as Double or Long) as floats. */
	public static float[] toFloatArray(JSONArray array) {
		float[] values = new float[array.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((Number) array.get(i)).floatValue();
		}
		return values;
	}
}
