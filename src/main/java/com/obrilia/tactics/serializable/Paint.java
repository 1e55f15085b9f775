/*
 * Extends the platform Paint so its drawing settings can be written to and read back from a
 * JSONObject. getJson stores antialias, dither, color and stroke width directly, and style, cap
 * and join as enum ordinals. The JSONObject constructor reads the same keys and maps each ordinal
 * back through values(), so both sides must keep the same key names and enum order.
 */
package com.obrilia.tactics.serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Paint extends android.graphics.Paint {
	private static final String TAG_ANTIALIAS = "antiAlias";
	private static final String TAG_COLOR = "color";
	private static final String TAG_DITHER = "dither";
	private static final String TAG_STYLE = "style";
	private static final String TAG_STROKE_WIDTH = "strokeWidth";
	private static final String TAG_STROKE_CAP = "strokeCap";
	private static final String TAG_STROKE_JOIN = "strokeJoin";

	public Paint() {
		super();
	}

	public Paint(int flags) {
		super(flags);
	}

	public Paint(Paint paint) {
		super(paint);
	}

	/**
	 * A missing or mistyped key throws JSONException, which one catch handles for the whole block,
	 * so the setters after the failing key are skipped and keep the defaults of the implicit
	 * no-argument super constructor.
	 */
	public Paint(JSONObject obj) {
		try {
			setAntiAlias(obj.getBoolean(TAG_ANTIALIAS));
			setDither(obj.getBoolean(TAG_DITHER));
			// An ordinal is turned back into its enum by index; for example, a stored style of 1
			// gives Style.values()[1].
			setStyle(android.graphics.Paint.Style.values()[obj.getInt(TAG_STYLE)]);
			setColor(obj.getInt(TAG_COLOR));
			setStrokeWidth((float) obj.getDouble(TAG_STROKE_WIDTH));
			setStrokeCap(android.graphics.Paint.Cap.values()[obj.getInt(TAG_STROKE_CAP)]);
			setStrokeJoin(android.graphics.Paint.Join.values()[obj.getInt(TAG_STROKE_JOIN)]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whatever keys were put before any JSONException.
	 */
	public JSONObject getJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(TAG_ANTIALIAS, isAntiAlias());
			obj.put(TAG_DITHER, isDither());
			obj.put(TAG_STYLE, getStyle().ordinal());
			obj.put(TAG_COLOR, getColor());
			obj.put(TAG_STROKE_WIDTH, getStrokeWidth());
			obj.put(TAG_STROKE_CAP, getStrokeCap().ordinal());
			obj.put(TAG_STROKE_JOIN, getStrokeJoin().ordinal());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
