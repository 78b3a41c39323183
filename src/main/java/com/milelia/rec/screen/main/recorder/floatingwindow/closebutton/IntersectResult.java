/*
 * Overlap levels from checkIntersection: inner zone, outer box only, or none.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.closebutton;

public enum IntersectResult {
	INTERSECT_ENOUGH,
	INTERSECT,
	NO_INTERSECT
}
