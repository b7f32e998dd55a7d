package jaldaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import jaldaza.app.intro.IntroSliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    @Test
    public void firstLaunchOpensTheIntroAndLaterLaunchesTheMainScreen() {
        Activity first = Robolectric.setupActivity(Switch.class);
        assertEquals(IntroSliderActivity.class, next(first));
        assertTrue(first.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("initializedYet", false));

        assertEquals(MainActivity.class, next(Robolectric.setupActivity(Switch.class)));
    }
}
