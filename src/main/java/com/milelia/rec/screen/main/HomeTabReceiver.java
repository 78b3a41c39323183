/*
 * Handles the change_home_tab local broadcast by moving the owning HomeActivity's pager to the
 * "key_tab" page, passing any value other than -1 through without clamping.
 */
package com.milelia.rec.screen.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeTabReceiver extends BroadcastReceiver{

    final HomeActivity activity;
    HomeTabReceiver(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.milelia.rec.screen.action.change_home_tab".equals(intent.getAction())){
            int tab = intent.getIntExtra("key_tab", -1);
            // -1 is the default for a missing extra, so a broadcast without it changes nothing.
            if (tab != -1 && activity.viewPager != null){
                activity.viewPager.setCurrentItem(tab);
            }
        }
    }
}
