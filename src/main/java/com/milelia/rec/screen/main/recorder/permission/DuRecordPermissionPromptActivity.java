/*
 * Gets screen-capture consent from the user and reports it back. On first run it shows an
 * explanatory dialog with a hand animated toward its checkbox, and dismissing that dialog starts
 * the system capture request; on later runs the request starts at once. onActivityResult keeps the
 * system result. finishFlow(), run once from onStop or onDestroy, broadcasts that result locally
 * to DuRecordPermissionManager and shows a toast on failure. If the system has no capture
 * activity, a failure dialog is shown instead.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.animation.AnimatorSet;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianxinos.sdk.env.EnvInfo;
import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.ui.CommonDialogBuilder;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

public class DuRecordPermissionPromptActivity
	extends BaseActivity
{
	/**
	 * Set by the first finishFlow() call, so the broadcast goes out once even though onStop and
	 * onDestroy both call it.
	 */
	private boolean finishHandled;
	/**
	 * True only while the first-run prompt dialog is up; onPause reads it.
	 */
	boolean showingPrompt;
	/**
	 * When false, a failed result ends with no toast and no broadcast.
	 */
	boolean showTipOnFail;
	AnimatorSet showAnimator;
	AnimatorSet hideAnimator;
	ImageView checkbox;
	TextView startNowText;
	ImageView handImage;
	
	private BroadcastReceiver resultReceiver = new ScreenStateReceiver(this);
	
	/**
	 * Filled by onActivityResult; until then, 0 and null, which finishFlow treats as a failure.
	 */
	private int resultCode = 0;
	private Intent resultData = null;

	public DuRecordPermissionPromptActivity()
	{
		finishHandled = false;
		showingPrompt = false;
		showTipOnFail = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.setPriority(1000);
		registerReceiver(resultReceiver, filter);
		// The first-run flag is cleared before the prompt shows, so a later run takes the direct
		// path.
		if (AppSettings.isFirstRun()) {
			AppSettings.markFirstRunDone();
			showingPrompt = true;
			checkActivityAlias();
		} else {
			requestScreenCapture();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving while the prompt dialog is up ends the activity. PromptDismissListener clears
		// the flag before launching the capture request, so the system screen covering this one
		// does not finish it.
		if (showingPrompt) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		finishFlow();
		unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
	
	/**
	 * Shows the first-run prompt dialog, then looks up the checkbox, label and hand in its view
	 * and waits for the first layout to start the hand animation.
	 */
	private void checkActivityAlias() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.durec_permission_dialog_layout, null);
		TextView promptMessage = (TextView) view.findViewById(R.id.durec_permission_prompt_msg);
		String message = getString(R.string.durec_permission_prompt_msg, getString(R.string.app_name));
		promptMessage.setText(Html.fromHtml(message));
		DialogInterface.OnClickListener positiveClickListener = new PromptClickListener(this);
		DialogInterface.OnDismissListener dismissListener = new PromptDismissListener(this);
		CommonDialogBuilder builder = new CommonDialogBuilder(this);
		builder.setCustomView(view);
		builder.setCancelable(true);
		builder.setWidth(-2);
		builder.setPositiveButton(R.string.durec_common_ok, positiveClickListener);
		builder.setOnDismissListener(dismissListener);
		builder.show();
		checkbox = (ImageView)view.findViewById(R.id.durec_permission_prompt_checkbox);
		startNowText = (TextView)view.findViewById(R.id.durec_permission_prompt_start_now);
		handImage = (ImageView)view.findViewById(R.id.durec_permission_prompt_hand);
		view.getViewTreeObserver().addOnGlobalLayoutListener(new PromptLayoutListener(this, view));
		trackEvent("authorization_show");
	}
	
	void readViewLocation(View view, int[] locationXY) {
		view.getLocationOnScreen(locationXY);
	}
	
	final void animateHand(View view, float now_x, float now_y, float new_x, float new_y) {
		Handler handler = new Handler();
		// The runnable takes the x start and end before the y start and end, unlike this method's
		// argument order.
		handler.postDelayed(new PromptSlideInRunnable(this, view, now_x, new_x, now_y, new_y), 100L);
	}
	
	final void animateHandLater(View view, float now_x, float now_y, float new_x, float new_y) {
		Handler handler = new Handler();
		handler.postDelayed(new PromptSlideOutRunnable(this, view, now_x, new_x, now_y, new_y), 200L);
	}
	
	/**
	 * Listeners are removed first, so end() and cancel() notify none of them.
	 */
	final void stopHandAnimations() {
		if (showAnimator != null) {
			showAnimator.removeAllListeners();
			showAnimator.end();
			showAnimator.cancel();
		}
		if (hideAnimator != null) {
			hideAnimator.removeAllListeners();
			hideAnimator.end();
			hideAnimator.cancel();
		}
	}

	/**
	 * Back is ignored; the flow ends through the dialogs or the capture result.
	 */
	public void onBackPressed() {}
	
	final void requestScreenCapture() {
		MediaProjectionManager manager = (MediaProjectionManager)
				getSystemService("media_projection");
		try {
			Intent intent = manager.createScreenCaptureIntent();
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException exception) {
			// The Build.DISPLAY prefix stays empty if reading it throws; the joined string becomes
			// the analytics label.
			String hwInfo = "";
			try {
				hwInfo = Build.DISPLAY + "_";
			} catch (Exception e) {
				RecordLog.logErrorWithThrowable("DuRecordPermissionPromptActivity", "Failed to get the hw info.", e);
			}
			
			String versionName = hwInfo + EnvInfo.getPrimaryInfo(this) + "_" + EnvInfo.getSecondaryInfo(this);
			
			trackEvent("authorization_no_found", versionName);
			showFailureDialog();
		}
	}

	protected void onStop() {
		super.onStop();
		finishFlow();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Any other request code leaves the stored result unchanged; the activity finishes in
		// every case, which leads to onStop and finishFlow.
		if (requestCode == 1) {
			this.resultCode = resultCode;
			this.resultData = resultData;
		}
		finish();
	}

	private void sendResultBroadcast(int resultCode, Intent resultData) {
		// Local broadcast matched by action; PermissionResultReceiver handles it, and handleResult
		// reads these two extras by the same keys.
		Intent intent = new Intent(this, RecorderManager.class);
		intent.setAction("com.milelia.rec.screen.SCREEN_RECORD_PERMISSION");
		intent.putExtra("data", resultData);
		intent.putExtra("result_code", resultCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void showFailureDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.durec_emoji_dialog_layout, null);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.emoji_icon);
		imageView.setImageResource(R.drawable.durec_system_lacked_dialog_warn);
		
		View title = contentView.findViewById(R.id.emoji_title);
		title.setVisibility(View.GONE);
		TextView errorMessage = (TextView) contentView.findViewById(R.id.emoji_message);
		errorMessage.setText(R.string.durec_unable_to_obtain_permission_prompt);
		DialogInterface.OnDismissListener dismissListener = new FinishOnDismissListener(this);
		DialogInterface.OnClickListener clickListener = new DismissOnClickListener(this);

		CommonDialogBuilder builder = new CommonDialogBuilder(this);
		builder.setCancelable(true);
		builder.setCustomView(contentView);
		builder.setOnDismissListener(dismissListener);
		builder.setPositiveButton(R.string.durec_common_ok, clickListener);
		builder.show();
		AnalyticsReporter.getInstance().logEvent("无法获取录制权限对话框");
	}

	private void finishFlow() {
		if (!finishHandled) {
			finishHandled = true;
			// Success needs both RESULT_OK (-1) and non-null data, the same test that handleResult
			// applies.
			if (resultCode == -1 && resultData != null) {
				sendResultBroadcast(-1, resultData);
				trackEvent("authorization_ok");
				finish();
			} else if (showTipOnFail) {
				ToastUtil.showLongToast(this, R.string.durec_no_permission_tip);
				sendResultBroadcast(0, null);
				trackEvent("authorization_cancel", "resultCode = " + resultCode);
				finish();
			}
		}
	}

	@Override
	public String getActivityAlias() {
		return "请求录制权限对话框";
	}
	
	/**
	 * All events go under the record_details category; this form sends a null label.
	 */
	void trackEvent(String event) {
		trackEvent(event, null);
	}

	private void trackEvent(String action, String description) {
		AnalyticsReporter.getInstance().logEvent("record_details", action, description);
	}
}
