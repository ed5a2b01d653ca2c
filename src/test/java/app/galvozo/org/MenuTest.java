/*
 * Robolectric tests that drive MainActivity through its page bridge, bottom tabs, side menu rows,
 * grid menu and database adapter, then read back menu texts, sheet states, loaded URLs and started
 * intents. Most tests build a fresh activity with Screens.main and act on it only through Screens
 * helpers and the activity's bindings. The login test relies on HostShadows.WebViewShadow keeping
 * the last javascript: URL in lastScript instead of loading it. The tabs test turns on the static
 * Config.NAV3_ENABLED and NAV4_ENABLED flags and resets them to false in a finally block, so a
 * failed assertion cannot leave them on for other tests in the same process. The last test swaps
 * the adapter's database for one whose cursor factory records every cursor it makes.
 */
package app.galvozo.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Login state, bottom bar and sheets, side menu, share, grid menu, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Side menu entries in on-screen order, as Screens.texts collects them from vmenuContainer;
     * tests index this list, so position 0 is the top row.
     */
    private static List<String> menu(MainActivity activity) {
        return Screens.texts(activity.binding.vmenuContainer);
    }

    /**
     * Grid titles read from the activity's items list rather than from rendered views, so this
     * works whether or not the grid is visible.
     */
    private static List<String> grid(MainActivity activity) {
        return activity.items.stream().map(GridMenuItem::getTitle).collect(Collectors.toList());
    }

    @Test
    public void theLoginStateSwitchesTheMenusEntries() {
        MainActivity activity = Screens.main();
        WebView view = activity.binding.browserview;
        MainActivity.WebAppInterface page = (MainActivity.WebAppInterface) Screens.web(activity).getJavascriptInterface("dhirapp");
        // Robolectric runs no page script, so the shadow's lastScript is the only evidence that
        // finishing a load injects a call to dhirapp.updatestatus(false).
        Screens.web(activity).getWebViewClient().onPageFinished(view, "https://webapp.example/");
        assertTrue(HostShadows.WebViewShadow.lastScript.contains("dhirapp.updatestatus(false)"));

        // Status false is expected to give the logged-in layout: Log Out at the top of the side
        // menu, Log Out at grid index 1, and no Join us, Log In or Register.
        page.updatestatus(false);
        assertEquals("Log Out", menu(activity).get(0));
        assertFalse(menu(activity).contains("Join us"));
        assertEquals("Log Out", grid(activity).get(1));
        assertFalse(grid(activity).contains("Log In") || grid(activity).contains("Register"));

        // Calling with true twice checks that the logged-out entries are added once, not once per
        // call: Join us must appear exactly once.
        page.updatestatus(true);
        page.updatestatus(true);
        assertEquals("Join us", menu(activity).get(0));
        assertEquals(1, Collections.frequency(menu(activity), "Join us"));
        assertFalse(menu(activity).contains("Log Out"));
        assertEquals(List.of("home", "Log In", "Register", "Single"), grid(activity).subList(0, 4));

        // On the login page status true must not offer Join us, Log In or Register, since the user
        // is already there.
        view.loadUrl("https://webapp.example/login");
        Screens.web(activity).getWebViewClient().onPageFinished(view, "https://webapp.example/login");
        assertFalse(menu(activity).contains("Join us"));
        page.updatestatus(true);
        assertFalse(menu(activity).contains("Join us"));
        assertFalse(grid(activity).contains("Log In") || grid(activity).contains("Register"));

        page.updatestatus(false);
        assertEquals("Log Out", grid(activity).get(1));
        // Only loadUrl runs here, with no onPageFinished, so the loggedout=1 page must already
        // hide both sets of entries from the URL alone.
        view.loadUrl("https://webapp.example/login?loggedout=1");
        page.updatestatus(true);
        assertFalse(menu(activity).contains("Log Out") || menu(activity).contains("Join us"));
        assertFalse(grid(activity).contains("Log Out") || grid(activity).contains("Log In"));
    }

    @Test
    public void tabsLoadAndHighlightAndOpenOneSheetAtATime() {
        MainActivity activity = Screens.main();
        BottomSheetBehavior<?> menu = activity.bottomsheetbehavior;
        BottomSheetBehavior<?> notifications = activity.notifbottomsheetbehavior;

        // With the page on /single, a progress update must leave the home tab unhighlighted.
        activity.binding.browserview.loadUrl("https://webapp.example/single");
        Screens.web(activity).getWebChromeClient().onProgressChanged(activity.binding.browserview, 50);
        assertFalse(activity.binding.dhirmenu.getItemAt(0).isActive());
        // Tapping tab 0 loads the site root, and the tab is highlighted only once a progress
        // update for that page arrives.
        Screens.tapTab(activity, 0);
        assertEquals("https://webapp.example/", Screens.web(activity).getLastLoadedUrl());
        Screens.web(activity).getWebChromeClient().onProgressChanged(activity.binding.browserview, 50);
        assertTrue(activity.binding.dhirmenu.getItemAt(0).isActive());

        // At most one sheet is open: tab 1 expands notifications, tab 2 hides them and expands the
        // menu, tab 1 collapses the menu again, and a second tap on tab 1 hides notifications.
        Screens.tapTab(activity, 1);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, notifications.getState());
        assertTrue(activity.binding.dhirmenu.getItemAt(1).isActive());
        Screens.tapTab(activity, 2);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, notifications.getState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, menu.getState());
        Screens.tapTab(activity, 1);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, menu.getState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, notifications.getState());
        Screens.tapTab(activity, 1);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, notifications.getState());

        Screens.tapTab(activity, 2);
        // A touch down at (5, 5) while the menu sheet is expanded should collapse it once queued
        // work has run through Screens.idle.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Screens.idle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, menu.getState());

        // A new activity is built after the flags change, so its tab setup sees them on; with them
        // on, tabs 1 and 2 load pages instead of opening sheets.
        Config.NAV3_ENABLED = Config.NAV4_ENABLED = true;
        try {
            MainActivity tabs = Screens.main();
            for (int tab : new int[]{1, 2}) {
                Screens.tapTab(tabs, tab);
                Screens.web(tabs).getWebChromeClient().onProgressChanged(tabs.binding.browserview, 50);
                for (int i = 0; i < 3; i++) {
                    // After each tap and progress update exactly the tapped tab among the first
                    // three is active; for tab 2 that means false, false, true.
                    assertEquals(i == tab, tabs.binding.dhirmenu.getItemAt(i).isActive());
                }
            }
        } finally {
            Config.NAV3_ENABLED = Config.NAV4_ENABLED = false;
        }
    }

    @Test
    public void backClosesASheetThenGoesBackThenAsksToExit() {
        MainActivity activity = Screens.main();
        Screens.tapTab(activity, 1);
        // With the notifications sheet open and history available, a single back press is expected
        // to leave the sheet hidden and to call goBack exactly once.
        Screens.web(activity).setCanGoBack(true);
        activity.onBackPressed();
        Screens.idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.notifbottomsheetbehavior.getState());
        assertEquals(1, Screens.web(activity).getGoBackInvocations());

        // With no history left, back shows an exit confirmation, and its positive button finishes
        // the activity.
        Screens.web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(Screens.dialog().contains("Exit Galvozo"));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sideMenuRowsOpenTheirPages() {
        MainActivity activity = Screens.main();
        // Logged out, the menu starts with Join us, Home, Single, and Sign up stays hidden until
        // Join us is tapped.
        assertEquals(List.of("Join us", "Home", "Single"), menu(activity).subList(0, 3));
        assertTrue(menu(activity).containsAll(List.of("How to play", "Share Galvozo", "Rate Galvozo",
                "Share current page", "Open in browser", "add bookmark")));
        assertFalse(menu(activity).contains("Sign up"));
        Screens.tapRow(activity, "Join us");
        assertTrue(menu(activity).containsAll(List.of("Log In", "Sign up")));

        // The menu sheet is expanded first so the test can see that a row tap collapses it.
        Screens.tapTab(activity, 2);
        Screens.tapRow(activity, "Single");
        assertEquals("https://webapp.example/single", Screens.web(activity).getLastLoadedUrl());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomsheetbehavior.getState());

        // Open in browser starts an ACTION_VIEW intent carrying the current page URL.
        Screens.tapRow(activity, "Open in browser");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://webapp.example/single", browser.getDataString());

        // Without activity checks the market: link is started as is. checkActivities(true) makes
        // the shadow application fail any start that no activity resolves; with only an http
        // browser registered, the market: intent has no handler and the test expects the http
        // store link instead.
        Screens.tapRow(activity, "Rate Galvozo");
        assertEquals("market://details?id=app.galvozo.org", shadowOf(activity).getNextStartedActivity().getDataString());
        ComponentName webBrowser = new ComponentName("browser.example", "browser.example.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(webBrowser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(webBrowser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.tapRow(activity, "Rate Galvozo");
        assertEquals("http://play.google.com/store/apps/details?id=app.galvozo.org",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Taps a share row, decodes the QR image in the dialog that opens, presses its share button,
     * appends the text of the ACTION_SEND intent to sent and returns the decoded text.
     */
    private static String shareDialog(MainActivity activity, String row, List<String> sent) throws Exception {
        Screens.tapRow(activity, row);
        // The latest dialog holds the QR view; its root view is kept so the share button can be
        // found in the same window.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.qrimg).getRootView();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrimg)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, the layout RGBLuminanceSource reads;
        // a 200 by 200 bitmap gives 40000 entries.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        dialog.findViewById(R.id.sharebutton).performClick();
        // The started activity is a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        sent.add(send.getStringExtra(Intent.EXTRA_TEXT));
        return decoded;
    }

    @Test
    public void shareShowsAQrCodeOfTheStoreLinkOrThePage() throws Exception {
        MainActivity activity = Screens.main();
        List<String> sent = new java.util.ArrayList<>();
        // The QR code must hold exactly the store link, while the shared text only has to contain
        // it.
        String store = "https://play.google.com/store/apps/details?id=app.galvozo.org";
        assertEquals(store, shareDialog(activity, "Share Galvozo", sent));
        assertTrue(sent.get(0).contains(store));

        activity.binding.browserview.loadUrl("https://webapp.example/jodi");
        // For the current page both the QR code and the shared text are the bare URL; sent.get(1)
        // is the second share's text because sent accumulates across calls.
        assertEquals("https://webapp.example/jodi", shareDialog(activity, "Share current page", sent));
        assertEquals("https://webapp.example/jodi", sent.get(1));
    }

    @Test
    public void gridMenuTogglesAndItsItemsLoadTheirPages() {
        MainActivity activity = Screens.main();
        // Opening the grid shows menuview and swaps the button icon to ic_close;
        // getCreatedFromResId tells which drawable resource the button now shows.
        activity.binding.menuButton.performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, activity.binding.menuview.getVisibility());
        assertEquals(R.drawable.ic_close, shadowOf(activity.binding.menuButton.getDrawable()).getCreatedFromResId());

        // The test expects the item's click handler two levels above the title text view.
        View single = (View) Screens.text(activity.binding.menurecyclerview, "Single").getParent().getParent();
        single.performClick();
        Screens.idle();
        assertEquals("https://webapp.example/single", Screens.web(activity).getLastLoadedUrl());
        // Choosing an item loads its page, hides the grid and restores the hamburger icon.
        assertEquals(View.GONE, activity.binding.menuview.getVisibility());
        assertEquals(R.drawable.ic_menu_hamburger, shadowOf(activity.binding.menuButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bookmarksAreListedNewestFirstAndRemovedOnALongPress() {
        MainActivity activity = Screens.main();
        WebView view = activity.binding.browserview;
        view.loadUrl("https://webapp.example/single");
        // Once the current page is bookmarked the button row reads remove bookmark.
        Screens.tapRow(activity, "add bookmark");
        assertTrue(menu(activity).contains("remove bookmark"));
        view.loadUrl("https://webapp.example/jodi");
        // A title arrives for /jodi before it is bookmarked, yet the rows below still show URLs.
        Screens.web(activity).getWebChromeClient().onReceivedTitle(view, "Jodi");
        Screens.tapRow(activity, "add bookmark");

        List<String> rows = menu(activity);
        int button = rows.indexOf("remove bookmark");
        // Bookmark rows follow the button row, newest first: /jodi was added after /single, so it
        // comes first.
        assertEquals(List.of("https://webapp.example/jodi", "https://webapp.example/single"), rows.subList(button + 1, rows.size()));
        // The first child of the row that holds the URL text is its icon view, which must have a
        // drawable.
        ImageView icon = (ImageView) ((android.view.ViewGroup) Screens.text(activity.binding.vmenuContainer,
                "https://webapp.example/single").getParent()).getChildAt(0);
        assertNotNull(icon.getDrawable());

        Screens.tapRow(activity, "https://webapp.example/single");
        assertEquals("https://webapp.example/single", Screens.page(activity));
        ((View) Screens.text(activity.binding.vmenuContainer, "https://webapp.example/jodi").getParent()).performLongClick();
        // A long press asks for confirmation; confirming removes /jodi, and the button still reads
        // remove bookmark because the current page, /single, is still bookmarked.
        assertTrue(Screens.dialog().contains("Remove bookmark?"));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(menu(activity).contains("https://webapp.example/jodi"));
        assertTrue(menu(activity).contains("remove bookmark"));
    }

    @Test
    public void settingAndBookmarkLookupsCloseTheirCursors() {
        AppDataBaseAdapter adapter = new AppDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        List<Cursor> cursors = new ArrayList<>();
        // Reopens the adapter's database file with a cursor factory that records each cursor, so
        // the test can count them and check that each one was closed.
        adapter.db = SQLiteDatabase.openDatabase(adapter.db.getPath(), (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READWRITE);
        // A second insert for the same key wins: the lookup returns user43.
        adapter.insertSetting("notifuserid", "user42");
        adapter.insertSetting("notifuserid", "user43");
        assertEquals("user43", adapter.getSingleSetting("notifuserid"));
        // Inserting the same bookmark twice must not break the title lookup.
        adapter.insertBookmark("https://webapp.example/single", "Single", null);
        adapter.insertBookmark("https://webapp.example/single", "Single", null);
        assertEquals("Single", adapter.getSingleBookmark("https://webapp.example/single"));
        // Two setting inserts, one setting lookup, two bookmark inserts and one bookmark lookup
        // give 2 + 1 + 2 + 1 = 6, so each of these calls is expected to open exactly one cursor
        // and close it.
        assertEquals(6, cursors.size());
        assertTrue(cursors.stream().allMatch(Cursor::isClosed));
    }
}
