/*
 * Tests the checks MainActivity makes on start: the privacy-policy dialog, the launch-counting
 * trial, and the server's reply about validity and versions, then AsyncRetrive's requests on their
 * own. The static block sends every https request in the JVM to a handler that answers from reply,
 * so each test sets reply and the Config switches before Screens.main, and restore clears them
 * after it. The @Before executor runs AsyncTask work on the calling thread, so a check that
 * MainActivity starts has posted its result by the time Screens.main idles the looper.
 */
package app.galvozo.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.Config;
import app.galvozo.org.verifier.AsyncRetrive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/** Privacy policy, trial, validity check. */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {

    /** What the validity server answers; null: it can't be reached, as from these machines. */
    static volatile String reply;

    static {
        // Plays the validity server for this JVM: https://appauth.example answers with the reply,
        // every other https host is unknown.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            // URL.setURLStreamHandlerFactory throws an Error if it is called a second time in a
            // JVM, so the handler is installed once, when the class loads. Returning null for
            // other protocols leaves them to the default handlers.
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Read once into a local, so changing reply later affects only connections opened
                // after that.
                String body = reply;
                // A null reply and any other host both fail as an unreachable server does.
                if (body == null || !"appauth.example".equals(url.getHost())) {
                    throw new UnknownHostException(url.getHost());
                }
                // connect and disconnect do nothing, and every request gets status 200 with the
                // reply as UTF-8 bytes. getOutputStream keeps URLConnection's default, which
                // throws, so no request body can be written here.
                return new HttpURLConnection(url) {
                    public void connect() {}
                    public void disconnect() {}
                    public boolean usingProxy() { return false; }
                    public int getResponseCode() { return 200; }
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    @Before
    public void runRequestsInTurn() {
        // Runnable::run makes each AsyncTask do its background work inside execute(), on the
        // calling thread, so the direct execute().get() calls below need no worker thread. Results
        // still pass through the main looper, which Screens.idle runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void restore() {
        reply = null;
        Config.POLICY = false;
        Config.TRIAL = false;
    }

    @Test
    public void thePolicyIsAskedUntilAcceptedAndDeclineCloses() throws Exception {
        Config.POLICY = true;
        MainActivity activity = Screens.main();
        assertTrue(Screens.dialog().contains("Privacy Policy"));
        WebView policy = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_webview);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(policy).getLastLoadedUrl());
        assertTrue(new String(activity.getAssets().open("privacy_policy.html").readAllBytes()).contains("Privacy Policy"));
        // Returning true means the dialog's WebView does not load the outside link itself; the
        // next line expects an activity viewing that link to be started instead.
        assertTrue(shadowOf(policy).getWebViewClient().shouldOverrideUrlLoading(policy, "https://other.example/terms"));
        assertEquals("https://other.example/terms", shadowOf(activity).getNextStartedActivity().getDataString());
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        // An unchanged count of shown dialogs across a second launch proves that the policy is not
        // asked again once accepted. The side-menu row still opens it, and declining there
        // finishes the activity.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity again = Screens.main();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        Screens.tapRow(again, "Privacy Policy");
        assertTrue(Screens.dialog().contains("Privacy Policy"));
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
    }

    @Test
    public void theTrialCountsLaunchesAndShowsTheExpiredPageAfterTwenty() {
        Config.TRIAL = true;
        MainActivity first = Screens.main();
        // The first launch stores a count of 1, and the toast shows 19 left, so the limit is 20:
        // remaining = 20 - count.
        assertEquals("Trial remaining: 19 times", ShadowToast.getTextOfLatestToast());
        assertEquals("1", first.getSetting("launchcount"));

        // A stored count of 19 makes the next launch the 20th, with 20 - 20 = 0 left, and the
        // homepage still loads.
        first.setSetting("launchcount", "19");
        MainActivity last = Screens.main();
        assertEquals("Trial remaining: 0 times", ShadowToast.getTextOfLatestToast());
        assertEquals("https://webapp.example/", Screens.web(last).getLastLoadedUrl());

        // The 21st launch is past the limit, so the expired page loads instead of the homepage.
        MainActivity expired = Screens.main();
        assertEquals("trial expired. App launched 21 times", ShadowToast.getTextOfLatestToast());
        assertEquals("https://developer.example/convert-your-website-into-responsive-app", Screens.web(expired).getLastLoadedUrl());
    }

    @Test
    public void anInvalidAppIsClosed() {
        reply = "{\"validity\":false,\"invalidityuri\":\"https://webapp.example/closed\"}";
        MainActivity activity = Screens.main();
        assertEquals("App is no longer valid", ShadowToast.getTextOfLatestToast());
        assertEquals("https://webapp.example/closed", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMinimumVersionAboveThisOneForcesTheUpdate() {
        reply = "{\"validity\":true,\"minimumversion\":\"1.0.1\",\"lastversion\":\"1.2.0\",\"releasenote\":\"fixes\"}";
        MainActivity activity = Screens.main();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.dialog().contains("Update your app"));
        // The forced update can't be dismissed, and only one dialog is shown even though the reply
        // also names a newer lastversion.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=app.galvozo.org", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMinimumVersionThatThisOneMeetsLetsTheAppGoOn() {
        // Raising the installed versionName to 1.2.0 meets the minimumversion of 1.1.0, so no
        // dialog appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("app.galvozo.org").versionName = "1.2.0";
        reply = "{\"validity\":true,\"minimumversion\":\"1.1.0\"}";
        MainActivity activity = Screens.main();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndNoReplyLetsTheAppGoOn() {
        reply = "{\"validity\":true,\"lastversion\":\"1.2.0\",\"releasenote\":\"fixes\"}";
        MainActivity offered = Screens.main();
        assertTrue(Screens.dialog().contains("Version 1.2.0 is available"));
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertFalse(offered.isFinishing());

        // With a null reply the handler throws UnknownHostException; the test expects no new
        // dialog and the app to keep running.
        reply = null;
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity offline = Screens.main();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void theRequestGetsAndPostsAndGivesNothingOnFailure() throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler echoes "method rawQuery
        // body" and answers 500 when the query contains fail, else 200.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null || !exchange.getRequestURI().getQuery().contains("fail") ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The GET expectation shows the parameters after this "?". The raw query keeps %20
        // encoded, and the empty body leaves a trailing space.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/check?";
        try {
            assertEquals("GET a=1&b=x%20y ", new AsyncRetrive(new String[]{url, "GET", "a=1&b=x%20y"}).execute().get());
            // The POST leaves the query after "?" empty, since getRawQuery gives "" there, not
            // null. It sends the parameters as the body, hence the two spaces in "POST  a=1".
            assertEquals("POST  a=1", new AsyncRetrive(new String[]{url, "POST", "a=1"}).execute().get());
            assertEquals("", new AsyncRetrive(new String[]{url, "GET", "fail=1"}).execute().get());
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, the request fails to connect and again gives an empty
        // string.
        assertEquals("", new AsyncRetrive(new String[]{url, "GET", "a=1"}).execute().get());
    }
}
