/*
 * User agreement screen. onCreate inflates the layout, sets up a toolbar whose back icon finishes
 * the activity, then points a WebView at a bundled HTML asset. The WebView saves no form data or
 * passwords, disallows zoom and skips the cache, so each visit reads the asset afresh.
 */
package com.milelia.rec.screen.main.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.milelia.rec.screen.BaseActivity;
import com.screenrecorderpro.recscreennorootfree.R;

public class DuRecordProtocolActivity extends BaseActivity {
    private WebView protocolWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_protocol_activity);
        checkActivityAlias();
        initWebView();
    }

    @Override
    public String getActivityAlias() {
        return "用户协议页";
    }

    private void checkActivityAlias() {
        Toolbar titleBar = (Toolbar) findViewById(R.id.toolbar);

        // An empty toolbar title keeps the action bar from adding its own title beside the custom
        // durec_title view.
        titleBar.setTitle("");

        setSupportActionBar(titleBar);
        TextView titleView = (TextView) titleBar.findViewById(R.id.durec_title);
        titleView.setText(R.string.durec_about_protocol);
        View leftIcon = titleBar.findViewById(R.id.durec_back);
        leftIcon.setOnClickListener(new ProtocolBackClickListener(this));
    }

    private void initWebView() {
        protocolWebView = (WebView) findViewById(R.id.durecord_protocol_webview);

        WebSettings webSettings = protocolWebView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        protocolWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        protocolWebView.setBackgroundResource(R.color.durec_background);

        // The android_asset path resolves to files packaged in the app's assets folder, so the
        // page loads without a network connection.
        String url = "file:///android_asset/help.html";
        protocolWebView.loadUrl(url);
    }
}
