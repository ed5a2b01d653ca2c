/*
 * Robolectric tests for the push path: MyFirebaseMessagingService is started with c2dm intents or
 * handed a RemoteMessage, rows are read back through AppDataBaseAdapter, and posted notifications
 * through the shadow NotificationManager. Other tests cover the notification list in MainActivity
 * and NotiflistAdapter, topic subscription through the page bridge, and the permission request and
 * channel made at start. setUp opens a fresh adapter and empties the topic set held by
 * FirebaseMessaging.getInstance(), which lives for the whole process. Tests insert rows directly
 * and then compare them with the badge, cards and intents the app produces.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Push received, notification list, topics, permissions and channel. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Posted notifications and channels are read from this manager through its shadow.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private AppDataBaseAdapter db;
    /**
     * The live set inside FirebaseMessaging, so later subscribe and unsubscribe calls show up in
     * it directly.
     */
    private Set<String> topics;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // Each test opens its own adapter on the application context and reads the same rows the
        // app writes.
        db = new AppDataBaseAdapter(app).open();
        // The messaging stand-in is one for the whole process; each test starts with no topic.
        Field field = FirebaseMessaging.class.getDeclaredField("topics");
        // setAccessible lets the reflective read succeed whatever the field's declared access.
        field.setAccessible(true);
        topics = (Set<String>) field.get(FirebaseMessaging.getInstance());
        topics.clear();
    }

    private static String badge(MainActivity activity) {
        // The unread count is shown as text on tab 1's badge, so tests compare strings such as
        // "1".
        return activity.binding.dhirmenu.getItemAt(1).item_badge.getText().toString();
    }

    @Test
    public void aPushFromTheMessagingHostIsStoredShownAndCounted() throws Exception {
        MainActivity activity = Screens.main();
        // The c2dm RECEIVE action with gcm.notification.* extras is the form the messaging library
        // turns into a RemoteMessage with a notification part; url travels as a data entry.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "Result")
                .putExtra("gcm.notification.body", "Out now")
                .putExtra("url", "https://webapp.example/jodi");
        ServiceController<MyFirebaseMessagingService> service =
                Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // Work posted to the main looper must run before the row, badge and notification are
        // checked.
        Screens.idle();

        List<DhirNotification> rows = db.getAllNotifications();
        assertEquals(1, rows.size());
        assertEquals("Result", rows.get(0).getTitle());
        assertEquals("Out now", rows.get(0).getBody());
        assertFalse(rows.get(0).getRead());
        assertEquals("1", badge(activity));

        // The tap intent reopens MainActivity with action deeplink, the stored row id as
        // notificationid and the page link as burl.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("promo_notices", shown.getChannelId());
        assertEquals("Result", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(rows.get(0).getId(), tap.getStringExtra("notificationid"));
        assertEquals("deeplink", tap.getAction());
        assertEquals("https://webapp.example/jodi", tap.getStringExtra("burl"));

        // startCommand reuses the intent given to buildService, so this delivers the same push
        // again; the test expects no second row and no change to the badge.
        service.startCommand(0, 2);
        Screens.idle();
        assertEquals(1, db.getAllNotifications().size());
        assertEquals("1", badge(activity));

        // An 8 by 8 PNG in the cache directory is referenced by a file: URI as the notification
        // image.
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "Draw");
        message.putString("gcm.notification.body", "Tonight");
        message.putString("gcm.notification.image", "file:" + picture.getPath());
        service.get().onMessageReceived(new RemoteMessage(message));
        assertEquals("Draw", db.getAllNotifications().get(0).getTitle());
        // The notification id is the row id parsed as an int, so the newest row's id finds the
        // posted notification.
        Notification withPicture = shadowOf(manager).getNotification(Integer.parseInt(db.getAllNotifications().get(0).getId()));
        assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE));
        Intent plainTap = shadowOf(withPicture.contentIntent).getSavedIntent();
        // With no url in the message, the tap intent carries neither the deeplink action nor burl.
        assertNull(plainTap.getAction());
        assertNull(plainTap.getStringExtra("burl"));
    }

    @Test
    public void aDataOnlyPushKeepsItsTextAndATokenStoresNothing() {
        // A data-only push uses plain title and body keys, and the test expects them to fill the
        // stored row as well.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Result").putExtra("body", "Out now").putExtra("url", "https://webapp.example/jodi");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1");
        // A NEW_TOKEN intent delivers only a token, so the totals must stay at one row and one
        // notification.
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);

        List<DhirNotification> rows = db.getAllNotifications();
        assertEquals(1, rows.size());
        assertEquals("Result", rows.get(0).getTitle());
        assertEquals("Out now", rows.get(0).getBody());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theListShowsNewestFirstAndMarksRowsRead() {
        // insertNotification returns the new row's id as a string; Plain has no link and Linked
        // has one.
        String plain = db.insertNotification("Plain", "no link", null, null);
        String linked = db.insertNotification("Linked", "with link", "https://webapp.example/single", null);
        // The activity is built after both rows exist, so its first count shows 2 unread.
        ActivityController<MainActivity> controller = Screens.mainController(null);
        MainActivity activity = controller.get();
        Screens.idle();
        assertEquals("2", badge(activity));

        Screens.tapTab(activity, 1);
        assertEquals(View.GONE, activity.binding.notificationErrorView.getVisibility());
        CardView first = (CardView) activity.binding.notifrecyclerview.getChildAt(0);
        assertEquals("Linked", Screens.texts(first).get(0));
        assertEquals("Plain", Screens.texts(activity.binding.notifrecyclerview.getChildAt(1)).get(0));
        // The first card is the newer Linked row, shown unread in 0xFFCFCFCF, while showing the
        // list already marks the link-less Plain row read.
        assertEquals(0xFFCFCFCF, first.getCardBackgroundColor().getDefaultColor());
        assertTrue(db.getSingleNotification(plain).getRead());

        first.performClick();
        // Clicking a linked card starts an activity; handing that intent back through newIntent
        // loads its link and marks the row read.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://webapp.example/single", Screens.web(activity).getLastLoadedUrl());
        assertTrue(db.getSingleNotification(linked).getRead());

        db.insertNotification("Later", "unread", "https://webapp.example/jodi", null);
        // Only the new row is unread now, so a refresh gives 1; confirming mark all read then
        // brings the badge to 0.
        activity.refreshNotificationCount();
        assertEquals("1", badge(activity));
        activity.binding.clearAllNotificationButton.performClick();
        assertTrue(Screens.dialog().contains("Mark all notifications as read"));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", badge(activity));
    }

    @Test
    public void aRowsFadeMarksThatRowReadAfterItsViewIsReused() {
        MainActivity activity = Screens.main();
        List<DhirNotification> rows = new ArrayList<>();
        for (String url : Arrays.asList(null, "https://webapp.example/single", "https://webapp.example/jodi")) {
            rows.add(db.getSingleNotification(db.insertNotification("Row", "text", url, null)));
        }
        // One row shows at a time; it is scrolled off and its view bound to a later row before
        // its fade ends.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item view cache a scrolled-off view goes straight to the recycled pool and is
        // rebound to the next row.
        list.setItemViewCacheSize(0);
        list.setAdapter(new NotiflistAdapter(activity, rows));
        // A height of 10 px fits one row, so each scroll below binds the single view to positions
        // 0, 1 and 2 in turn.
        activity.addContentView(list, new ViewGroup.LayoutParams(480, 10));
        for (int position = 0; position < 3; position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 10);
        }
        // Running queued work lets the fades finish; row 0 has no link and must be read, row 2 has
        // one and must stay unread even though the reused view last showed it.
        Screens.idle();
        assertTrue(rows.get(0).getRead());
        assertFalse(rows.get(2).getRead());
    }

    @Test
    public void anEmptyListShowsItsEmptyView() {
        MainActivity activity = Screens.main();
        Screens.tapTab(activity, 1);
        // With no rows the error view shows and the list has no children.
        assertEquals(View.VISIBLE, activity.binding.notificationErrorView.getVisibility());
        assertEquals(0, activity.binding.notifrecyclerview.getChildCount());
    }

    @Test
    public void topicsAreSubscribedAtStartAndByThePage() {
        MainActivity activity = Screens.main();
        // Starting the activity subscribes to the package name and to all.
        assertTrue(topics.containsAll(List.of("app.galvozo.org", "all")));
        MainActivity.WebAppInterface page = (MainActivity.WebAppInterface) Screens.web(activity).getJavascriptInterface("dhirapp");

        // Once user42 is subscribed and stored, a second id is ignored: user43 never reaches the
        // topics or the setting.
        page.subscribeForNotif("user42");
        Screens.idle();
        page.subscribeForNotif("user43");
        Screens.idle();
        assertTrue(topics.contains("user42"));
        assertFalse(topics.contains("user43"));
        assertEquals("user42", activity.getSetting("notifuserid"));

        // Unsubscribing drops the stored id's topic and clears the notifuserid setting.
        page.unsubscribeForNotif();
        Screens.idle();
        assertFalse(topics.contains("user42"));
        assertNull(activity.getSetting("notifuserid"));

        // A name with spaces and punctuation is neither subscribed nor stored.
        page.subscribeForNotif("not a topic!");
        Screens.idle();
        assertNull(activity.getSetting("notifuserid"));
        assertFalse(topics.contains("not a topic!"));
    }

    @Test
    public void startAsksForNotificationsAndMakesTheChannel() {
        // A plain build, not Screens.main, must request POST_NOTIFICATIONS and create
        // promo_notices with high importance.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("promo_notices").getImportance());

        MainActivity allowed = Screens.main();
        // The activity built by Screens.main is expected to request nothing, unlike the plain
        // build above.
        assertNull(shadowOf(allowed).getLastRequestedPermission());
    }
}
