/*
 * Static gatekeeper for the screen-capture MediaProjection. request() hands an existing projection
 * straight to the callback; otherwise it queues the callback and launches
 * DuRecordPermissionPromptActivity. That activity's result comes back as a local broadcast to
 * PermissionResultReceiver, which passes it to handleResult(). handleResult() stores an OK result,
 * rebuilds the projection from it and hands the one shared ProjectionHolder to every queued
 * callback. All state is static, so the stored code and data are reused by every later refresh.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.milelia.rec.screen.util.RecordLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DuRecordPermissionManager
{
	/**
	 * One holder shared with all callbacks; refreshProjection() replaces its projection field in
	 * place.
	 */
	private static final ProjectionHolder projectionHolder = new ProjectionHolder();

	private static final List pendingCallbacks = new ArrayList();

	/**
	 * True from a request until a permission result broadcast arrives.
	 */
	static boolean waiting;

	private static boolean receiverRegistered = false;
	private static BroadcastReceiver resultReceiver = new PermissionResultReceiver();
	
	private static int resultCode = 0;
	private static Intent resultData = null;

	public static void request(Context context, PermissionCallback callback)
	{
		if (context == null) {
			throw new IllegalArgumentException("the Context is null");
		}
		if (callback != null) {
			// A null callback skips this shortcut and is queued; handleResult() skips null
			// entries.
			ProjectionHolder projectionHolder = refreshProjection(context);
			if (hasProjection()) {
				callback.onGranted(projectionHolder);
				return;
			}
		}
		synchronized (pendingCallbacks) {
			pendingCallbacks.add(callback);
		}
		waiting = true;
		// Registered once per process; later requests reuse the same receiver.
		registerReceiver(context);
		Intent intent = new Intent(context, DuRecordPermissionPromptActivity.class);
		// NEW_TASK lets a context that is not an activity start the prompt activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			PendingIntent.getActivity(context, 23, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
		} catch ( PendingIntent.CanceledException exception) {
			exception.printStackTrace();
		}
	}

	public static void reset()
	{
	}

	public static boolean hasProjection()
	{
		return projectionHolder.projection != null;
	}

	// Recreates the projection from the stored result; it stays null unless the result was OK
	public static ProjectionHolder refreshProjection(Context context)
	{
		try {
			android.media.projection.MediaProjectionManager projectionManager =
					(MediaProjectionManager) context.getSystemService("media_projection");
			// Before any OK result, resultCode is 0 and the projection becomes null. If
			// getMediaProjection throws, the assignment is skipped and the previous projection
			// stays.
			android.media.projection.MediaProjection projection =
					(resultCode == -1) ? projectionManager.getMediaProjection(resultCode, resultData) : null;
			projectionHolder.projection = projection;
		} catch (Exception exception) {
		}
		return projectionHolder;
	}
	
	private static synchronized void registerReceiver(Context context) {
		if (receiverRegistered) {
			return;
		}
		receiverRegistered = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.milelia.rec.screen.LANGUAGE_CHANGED");
		intentFilter.addAction("com.milelia.rec.screen.SCREEN_RECORD_PERMISSION");
		LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, intentFilter);
	}

	static void handleResult(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			int resultCode = bundle.getInt("result_code");
			Intent resultData = (Intent) bundle.getParcelable("data");
			// -1 is Activity.RESULT_OK; only an OK result with data is stored.
			if (resultCode == -1 && resultData != null)
			{
				synchronized (projectionHolder)
				{
					DuRecordPermissionManager.resultCode = resultCode;
					DuRecordPermissionManager.resultData = resultData;
				}
				refreshProjection(context);
			}
			else
			{
				RecordLog.logWarn("DuRecordPermissionManager", "resultCode is not ok or resultData is null");
			}
		}
		else
		{
			RecordLog.logWarn("DuRecordPermissionManager", "bundle is null");
		}
		synchronized (pendingCallbacks)
		{
			// Callbacks are notified even when the result was not OK, with whatever projection the
			// holder has. The list is then emptied, so each queued request is answered once.
			for (Iterator iterator = pendingCallbacks.iterator(); iterator.hasNext(); ) {
				PermissionCallback callback = (PermissionCallback) iterator.next();
				if (callback != null) {
					callback.onGranted(projectionHolder);
				}
			}
			pendingCallbacks.clear();
		}
	}
}
