/*
 * Extends the platform Path so that each moveTo, lineTo and quadTo is also logged, in call order,
 * as a JSON object in mJsonArray, giving a replayable record of the path. The JSONArray
 * constructor replays such a record through the same overridden methods, which rebuild both the
 * geometry and a fresh log. reset clears both. Only these three operations are recorded, so other
 * Path calls change the shape without entering the log.
 */
package com.obrilia.tactics.serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Path extends android.graphics.Path {
	// ********************** Class constants **********************
	private static final String TAG_TYPE = "type";
	private static final String TYPE_MOVETO = "moveTo";
	private static final String TYPE_LINETO = "lineTo";
	private static final String TYPE_QUAD = "quad";

	public static final String TAG_X = "x";
	public static final String TAG_Y = "y";
	private static final String TAG_X2 = "x2";
	private static final String TAG_Y2 = "y2";

	// ********************** Class attributes **********************

	private JSONArray mJsonArray;

	// ********************** Constructors **********************

	public Path() {
		super();
		mJsonArray = new JSONArray();
	}

	/**
	 * The copy takes src's JSONArray object itself, so later moves on either path are appended to
	 * the same log until one of them is reset.
	 */
	public Path(Path src) {
		super(src);
		mJsonArray = src.getJson();
	}

	public Path(JSONArray jsonArray) {
		// This must be created before the loop, because each replayed call appends to it.
		mJsonArray = new JSONArray();
		// An entry with an unknown type is ignored, and an entry missing a key fails its own
		// getDouble and is skipped by the per-entry catch, without stopping the remaining entries.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject obj = jsonArray.getJSONObject(i);
				String type = obj.getString(TAG_TYPE);
				if (type.equals(TYPE_LINETO)) {
					lineTo((float) obj.getDouble(TAG_X), (float) obj.getDouble(TAG_Y));
				} else if (type.equals(TYPE_MOVETO)) {
					moveTo((float) obj.getDouble(TAG_X), (float) obj.getDouble(TAG_Y));
				} else if (type.equals(TYPE_QUAD)) {
					// x and y hold the control point and x2 and y2 the end point, matching the
					// keys quadTo writes.
					quadTo((float) obj.getDouble(TAG_X), (float) obj.getDouble(TAG_Y),
							(float) obj.getDouble(TAG_X2), (float) obj.getDouble(TAG_Y2));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// ********************** Public Methods **********************

	public JSONArray getJson() {
		// Returns the live array, not a copy, so changes made by the caller alter this path's log.
		return mJsonArray;
	}

	@Override
	public void lineTo(float x, float y) {
		super.lineTo(x, y);
		JSONObject obj = new JSONObject();
		try {
			obj.put(TAG_TYPE, TYPE_LINETO);
			// JSONObject rejects NaN and infinite numbers, so such a coordinate leaves an entry
			// without x or y; it is still appended, and replaying it skips that entry.
			obj.put(TAG_X, x);
			obj.put(TAG_Y, y);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mJsonArray.put(obj);
	}

	@Override
	public void moveTo(float x, float y) {
		super.moveTo(x, y);
		JSONObject obj = new JSONObject();
		try {
			obj.put(TAG_TYPE, TYPE_MOVETO);
			obj.put(TAG_X, x);
			obj.put(TAG_Y, y);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mJsonArray.put(obj);
	}

	@Override
	public void quadTo(float x1, float y1, float x2, float y2) {
		super.quadTo(x1, y1, x2, y2);
		JSONObject obj = new JSONObject();
		try {
			obj.put(TAG_TYPE, TYPE_QUAD);
			obj.put(TAG_X, x1);
			obj.put(TAG_Y, y1);
			obj.put(TAG_X2, x2);
			obj.put(TAG_Y2, y2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mJsonArray.put(obj);
	}
	
	/**
	 * Starts a new array rather than emptying the old one, so a path copied earlier keeps the
	 * entries it shared.
	 */
	@Override
	public void reset() {
		super.reset();
		mJsonArray = new JSONArray();
	}
}
