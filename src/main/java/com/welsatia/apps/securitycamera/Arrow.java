/*
 * Holds a directed segment between two points with a kind, and compares directions by angle.
 */
package com.welsatia.apps.securitycamera;

import android.graphics.PointF;

class Arrow {
	public PointF start;
	public PointF end;
	public ArrowType type;

	public Arrow(PointF s, PointF e) {
		this(s, e, null);
	}
	
	public Arrow(PointF s, PointF e, ArrowType t) {
		start = s;
		end = e;
		type = t ==  null ? ArrowType.STRAIGHT : t;
	}
	
	/**
	 * Signed angle in radians from this arrow's direction to the other's, taken as atan2 of the
	 * cross and dot products; (1,0) against (0,1) gives cross 1 and dot 0, so pi/2.
	 */
	public float angleTo(Arrow arrow) {
		PointF av = vector();
		PointF bv = arrow.vector();
		return (float) Math.atan2(
				av.x * bv.y - av.y * bv.x, av.x * bv.x + av.y * bv.y);
	}

	public PointF vector() {
		return new PointF(end.x - start.x, end.y - start.y);
	}

	/**
	 * The text holds the literal "&gt;" entity, not '>'. SEGMENT gets neither end marker.
	 */
	@Override
	public String toString() {
		// For example, STRAIGHT from (0,0) to (1,2) gives ---&gt; (0.0, 0.0) ---&gt; (1.0, 2.0)
		// ---&gt; while HALF drops only the leading marker.
		String text = "";
		if (ArrowType.STRAIGHT.equals(type)) {
			text += "---&gt; ";
		}
		text += "(" + start.x + ", " + start.y + ") ---&gt; " + "(" + end.x + ", " + end.y + ")";
		if (ArrowType.STRAIGHT.equals(type) || ArrowType.HALF.equals(type)) {
			text += " ---&gt;";
		}
		return text;
	}
}
