/*
 * One drawing step on a board: its type, path, paint and stroke settings, plus optional end fields
 * for type, position, size, colour and rotation, with JSON read and write.
 */
package com.obrilia.tactics.models;

import com.obrilia.tactics.serializable.Paint;
import com.obrilia.tactics.serializable.Path;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardDrawStep {

	public int type = 0;
	public int endType = 0;
	public float endX = 0f;
	public float endY = 0f;
	public int endSize = 0;
	public int endColour = 0;
	public int endRotation = 0;

	public Paint paint;
	public Path path;
	public int stroke;
	public int strokeStyle;

	private static final String TAG_TYPE = "type";
	private static final String TAG_END_TYPE = "endType";
	private static final String TAG_END_X = "endX";
	private static final String TAG_END_Y = "endY";
	private static final String TAG_END_SIZE = "endSize";
	private static final String TAG_END_COLOR = "endColor";
	private static final String TAG_END_ROTATION = "endRotation";

	private static final String TAG_PAINT = "paint";
	private static final String TAG_PATH = "path";
	private static final String TAG_STROKE = "stroke";
	private static final String TAG_STROKE_STYLE = "strokeStyle";

	public BoardDrawStep() {
	}

	public BoardDrawStep(JSONObject json) {
		try {
			// Keys are read in order. A missing one stops the read and leaves the later fields at
			// their defaults, which is null for path or paint.
			type = json.getInt(TAG_TYPE);
			path = new Path(json.getJSONArray(TAG_PATH));
			paint = new Paint(json.getJSONObject(TAG_PAINT));
			stroke = json.getInt(TAG_STROKE);
			strokeStyle = json.getInt(TAG_STROKE_STYLE);

			// End fields are read only when endType is present, and once it is, the other five end
			// keys are required. A missing one throws, is printed, and leaves that field and those
			// after it at 0.
			if (json.has(TAG_END_TYPE))
			{
				endType = json.getInt(TAG_END_TYPE);
				endX = (float) json.getDouble(TAG_END_X);
				endY = (float) json.getDouble(TAG_END_Y);
				endSize = json.getInt(TAG_END_SIZE);
				endColour = json.getInt(TAG_END_COLOR);
				endRotation = json.getInt(TAG_END_ROTATION);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(TAG_TYPE, type);
			json.put(TAG_PATH, path.getJson());
			json.put(TAG_PAINT, paint.getJson());
			json.put(TAG_STROKE, stroke);
			json.put(TAG_STROKE_STYLE, strokeStyle);
			// Mirrors the reader: a step with endType 0 is written without end keys and read back
			// with all end fields at 0, so end values set alongside endType 0 do not survive a
			// round trip.
			if (endType != 0) {
				json.put(TAG_END_TYPE, endType);
				json.put(TAG_END_X, endX);
				json.put(TAG_END_Y, endY);
				json.put(TAG_END_SIZE, endSize);
				json.put(TAG_END_COLOR, endColour);
				json.put(TAG_END_ROTATION, endRotation);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
