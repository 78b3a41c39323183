package com.milelia.rec.screen;

import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        @Override
        public String getPageName() {
            return "page";
        }
    }

    @Test
    public void removedPageDetachesAndDropsItsChildManager() {
        WelcomeActivity host = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Page page = new Page();
        fm.beginTransaction().add(page, "page").commitNow();
        // Creates the child manager, so there is one for removal to drop.
        page.getChildFragmentManager();
        page.setUserVisibleHint(true);

        // commitNow() removes the page synchronously, so the field can be checked right after.
        fm.beginTransaction().remove(page).commitNow();

        // Reads the support library's private field by name.
        assertNull(ReflectionHelpers.getField(page, "mChildFragmentManager"));
    }
}
