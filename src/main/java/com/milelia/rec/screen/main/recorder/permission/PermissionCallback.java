/*
 * Receives the shared ProjectionHolder once a capture permission request is answered.
 */
package com.milelia.rec.screen.main.recorder.permission;

public interface PermissionCallback
{
	public abstract void onGranted(ProjectionHolder projectionholder);
}
