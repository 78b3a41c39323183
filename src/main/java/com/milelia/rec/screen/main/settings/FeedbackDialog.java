/*
 * Feedback form dialog with a message field and a contact field. The contact field is pre-filled
 * with the first Google account name when one exists. Send starts disabled, and a
 * FeedbackInputWatcher is attached to the message field. Sending builds the content string, hands
 * it to FeedbackSendRunnable on a new thread and closes the dialog at once. The worker calls
 * sendFeedback, which posts 1 or 0 to FeedbackResultHandler to show a toast and log the outcome.
 * Events are logged under the page key chosen by setSource.
 */
package com.milelia.rec.screen.main.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.screenrecorderpro.recscreennorootfree.R;

public class FeedbackDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = FeedbackDialog.class.getSimpleName();
    private ImageView closeButton;
    private TextView titleView;
    private EditText inputEditor;
    private EditText contactEditor;
    // 发送按钮
    TextView sendButton;
    // 取消按钮
    private TextView cancelButton;
    // 待发送的反馈内容
    String content;

    Context context;
    String source;
    // 上下文统计中统计事件的页面key
    private String pageKey;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * dialog, so results posted from the worker are handled on that thread.
     */
    private Handler handler = new FeedbackResultHandler(this);

    public FeedbackDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
        this.context = context;

        setContentView(R.layout.durec_feedback_dialog);
        this.setCanceledOnTouchOutside(true);

        String userName = "";
        Account[] accounts = AccountManager.get(this.context).getAccountsByType("com.google");
        if (accounts != null && accounts.length > 0) {
            userName = accounts[0].name;
        }

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(this.context.getString(R.string.durec_feedback));

        inputEditor = (EditText) findViewById(R.id.input_editor);
        contactEditor = (EditText) findViewById(R.id.et_contact_editor);
        sendButton = (TextView) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        contactEditor.setText(userName);

        inputEditor.addTextChangedListener(new FeedbackInputWatcher(this));

        closeButton = (ImageView) findViewById(R.id.dugame_feedback_close);
        closeButton.setOnClickListener(this);
        // Send starts disabled; onClick also refuses to send an empty message.
        sendButton.setEnabled(false);

        FeedbackUtils.sendFeedback(DuRecorderApplication.getAppContext());
    }

    public void setSource(String source) {
        this.source = source;
        // Only "home" and "settings" set a page key. Any other source, or null, leaves the key
        // unchanged, which is null on a new dialog.
        if (TextUtils.equals(source, "home")) {
            pageKey = "home_details";
        } else if (TextUtils.equals(source, "settings")) {
            pageKey = "settings_details";
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == sendButton) {
            String notes = inputEditor.getText().toString();
            String contact = contactEditor.getText().toString();
            String distinguishTitle = context.getString(R.string.durec_feedback_contact_distinguish_title);
            
            // An empty message sends nothing and leaves the dialog open, even though Send was
            // tapped.
            if (notes.length() > 0) {
                // Example: message "slow", separator "Contact:" and contact "x" give "slow
                // Contact:x". No space is added after the separator.
                content = notes + " " + distinguishTitle + contact;

                // Content is assigned before the thread starts, so the runnable sees the final
                // value.
                new Thread(new FeedbackSendRunnable(this)).start();
                logEvent("feedback_submit", source);
                // Dismissing does not stop the worker. Its result still reaches the handler, which
                // shows a toast using the dialog's context.
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    /**
     * Runs on the worker thread and reports only through the handler. It posts 1 when
     * FeedbackUtils returns true and 0 otherwise, including when any exception is thrown.
     */
    final void sendFeedback(final String content) {
        Context context = DuRecorderApplication.getAppContext();
        try {
            // 获取版本号和包名。
            PackageInfo packageInfo = getPackageInfo();
            // Example: version name A and version code 7 give "A_7". If getPackageInfo returned
            // null, this line throws and the catch below sends 0.
            String version = packageInfo.versionName + "_" + packageInfo.versionCode;
            String packageName = packageInfo.packageName;
            // 发送反馈信息，并返回是否发送成功。
            boolean isOk = FeedbackUtils.isFeedbackAvailable(context, packageName, version, content);
            // 发送消息到界面处理。
            int what = isOk ? 1 : 0;
            handler.sendEmptyMessage(what);
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns null rather than throwing when this package is not found.
     */
    public PackageInfo getPackageInfo() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return info;
    }

    /**
     * Logs under whatever pageKey setSource left, which is null unless the source was home or
     * settings.
     */
    final void logEvent(final String action, final String label) {
        AnalyticsReporter.getInstance().logEvent(pageKey, action, label);
    }
}
