/*
 * A board marker with its image, position, radius, name and type, plus JSON read and write. The
 * selected field is not part of the JSON.
 */
package com.obrilia.tactics.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Marker {

	public int imageIndex;
	public int image;
	public float x;
	public float y;
	public int radius = 0;
	public String name;
	public int type;
	public boolean selected;

	private static final String TAG_IMAGE_INDEX = "imageIndex";

	private static final String TAG_IMAGE = "image";
	private static final String TAG_X = "x";
	private static final String TAG_Y = "y";
	private static final String TAG_RADIUS = "radius";
	private static final String TAG_NAME = "name";
	private static final String TAG_TYPE = "type";

	public Marker() {
	}

	public Marker(JSONObject json) {
		try {
			// imageIndex and name are optional and default to 0 and an empty string. image, x, y,
			// radius and type are required, and a missing one stops the read, leaving the
			// remaining fields as they are.
			if (json.has(TAG_IMAGE_INDEX))
				imageIndex = json.getInt(TAG_IMAGE_INDEX);
			else
				imageIndex = 0;
			image = json.getInt(TAG_IMAGE);
			// Coordinates are read as double and narrowed to float.
			x = (float) json.getDouble(TAG_X);
			y = (float) json.getDouble(TAG_Y);

			radius = json.getInt(TAG_RADIUS);
			if (json.has(TAG_NAME))
				name = json.getString(TAG_NAME);
			else
				name = "";

			type = json.getInt(TAG_TYPE);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(TAG_IMAGE_INDEX, imageIndex);

			json.put(TAG_IMAGE, image);
			json.put(TAG_X, x);
			json.put(TAG_Y, y);
			json.put(TAG_RADIUS, radius);
			json.put(TAG_NAME, name);
			json.put(TAG_TYPE, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
