/*
 * Checks the home screen right after a start with no image: MainFragment current, pick-a-photo
 * button shown, bottom button bar gone, app name as title.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pellania.blurimage.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnTheHomeScreen() throws Exception {
        MainActivity activity = TestSupport.start(null);
        assertTrue(TestSupport.current(activity) instanceof MainFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_buttons).getVisibility());
        // getTitle gives a CharSequence, so it is made a String before comparing.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
    }
}
