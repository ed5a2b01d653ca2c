/*
 * Walks the entry screens in turn under Robolectric. SplashActivity routes launcher, link and push
 * intents; OnboardActivity shows its pages while the launch limit allows; and MainActivity loads
 * the homepage. Each step builds the next activity from the intent the previous one started, read
 * back through its shadow. restore puts ONBOARDINGLIMIT back to 0 after every test, the value
 * under which the launcher test expects onboarding to pass straight through.
 */
package app.galvozo.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.Config;

/** Start, splash routing, onboarding. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void restore() {
        Config.ONBOARDINGLIMIT = 0;
    }

    /**
     * Builds the splash, expects its image to be set, then idles the main looper so the splash's
     * posted work runs. Only after that is the splash expected to be finishing and to have started
     * the next screen.
     */
    private static Intent splashNext(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ImageView image = splash.findViewById(R.id.splashimage);
        assertNotNull(image.getDrawable());
        Screens.idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherShowsSplashThenOnboardingThenHomepage() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent next = splashNext(launcher);
        assertEquals(OnboardActivity.class.getName(), next.getComponent().getClassName());

        // With ONBOARDINGLIMIT at 0, the onboarding screen starts MainActivity and finishes during
        // setup, with no page shown.
        Activity onboard = Robolectric.buildActivity(OnboardActivity.class, next).setup().get();
        Intent main = shadowOf(onboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(onboard.isFinishing());

        MainActivity activity = Screens.mainController(main).get();
        assertEquals("https://webapp.example/", Screens.web(activity).getLastLoadedUrl());
        assertEquals(33, activity.getApplicationInfo().targetSdkVersion);
    }

    @Test
    public void splashHandsALinkToMainActivity() {
        // A viewed link and a push-style url extra both reach MainActivity with the action
        // deeplink and the address in the burl extra.
        Intent viewed = splashNext(new Intent(Intent.ACTION_VIEW, Uri.parse("https://webapp.example/jodi")));
        assertEquals(MainActivity.class.getName(), viewed.getComponent().getClassName());
        assertEquals("deeplink", viewed.getAction());
        assertEquals("https://webapp.example/jodi", viewed.getStringExtra("burl"));

        Intent pushed = splashNext(new Intent().putExtra("url", "https://webapp.example/single"));
        assertEquals("deeplink", pushed.getAction());
        assertEquals("https://webapp.example/single", pushed.getStringExtra("burl"));
    }

    @Test
    public void onboardingShowsItsPagesOnTheFirstLaunchesOnly() {
        // A limit of 2 means the first two launches show onboarding and the third skips it.
        Config.ONBOARDINGLIMIT = 2;

        OnboardActivity first = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        Screens.idle();
        LinearLayout container = first.binding.onboardcontainer;
        // The container's children by index: 0 is a control that goes straight to MainActivity, 1
        // is the pager and 2 is the indicator. The indicator's middle child holds one dot per
        // page, and its outer children hold the controls that step back and forward.
        ViewPager pager = (ViewPager) container.getChildAt(1);
        ViewGroup indicator = (ViewGroup) container.getChildAt(2);
        ViewGroup dots = (ViewGroup) indicator.getChildAt(1);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(8, dots.getChildCount());
        assertTrue(Screens.texts(pager).contains("Unlock Your phone"));

        ((ViewGroup) indicator.getChildAt(2)).getChildAt(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        ((ViewGroup) indicator.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        dots.getChildAt(7).performClick();
        Screens.idle();
        assertEquals(7, pager.getCurrentItem());

        // The "let's go" text on the last page opens MainActivity and finishes onboarding.
        Screens.text(pager, "let's go").performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        OnboardActivity second = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        assertFalse(second.isFinishing());
        // On the second launch, tapping the first child leaves at once, and by then the onboarding
        // preference is true.
        second.binding.onboardcontainer.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
        assertTrue(second.getSharedPreferences("firstlaunch", Context.MODE_PRIVATE).getBoolean("onboarding", false));

        // The third launch forwards during setup and leaves the container empty, so no page is
        // built.
        OnboardActivity third = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        assertTrue(third.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, third.binding.onboardcontainer.getChildCount());
    }
}
