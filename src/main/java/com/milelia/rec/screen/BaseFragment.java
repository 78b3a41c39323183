/*
 * Base fragment that times how long a page is visible, driven by the user-visible hint. A visible
 * hint logs the page name and stamps a start time. A hidden hint logs the elapsed milliseconds and
 * clears the stamp. On detach, it clears the support Fragment's child fragment manager field by
 * reflection.
 */
package com.milelia.rec.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
    /**
     * A value of -1 means no page session is open.
     */
    private long pageStartTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the child fragment manager field through reflection
        try {
            // If the field is missing or inaccessible, the exception is wrapped in a
            // RuntimeException, so onDetach throws.
            Field childFragmentManager = Fragment.class.
                    getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public abstract String getPageName();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reportPageStart();
        } else {
            reportPageEnd();
        }
    }

    protected void reportPageStart() {
        AnalyticsReporter.getInstance().logEvent(getPageName());
        pageStartTime = System.currentTimeMillis();
    }

    protected void reportPageEnd() {
        // Example: visible at 2000 and hidden at 7000 logs 5000. A second hide, or a hide before
        // any show, logs nothing.
        if (pageStartTime != -1) {
            final long duration = System.currentTimeMillis() - pageStartTime;
            AnalyticsReporter.getInstance().logTimedEvent(getPageName(), "持续时间", duration);
            pageStartTime = -1;
        }
    }
}
