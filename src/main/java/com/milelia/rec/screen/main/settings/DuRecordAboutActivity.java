/*
 * About screen. onCreate inflates the layout, then sets up the toolbar, then fills in the views;
 * both setup steps look views up in that layout, so they must follow setContentView. The toolbar
 * shows a fixed title and a back icon that finishes the activity. The body shows the installed
 * version name and an underlined protocol link that opens DuRecordProtocolActivity. The activity
 * is its own click handler and tells the link apart by identity.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.milelia.rec.screen.BaseActivity;
import com.screenrecorderpro.recscreennorootfree.R;

public class DuRecordAboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView appNameView;

    private TextView versionView;

    private TextView protocolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_about_activity);
        checkActivityAlias();
        initViews();
    }

    @Override
    public String getActivityAlias() {
        return "关于我们页";
    }

    private void checkActivityAlias() {
        Toolbar titleBar = (Toolbar) findViewById(R.id.durecord_about_title_bar);

        // An empty toolbar title keeps the support action bar from showing a title of its own; the
        // visible title comes from the durec_title view inside the toolbar.
        titleBar.setTitle("");

        setSupportActionBar(titleBar);
        TextView titleView = (TextView) titleBar.findViewById(R.id.durec_title);
        titleView.setText(R.string.durec_menu_about);
        View leftIcon = titleBar.findViewById(R.id.durec_back);
        leftIcon.setOnClickListener(new AboutBackClickListener(this));
    }

    private void initViews() {
        appNameView = (TextView) findViewById(R.id.durecord_about_app_name);

        versionView = (TextView) findViewById(R.id.durecord_about_version);
        versionView.setText(getAppVersion(this));

        protocolView = (TextView) findViewById(R.id.durecord_about_protocol);
        // setFlags replaces every existing paint flag with the underline flag alone, so any flag
        // previously set on this paint is cleared.
        protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the protocol link is registered with this listener, so any other view reaching here
        // is ignored.
        if (v == protocolView) {
            Intent intent = new Intent();
            intent.setClass(this, DuRecordProtocolActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns the installed package's version name. If the package lookup throws, it returns the
     * empty string it started with.
     */
    private static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            String packname = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packname, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
