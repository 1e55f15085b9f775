package com.obrilia.library.geo;

/** 2D line segment between two points */
public class Line2D {

	private final Point2D mStart;
	private final Point2D mEnd;

	public Line2D(final double x1, final double y1, final double x2, final double y2) {
		mStart = new Point2D(x1, y1);
		mEnd = new Point2D(x2, y2);
	}

	/**
	 * Whether this segment and the other one share at least one point, end points included.
	 */
	public boolean intersect(final Line2D other) {
		final Point2D r = new Point2D(mEnd).minus(mStart);
		final Point2D s = new Point2D(other.mEnd).minus(other.mStart);
		final Point2D qp = new Point2D(other.mStart).minus(mStart);
		final double denominator = cross(r, s);

		if (denominator == 0) {
			// Parallel: they meet only when collinear and overlapping.
			return cross(qp, r) == 0
					&& (r.contains(qp) || r.contains(new Point2D(other.mEnd).minus(mStart))
							|| s.contains(new Point2D(mStart).minus(other.mStart))
							|| s.contains(new Point2D(mEnd).minus(other.mStart)));
		}
		final double t = cross(qp, s) / denominator;
		final double u = cross(qp, r) / denominator;
		return t >= 0 && t <= 1 && u >= 0 && u <= 1;
	}

	/** The z part of a x b, as the dot product of a with b turned a quarter clockwise. */
	private static double cross(final Point2D a, final Point2D b) {
		return a.dot(new Point2D(b.y, -b.x));
	}
}
