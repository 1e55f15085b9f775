package com.obrilia.library;

public final class GeoUtil {

	/**
	 * The straight-line distance between (x1, y1) and (x2, y2).
	 */
	public static double getDistance(double x1, double y1, double x2, double y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}
}
