/*
 * Mutable 2D point with vector helpers; x and y are package-visible and change through set and
 * minus. contains treats this point as the end of a segment from the origin and tests whether
 * another point lies on that segment. equals compares coordinates exactly and hashCode truncates
 * them to ints, so equal points always share a hash.
 */
package com.obrilia.library.geo;

import java.io.Serializable;

/** 2D Cartesian Point class */
    public class Point2D implements Serializable {

        private static final long serialVersionUID = -2061198049255479880L;

        double x,y;
        public Point2D (final Point2D p) {
            x = p.x;
            y = p.y;
        }
        /**
         * Subtracts in place and returns this rather than a new point, so the receiver changes.
         * Copy it with the copy constructor first to keep the original.
         */
        public Point2D minus (final Point2D p) {
            x -= p.x;
            y -= p.y;

            return this;
        }
        public double dot (final Point2D p) {
            return x*p.x + y*p.y;
        }
        public Point2D(final double x, final double y) {
            this.x = x; this.y = y;
        }

        public void set(final double newx, final double newy) {
            this.x = newx; this.y = newy;
        }

        public double getX() {
            return x;
        }
        public double getY() {
            return y;
        }

        public boolean contains(final Point2D p) {
            return this.contains(p.x, p.y);
        }

        /**
         * Tests whether (x, y) equals alpha times this point for some alpha in [0, 1]. For
         * example, this = (4, 2) and (2, 1) give alpha 0.5, and 0.5*2 == 1, so the result is true.
         * The final test is an exact double comparison. When this point is the origin, only the
         * origin is contained.
         */
        public boolean contains(final double x, final double y) {
            boolean result = false;

            if (this.x != 0) {
                final double alpha = x/this.x;
                result = (alpha>=0) && (alpha<=1) && (alpha*this.y == y);
            }
            else
                if (this.y != 0) {
                    final double alpha = y/this.y;
                    result = (alpha>=0) && (alpha<=1) && (alpha*this.x == x);
                }
                else
                    result = (x==0) && (y==0);

            return result;
        }

        @Override
        public boolean equals(final Object o) {
            boolean result = false;

            if (o instanceof Point2D) {
                final Point2D q = (Point2D) o;
                result = (this.x==q.x) && (this.y==q.y);
            }

            return result;
        }

        @Override
        public int hashCode() {
            // For example, (1.9, 2.2) hashes to 1 + 13063*2 = 26127.
            return (int) this.x + 13063*(int) this.y;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ")";
        }
    }
