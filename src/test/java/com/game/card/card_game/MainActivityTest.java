/*
 * Checks that the launcher resolves this app to MainActivity, and that its start button opens
 * EasyActivity and finishes the home screen.
 */
package com.game.card.card_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherHomeButtonOpensGame() {
        // setPackage limits resolution to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), home.activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performClick returns true only when a click handler ran, so this also shows that
        // button_start is wired.
        assertTrue(activity.findViewById(R.id.button_start).performClick());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyActivity.class.getName(), next.getComponent().getClassName());
        // The home screen finishes, so Back from the game does not return to it.
        assertTrue(activity.isFinishing());
    }
}
