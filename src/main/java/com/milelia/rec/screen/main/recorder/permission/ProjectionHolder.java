/*
 * Mutable box for the current MediaProjection; it is null until an OK result exists.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.media.projection.MediaProjection;

public class ProjectionHolder
{
	public MediaProjection projection;
}
