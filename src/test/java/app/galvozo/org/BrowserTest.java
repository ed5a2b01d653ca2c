/*
 * Drives MainActivity under Robolectric and checks its browser behaviour through the WebView's
 * clients and Robolectric's records of started activities, toasts, dialogs and permission
 * requests. Each test builds its own activity. Config.LOCATIONENABLED is static and one test turns
 * it on, so it is reset after every test. Deep-link intents are built with the same action and
 * extra that MyNotificationManager puts on a notification's tap.
 */
package app.galvozo.org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Main screen, in-app links, page error, deep links, file upload, downloads, location, refresh, video. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @After
    public void restore() {
        // The flag is static, so without this reset the location test would leave it on for the
        // tests that run after it in the same process.
        Config.LOCATIONENABLED = false;
    }

    @Test
    public void mainScreenLoadsTheHomepageWithProgressAndBottomBar() {
        MainActivity activity = Screens.main();
        assertEquals("https://webapp.example/", Screens.web(activity).getLastLoadedUrl());
        // The first three bottom-bar items are checked by position, so their order is part of what
        // is tested.
        for (int i = 0; i < 3; i++) {
            assertEquals(List.of("home", "notification", "menu").get(i), activity.binding.dhirmenu.getItemAt(i).item_tv.getText().toString());
        }

        WebChromeClient chrome = Screens.web(activity).getWebChromeClient();
        // Progress below 100 shows the bar with that value; 100 hides it with GONE, so it takes no
        // space.
        chrome.onProgressChanged(activity.binding.browserview, 40);
        assertEquals(View.VISIBLE, activity.binding.progressBar2.getVisibility());
        assertEquals(40, activity.binding.progressBar2.getProgress());
        chrome.onProgressChanged(activity.binding.browserview, 100);
        assertEquals(View.GONE, activity.binding.progressBar2.getVisibility());
    }

    @Test
    public void theSitesLinksStayInTheAppAndOthersOpenOutside() {
        MainActivity activity = Screens.main();
        WebViewClient client = Screens.web(activity).getWebViewClient();
        WebView view = activity.binding.browserview;
        // Links on the site's host, on its subdomains and on the listed sign-in and payment hosts
        // return false. The WebView then loads them itself and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://webapp.example/single"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://m.webapp.example/jodi"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://accounts.google.com/signin"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.paypal.com/checkoutnow?token=EC-7XY12"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://checkout.stripe.com/c/pay/cs_a1"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any other link is taken over: it opens through an ACTION_VIEW intent with the same url,
        // and a toast says so.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://other.example/", external.getDataString());
        assertEquals("opening external link", ShadowToast.getTextOfLatestToast());

        // Hosts that only contain or start with an allowed name, or that end in one without a dot
        // before it, still go outside. So the match is on whole host names and domain endings, not
        // on substrings.
        for (String out : List.of("https://notwebapp.example/", "https://webapp.example.evil.test/",
                "https://notpaypal.com/", "https://paypal-login.test/")) {
            assertTrue(client.shouldOverrideUrlLoading(view, out));
            assertEquals(out, shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // This error page is consumed: the call returns true yet starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(view,
                "https://m.facebook.com/oauth/error/?error_code=PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A link that no installed app opens is dropped.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an unresolvable intent throw, so a true return here
        // shows the failure is caught inside the client.
        assertTrue(client.shouldOverrideUrlLoading(view, "otherapp://open/42"));
    }

    @Test
    public void aPageErrorShowsUntilACleanLoad() {
        MainActivity activity = Screens.main();
        WebViewClient client = Screens.web(activity).getWebViewClient();
        WebView view = activity.binding.browserview;
        String url = "https://webapp.example/";

        // The error arrives between start and finish, as with a real failed load, and the error
        // layout is checked after the finish.
        client.onPageStarted(view, url, null);
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(view, url);
        assertEquals(View.VISIBLE, activity.binding.errorlayout.getVisibility());
        // The text joins the error code and the description as "error <code>. <description>".
        assertEquals("error -2. net::ERR_NAME_NOT_RESOLVED", activity.binding.errortext.getText().toString());

        Screens.text(activity.binding.errorlayout, "Try again").performClick();
        // The retry button reloads the WebView once.
        assertEquals(1, Screens.web(activity).getReloadInvocations());
        client.onPageStarted(view, url, null);
        // A start and finish with no error between them hides the layout again.
        client.onPageFinished(view, url);
        assertEquals(View.GONE, activity.binding.errorlayout.getVisibility());
    }

    @Test
    public void deepLinksToTheSiteLoadInTheAppAndOthersGoOutside() {
        // A link given without a scheme is loaded with https added.
        MainActivity activity = Screens.mainController(deeplink("webapp.example/jodi")).get();
        assertEquals("https://webapp.example/jodi", Screens.web(activity).getLastLoadedUrl());

        MainActivity other = Screens.mainController(deeplink("https://other.example/x")).get();
        // An off-site deep link opens outside, while the app still loads its homepage.
        assertEquals("https://other.example/x", shadowOf(other).getNextStartedActivity().getDataString());
        assertEquals("https://webapp.example/", Screens.web(other).getLastLoadedUrl());

        AppDataBaseAdapter db = new AppDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        // insertNotification returns the new row's id as a string, the same form a notification
        // tap puts in notificationid.
        String id = db.insertNotification("Result", "out now", "https://webapp.example/single", null);
        var controller = Screens.mainController(null);
        // newIntent reaches the activity that is already running, which loads the link and marks
        // that stored notification read.
        controller.newIntent(deeplink("https://webapp.example/single").putExtra("notificationid", id));
        assertEquals("https://webapp.example/single", Screens.web(controller.get()).getLastLoadedUrl());
        assertTrue(db.getSingleNotification(id).getRead());
        controller.newIntent(deeplink("https://other.example/y"));
        assertEquals("https://other.example/y", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // The off-site link leaves the page loaded before it unchanged.
        assertEquals("https://webapp.example/single", Screens.page(controller.get()));
    }

    private static Intent deeplink(String url) {
        // The same action and burl extra that MyNotificationManager puts on a notification's tap
        // intent.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction("deeplink").putExtra("burl", url);
    }

    /** A page's file input, as the WebView hands it to the chrome client. */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        // Multiple mode with one accept type. createIntent gives null, so the intents checked
        // below do not come from this object.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void anImageInputUsesThePickerAndHandsThePageReadableFiles() throws Exception {
        MainActivity activity = Screens.main();
        List<Uri[]> received = new ArrayList<>();
        Screens.web(activity).getWebChromeClient().onShowFileChooser(activity.binding.browserview, received::add, accepting("image/*"));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // An image input starts a separate picker activity for result, with request code 100,
        // rather than the system chooser.
        assertEquals(100, picker.requestCode);

        Activity pickerActivity = Robolectric.buildActivity(StartApp.activityClass(picker.intent), picker.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(pickerActivity).getNextStartedActivityForResult();
        // The picker wraps its own request in a chooser. The inner intent asks for the page's
        // accept type and allows several files.
        Intent asked = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", asked.getType());
        assertTrue(asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Uri photo = Uri.parse("content://gallery.example/photo/1");
        shadowOf(pickerActivity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("photo".getBytes()));
        shadowOf(pickerActivity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Robolectric delivers no result between activities, so the picker's result code and
        // intent are handed to the main activity by hand.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(pickerActivity).getResultCode(), shadowOf(pickerActivity).getResultIntent());

        Uri file = received.get(0)[0];
        // The page gets a file uri, not the content uri, and the file holds the picked stream's
        // bytes, so the content has been copied into a readable file.
        assertEquals("file", file.getScheme());
        assertEquals("photo", new String(Files.readAllBytes(new File(file.getPath()).toPath())));
    }

    @Test
    public void otherInputsUseTheSystemChooserAndACancelGivesTheEarlierResult() {
        MainActivity activity = Screens.main();
        WebChromeClient chrome = Screens.web(activity).getWebChromeClient();
        List<Uri[]> received = new ArrayList<>();

        chrome.onShowFileChooser(activity.binding.browserview, received::add, accepting("application/pdf"));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Non-image types go through the system chooser with request code 624, and its inner
        // intent asks for the accept type.
        assertEquals(624, chooser.requestCode);
        assertEquals("application/pdf", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri doc = Uri.parse("content://docs/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(doc));
        // A single picked uri comes back as the data and is passed on as a one-element array.
        assertArrayEquals(new Uri[]{doc}, received.get(0));

        // An empty accept type still opens the chooser. Several picked files arrive as ClipData
        // and are handed over in their clip order.
        chrome.onShowFileChooser(activity.binding.browserview, received::add, accepting(""));
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.parse("content://docs/2")));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://docs/3")));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertEquals(2, received.get(1).length);
        assertEquals("content://docs/3", received.get(1)[1].toString());

        chrome.onShowFileChooser(activity.binding.browserview, received::add, accepting("text/plain"));
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancel still calls the page's callback, passing null instead of leaving it unanswered.
        assertNull(received.get(2));
    }

    @Test
    public void downloadsOpenOutsideAndPullDownReloads() throws Exception {
        MainActivity activity = Screens.main();
        // A download is handed to another app through an ACTION_VIEW intent for its url, not
        // fetched by the app.
        Screens.web(activity).getDownloadListener().onDownloadStart("https://webapp.example/chart.pdf", "", "", "application/pdf", 10);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://webapp.example/chart.pdf", download.getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        // With no app for a magnet link and checkActivities on, the call must not throw.
        Screens.web(activity).getDownloadListener().onDownloadStart("magnet:?xt=urn:btih:c12fe1", "", "", "application/x-bittorrent", 10);

        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection to
        // fire a pull-to-refresh without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.binding.swiperefreshlayout)).onRefresh();
        // The pull reloads the WebView once.
        assertEquals(1, Screens.web(activity).getReloadInvocations());
    }

    @Test
    public void aPageAskingForLocationIsAnsweredAfterThePermission() {
        Config.LOCATIONENABLED = true;
        MainActivity activity = Screens.main();
        // With location on, a dialog asking to grant permission shows as soon as the main screen
        // starts.
        assertTrue(Screens.dialog().contains("Grant permission"));

        List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        Screens.web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://webapp.example", callback);
        // A page's location prompt makes the activity request coarse location first.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result comes back with request code 2 and only fine location granted. That alone
        // answers the page once, with allow true.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true), answers);
    }

    @Test
    public void aFullScreenVideoFillsTheWindowInLandscapeAndIsRestored() {
        MainActivity activity = Screens.main();
        WebChromeClient chrome = Screens.web(activity).getWebChromeClient();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View video = new FrameLayout(activity);
        boolean[] hidden = {false};

        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The video view covers the whole window because it is added to the decor view at full
        // width, and the screen turns to landscape, following the sensor.
        assertEquals(decor, video.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // A default poster is supplied, so the WebView has an image to show before a video plays.
        assertNotNull(chrome.getDefaultVideoPoster());

        chrome.onHideCustomView();
        // Hiding removes the view, calls the WebView's hide callback and hands the orientation
        // back to the system.
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
