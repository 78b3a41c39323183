/*
 * Hosts a four-page ViewPager of local videos, pictures, tools and settings, bound to a tab bar.
 * It picks the first page from the "tab" extra of the launching intent. Later page changes arrive
 * through onNewIntent or a local broadcast that HomeTabReceiver applies straight to viewPager.
 * onActivityResult routes picker results by request code to picture composition, editing or video
 * trimming.
 */
package com.milelia.rec.screen.main;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.storage.VideoActions;
import com.milelia.rec.screen.main.picture.PictureCompositionActivity;
import com.milelia.rec.screen.main.picture.PictureEditActivity;
import com.milelia.rec.screen.main.picture.PictureListFragment;
import com.milelia.rec.screen.main.picture.ToolsFragment;
import com.milelia.rec.screen.main.videos.LocalVideosFragment;
import com.milelia.rec.screen.ui.DuTabLayout;
import com.screenrecorderpro.recscreennorootfree.R;
import com.zig.ZigActivityHook;
import com.zig.ZikZak;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity{

    ViewPager viewPager;

    /**
     * Created with the activity and held for its whole life, so onDestroy can unregister the same
     * instance that onCreate registered.
     */
    private BroadcastReceiver tabReceiver = new HomeTabReceiver(this);
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        ZikZak.init(this);
        ZigActivityHook.attach(this);
        setContentView(R.layout.durec_home_layout);
        initTabs();

        // Runs after initTabs has set the raw extra, so the clamped value wins: with tab=2,
        // initTabs first shows the tools page, then this call moves back to page 0; it does
        // nothing if viewPager is still null.
        selectTabFromIntent(getIntent());

        checkActivityAlias();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void checkActivityAlias() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.milelia.rec.screen.action.change_home_tab");
        // Uses the in-process LocalBroadcastManager, so only broadcasts sent through it inside
        // this app reach HomeTabReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);
    }

    private void selectTabFromIntent(Intent intent) {
        if (intent != null && viewPager != null){
            int index = intent.getIntExtra("tab", 0);
            // Only pages 0 and 3 are accepted; any other value, including 1 or 2, becomes 0, and a
            // missing extra also reads as 0.
            if (index != 0 && index != 3) {
                index = 0;
            }
            viewPager.setCurrentItem(index);
        }
    }

    
    private void initTabs() {
        viewPager = (ViewPager) findViewById(R.id.durec_view_pager);
        DuTabLayout tabLayout = (DuTabLayout) findViewById(R.id.durec_home_tab_bar);
        
        // Insertion order fixes each page's position, which the icon calls below and every tab
        // index in intents and broadcasts rely on.
        List fragList = new ArrayList();
        
        fragList.add(Fragment.instantiate(this, LocalVideosFragment.class.getName()));
        fragList.add(Fragment.instantiate(this, PictureListFragment.class.getName()));
        fragList.add(Fragment.instantiate(this, ToolsFragment.class.getName()));
        fragList.add(Fragment.instantiate(this, com.milelia.rec.screen.main.settings.SettingsFragment.class.getName()));

        HomePagerAdapter adapter = new HomePagerAdapter(this, getSupportFragmentManager(), fragList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setIcon(R.drawable.durec_local_video_icon_selector);
        tabLayout.getTabAt(1).setIcon(R.drawable.durec_picture_list_icon_selector);
        tabLayout.getTabAt(2).setIcon(R.drawable.durec_picture_tools_icon_selector);
        // Assumes setupWithViewPager made one tab per adapter page, so four tabs must exist for
        // these four calls.
        tabLayout.getTabAt(3).setIcon(R.drawable.durec_setting_btn_selector);

        Intent intent = getIntent();
        if (null != intent){
            int selDefIndex = 0;
            int selIndex = intent.getIntExtra("tab", selDefIndex);
            viewPager.setCurrentItem(selIndex);
        }
    }
    
     

    @Override
    public String getActivityAlias() {
        return "HomeActivity";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when startWithTab targets a running instance, because SINGLE_TOP hands the new
        // intent to it instead of creating a second activity.
        selectTabFromIntent(intent);
    }

    public static void startWithTab(Context context, int index){
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP with SINGLE_TOP
        // reuses an existing HomeActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab", index);
        try {
            // FLAG_UPDATE_CURRENT on request code 2 replaces the extras of a matching pending
            // intent, so the latest index is sent; a cancelled intent is only logged.
            PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the LocalBroadcastManager singleton from keeping the receiver, and
        // through it this activity, after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; each branch reads paths from "SELECTED_PHOTOS" and
        // ignores a null or empty list.
        if (resultCode == RESULT_OK){
            if (requestCode == 2){
                // picture composition
                if (data != null){
                    ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photoList != null && photoList.size() > 0){
                        PictureCompositionActivity.start(this, photoList, null);
                    }
                }
            } else if (requestCode == 0 || requestCode == 1){
                // picture editing: request 0 opens function 1, request 1 opens function 2
                if (data != null){
                    ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photoList != null && photoList.size() > 0){
                        // Only the first selected path goes to the editor, even if several were
                        // returned.
                        int func = 0;
                        if (requestCode == 0){
                            func = 1;
                        }else if(requestCode == 1){
                            func = 2;
                        }
                        Intent intent = new Intent(this, PictureEditActivity.class);
                        intent.putExtra("function", func);
                        intent.putExtra("path", photoList.get(0));
                        startActivity(intent);
                    }
                }
            }else if (requestCode == 3){
                // video trimming
                if (data != null){
                    ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photoList != null && photoList.size() > 0){
                        // Only the first path is trimmed, and the analytics event is logged only
                        // when a path was present.
                        VideoActions.trimVideo(this, photoList.get(0));
                        AnalyticsReporter.getInstance().logEvent("local_details",
                                "trim_enter", "tool");
                    }
                }
            }
        }
        
    }
}
