/*
 * Runs a website inside the custom DhirView as the app's main screen, around which it builds a
 * bottom navigation bar, a slide-up menu sheet, a toggled grid menu and, when Config.NOTIF_ENABLED
 * is set, a notification sheet fed from the local database. onCreate sets everything up in a fixed
 * order: preferences and the privacy dialog, the database adapter, the trial counter, both sheets,
 * the browser listener and JavaScript bridge, the nav items, the first URL (from a deep link or
 * the homepage), both menus, bookmarks, topic subscriptions and the notification channel. After
 * each page finishes, injected script calls back into WebAppInterface.updatestatus, which swaps
 * the login and logout entries in both menus. Bookmarks, settings and notifications all go through
 * the one AppDataBaseAdapter opened in onCreate. onResume and onPause register and unregister the
 * receiver that keeps the notification badge current.
 */
package app.galvozo.org;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.Config;
import app.Utils;
import app.galvozo.org.databinding.ActivityMainBinding;
import app.galvozo.org.nav.DhirHMenu;
import app.galvozo.org.nav.DhirVMenu;
import app.galvozo.org.verifier.verify;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.glxn.qrgen.android.QRCode;

public class MainActivity extends AppCompatActivity {
    /**
     * View binding inflated in onCreate. Besides the root, it supplies the notification sheet,
     * both overlays, both recycler views and the grid menu toggle button.
     */
    ActivityMainBinding binding;



    /**
     * In this class the "preference" file holds only the firstlaunch flag, which the privacy
     * dialog buttons write through speditor.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;

    /**
     * Compared against URL hosts in isBaseHost, so it must hold a bare host name without a scheme
     * or path for deep links to match.
     */
    public String baseurl= Config.BASEURL;
    /**
     * May be swapped for a different page in onCreate when the trial has run out, which happens
     * before the first loadUrl uses it.
     */
    public String homepage=Config.HOMEPAGE;


    private RelativeLayout errorlayout;
    private TextView errtext;
    private DhirView browser;
    private DhirHMenu dhirHMenu;
    /**
     * Active and inactive tint colours for the nav items, resolved once in onCreate before any
     * item is added.
     */
    private int accentcolor;
    private int paleblack;
    private DhirVMenu v_menu;
    private DhirHMenu.DhirItem navitem_1;
    private DhirHMenu.DhirItem navitem_2;
    private DhirHMenu.DhirItem navitem_3;
    private DhirHMenu.DhirItem navitem_4;
    /**
     * Set only when Config.NOTIF_ENABLED is on, which is why refreshNotifications and
     * refreshNotificationCount check the same flag before touching it.
     */
    private DhirHMenu.DhirItem navitem_notif;

    /**
     * Behaviour of the notification sheet. Its closed state is STATE_HIDDEN, whereas the menu
     * sheet closes to STATE_COLLAPSED, and the touch, back and toggle handlers depend on that
     * difference.
     */
    public BottomSheetBehavior notifbottomsheetbehavior;


    private DhirHMenu.DhirItem navitem_menu;
    private DhirVMenu.ParentMenu button_addbm;
    private DhirVMenu.ParentMenu joinusbutton;
    private DhirVMenu.ParentMenu logoutbutton;
    private LinearLayoutCompat bottomsheet;
    /**
     * Behaviour of the menu sheet. It is never hidden: STATE_COLLAPSED counts as closed and
     * STATE_EXPANDED as open.
     */
    public BottomSheetBehavior bottomsheetbehavior;
    private String appname;
    /**
     * True only after the privacy policy has been accepted. It defaults to false, so the policy
     * dialog keeps appearing on every launch until the user accepts.
     */
    Boolean firstlaunch;
    /**
     * Number of load errors since the last onPageStarted. onPageFinished hides the error layout
     * only while it is still zero.
     */
    private int loadnum =0;
    /**
     * Persisted through the settings table under "launchcount" as a decimal string and incremented
     * once per onCreate when Config.TRIAL is on.
     */
    int launchcount = 0;
    AppDataBaseAdapter appDataBaseAdapter ;
    /**
     * Whether the browser's current URL is stored as a bookmark. refreshBookmarkList recomputes
     * it, and it decides whether the bookmark menu entry adds or removes.
     */
    boolean iffavourite = false;

    /**
     * An empty listener attached in onCreate; it is kept in a field so onDestroy can detach the
     * same instance.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener ;

    /**
     * This same list object is handed to NotiflistAdapter, so refreshNotifications clears and
     * refills it in place instead of replacing it, and the adapter sees the new rows.
     */
    public List<DhirNotification> notificationlist= new ArrayList<>();
    public NotiflistAdapter notiflistadapter;

    /**
     * Created as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity is started. The grant result is not acted on.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                } else {
                }
            });

    /**
     * Fallback favicon for bookmarks. addBookmark overwrites it with the last real favicon it saw,
     * so a later page without a favicon reuses that site's icon rather than the drawable.
     */
    Bitmap favbit;
    /**
     * Backing list of the grid menu, shared with gridmenuadapter. updatestatus inserts login at
     * index 1 and register at index 2, or logout at index 1, so they always follow the home item
     * at index 0.
     */
    List<GridMenuItem> items = new ArrayList<>();
    /**
     * Kept as fields so updatestatus can remove and re-insert these exact objects; List.remove and
     * contains match them by reference unless GridMenuItem overrides equals.
     */
    private GridMenuItem gridloginbutton;
    private GridMenuItem gridregisterbutton;
    private GridMenuItem gridlogoutbutton;
    private GridMenuAdapter gridmenuadapter;

    /**
     * Forwards every activity result to the browser so DhirView can handle results of activities
     * it started itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        browser.onActivityResult(requestCode, resultCode, intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Built with this activity as its only argument; the instance is not kept in a field.
        verify verifier =new verify(MainActivity.this);
        sharedPreferences=getSharedPreferences("preference", Context.MODE_PRIVATE);
        speditor=sharedPreferences.edit();
        // Reads the acceptance flag with a default of false, so a fresh install always sees the
        // privacy dialog when Config.POLICY is on.
        firstlaunch=sharedPreferences.getBoolean("firstlaunch",false);

        //showing privacy policy
        if(!firstlaunch && Config.POLICY){
            showPrivacyPolicy();
        }
        appname=getResources().getString(R.string.app_name);
        errorlayout=findViewById(R.id.errorlayout);
        errtext=findViewById(R.id.errortext);
        // Below Android M the theme-less Resources.getColor(int) is used; from M on
        // ResourcesCompat resolves the same colours with a null theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            accentcolor = getResources().getColor(R.color.colorAccent);
            paleblack=getResources().getColor(R.color.pale_black);
        } else {
            accentcolor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
            paleblack = ResourcesCompat.getColor(getResources(), R.color.pale_black, null);
        }
        appDataBaseAdapter=new AppDataBaseAdapter(this);
        // Must run before any getSetting or setSetting call, including the trial counter just
        // below, because both read and write through this adapter.
        appDataBaseAdapter = appDataBaseAdapter.open();
        // Counts launches while Config.TRIAL is on. With no stored value the count becomes 1; a
        // stored "5" becomes 6 and shows "Trial remaining: 14 times". Launch 20 shows 0 remaining,
        // and launch 21 onward switches the homepage.
        if(Config.TRIAL){
            if(getSetting("launchcount")!=null){
                launchcount=Integer.parseInt(getSetting("launchcount"));
                launchcount+=1;
                setSetting("launchcount", ""+launchcount);
            }
            else{
                launchcount+=1;
                setSetting("launchcount", ""+launchcount);
            }
            final int trial_limit=20;
            if(launchcount<=trial_limit){
                tst("Trial remaining: "+(trial_limit-launchcount)+" times",1);
            }
            else{
                // Replaces homepage before its first use further down, so once the trial has
                // expired, a launch without a deep link opens this page instead.
                homepage="https://developer.example/convert-your-website-into-responsive-app";
                tst("trial expired. App launched "+launchcount+" times",1);
            }
        }

        //setting menu panel sliding at bottom
        bottomsheet=findViewById(R.id.bottomsheet);
        // The menu sheet's callback drives both the hamburger item's highlight and the fade of the
        // menu overlay.
        bottomsheetbehavior= BottomSheetBehavior.from(bottomsheet);
        bottomsheetbehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bttmsheet, int newState) {
                // The item stays highlighted in every state except collapsed, including while the
                // sheet is being dragged or is settling.
                navitem_menu.setActive(newState != BottomSheetBehavior.STATE_COLLAPSED);
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the overlay fades
                // in as the menu opens.
                binding.menuoverlay.setAlpha(slideOffset);
                Log.d("logevent", "onSlide: menu slide offset : "+slideOffset);
            }
        });

        notifbottomsheetbehavior=BottomSheetBehavior.from(binding.notifsheet);
        // The sheet starts hidden even when notifications are disabled, so without the flag it
        // never appears at all.
        notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if(Config.NOTIF_ENABLED) {
            // Gives the sheet a rounded background of 10dp and a fully rounded grey drag handle.
            binding.notifsheet.setBackground(new DhirVMenu.RoundCornersDrawable(Color.parseColor("#f1f1f1"), Utils.getDp(this,10), 0));
            binding.notificationDragicon.setBackground(new DhirVMenu.RoundCornersDrawable(Color.GRAY,100,0));
            notifbottomsheetbehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bttmsheet, int newState) {
                    // Any state other than hidden (dragging, settling or expanded) highlights the
                    // item and reloads the list, so one open gesture can trigger several
                    // refreshes.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        navitem_notif.setActive(false);
                    }
                    else{
                        navitem_notif.setActive(true);
                        refreshNotifications();
                    }
                }
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // For a hideable sheet, slideOffset is -1 when hidden and 0 when collapsed, so
                    // 1+slideOffset maps hidden to alpha 0 and collapsed to alpha 1.
                    binding.notifoverlay.setAlpha(1+slideOffset);
                    Log.d("logevent", "onSlide: notification slide offset : "+slideOffset);
                }
            });
        }


        //creating and setting browser
        browser=binding.browserview;
        // Opens the WebView icon database in the app's private "icons" directory; addBookmark
        // later reads page icons through browser.getFavicon.
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
        // Default bookmark icon, used until a page supplies a favicon.
        favbit=BitmapFactory.decodeResource(getBaseContext().getResources(),
                R.drawable.ic_notification);

        browser.setDhirViewListener(new DhirView.DhirViewListener() {
            @Override
            public void onPageAppeared(String url) {
                Log.d("logevent", url);
                // Recomputes whether the new page is bookmarked so the bookmark menu entry shows
                // the correct title and icon.
                refreshBookmarkList();
            }
            @Override
            public void onPageProgressed(WebView view, int prog) {
                try {
                    // navitem_1 to navitem_4 stay null when their Config flag is off, so each is
                    // checked, and getUrl can be null. The catch absorbs a null URL so a progress
                    // update never crashes.
                    if (navitem_1 != null) navitem_1.setActive(view.getUrl().equalsIgnoreCase(Config.NAV1_PATH));
                    // Unlike item 1, which needs an exact case-insensitive match, items 2 to 4
                    // light up whenever the URL contains their path anywhere.
                    if (navitem_2 != null) navitem_2.setActive(view.getUrl().contains(Config.NAV2_PATH));
                    if (navitem_3 != null) navitem_3.setActive(view.getUrl().contains(Config.NAV3_PATH));
                    if (navitem_4 != null) navitem_4.setActive(view.getUrl().contains(Config.NAV4_PATH));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(WebView view, int errcode, String desc, String failurl) {
                // Shows the error panel with the code and description. The counter increment keeps
                // onPageFinished from hiding the panel again for this load.
                errorlayout.setVisibility(View.VISIBLE);
                errtext.setText("error "+errcode + ". " + desc);
                loadnum++;
            }
            @Override
            public void onPageStarted(WebView view, String url, @Nullable Bitmap favicon) {
                // Resets the error count at the start of every load, so an error from an earlier
                // page does not keep the panel visible.
                loadnum=0;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the error panel only when this load produced no error; otherwise it stays
                // up until the tryagain button reloads.
                if (loadnum == 0) {
                    errorlayout.setVisibility(View.GONE);
                }
                // The "Join us" entry is placed at the top of the vertical menu on every page
                // except the site's login and registration pages, where it is removed.
                if (!(url.contains("https://webapp.example/login")) && !(url.contains("https://webapp.example/registration"))) {
                    v_menu.addParentAt(joinusbutton, 0);
                    Log.d("logevent", "onPageFinished: doesn't contain login");
                } else {
                    v_menu.removeParent(joinusbutton);
                    Log.d("logevent", "onPageFinished: contains login");
                }
                // Each group of statements is wrapped in the shared jstry pieces. The first group
                // reports login state through the "dhirapp" interface, passing false when the page
                // has an element with class logout. The later groups hide the site's header, menu,
                // footer, referral and app-download blocks.
                browser.loadUrl(  app.Constants.jsprefix+app.Constants.jstrybeginning
                        +
                        "if( document.getElementsByClassName(\"logout\")[0].innerHTML != null  ){dhirapp.updatestatus(false);}"
                        +app.Constants.jstrymiddle+"dhirapp.updatestatus(true);"+app.Constants.jstryend+
                        app.Constants.jstrybeginning+"document.getElementsByClassName(\"gold-top-hed\")[0].style.display='none';"
                +"document.getElementsByClassName(\"gold-menu-area\")[0].style.display='none';"
                        +"document.getElementsByClassName(\"gold-footer\")[0].style.display='none';"
                        +"document.getElementsByClassName(\"reffer-area\")[0].style.display='none';"
                +app.Constants.jstrymiddle+app.Constants.jstryend
                        +app.Constants.jstrybeginning+
                        "document.getElementsByClassName(\"dwapp\")[0].style.display='none';"+
                        app.Constants.jstrymiddle
                        +app.Constants.jstryend

                        +app.Constants.jssuffix);
                Log.d("logevent", "onPageFinished: "+url);
            }
        });


        // The progress bar, allowed domains, location flag and JavaScript interface are all
        // configured before setup() is called.
        browser.setProgressbar(findViewById(R.id.progressBar2));
        browser.setAllowedDomains(Config.ALLOWED_DOMAINS);
        browser.setLocationEnabled(Config.LOCATIONENABLED);
        // The name "dhirapp" must match the object the injected script in onPageFinished calls.
        browser.addJavascriptInterface(new WebAppInterface(this), "dhirapp");
        browser.setup();

        //adding bottom navigation menu
        dhirHMenu=findViewById(R.id.dhirmenu);
        // Each optional item is added only when its Config flag is on, and it appears in the bar
        // in the order it is added here.
        if (Config.NAV1_ENABLED) {
            navitem_1 = dhirHMenu.addItem(Config.NAV1_LABEL, Config.NAV1_RES, Config.NAV1_RES, paleblack, accentcolor)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            browser.loadUrl(Config.NAV1_PATH);
                        }
                    });
        }
        if (Config.NAV2_ENABLED) {

            navitem_2 = dhirHMenu.addItem(Config.NAV2_LABEL, Config.NAV2_RES, Config.NAV2_RES, paleblack, accentcolor)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            browser.loadUrl(Config.NAV2_PATH);
                        }
                    });
        }
        if (Config.NAV3_ENABLED) {
            navitem_3 = dhirHMenu.addItem(Config.NAV3_LABEL, Config.NAV3_RES, Config.NAV3_RES, paleblack, accentcolor)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            browser.loadUrl(Config.NAV3_PATH);
                        }
                    });
        }
        if (Config.NAV4_ENABLED) {
            navitem_4 = dhirHMenu.addItem(Config.NAV4_LABEL, Config.NAV4_RES, Config.NAV4_RES, paleblack, accentcolor)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            browser.loadUrl(Config.NAV4_PATH);
                        }
                    });
        }

        if (Config.NOTIF_ENABLED) {
            navitem_notif = dhirHMenu.addItem(Config.NOTIF_LABEL, Config.NOTIF_RES, Config.NOTIF_RES, paleblack, accentcolor)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the menu sheet is open while the notification sheet is hidden,
                            // the menu is collapsed first so the two sheets do not stack. Then the
                            // notification sheet toggles: expanded goes to hidden, and any other
                            // state goes to expanded.
                            if(bottomsheetbehavior.getState()==BottomSheetBehavior.STATE_EXPANDED
                            && notifbottomsheetbehavior.getState()==BottomSheetBehavior.STATE_HIDDEN){
                                bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                            if(notifbottomsheetbehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                                notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                            }
                            else{
                                notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                    });

            //notification initialization
            binding.notifrecyclerview.setLayoutManager(new LinearLayoutManager(this));
            // The adapter holds notificationlist itself, which refreshNotifications later refills
            // in place.
            notiflistadapter = new NotiflistAdapter(MainActivity.this, notificationlist);
            binding.notifrecyclerview.setAdapter(notiflistadapter);
            // Puts the unread count on the badge at startup, before the sheet has ever been
            // opened.
            refreshNotificationCount();

            binding.clearAllNotificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Mark all notifications as read")
                            .setMessage("Do you want to mark all notifications as read?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marks every stored notification as read, then updates the
                                    // badge and reloads the list so both show the change.
                                    appDataBaseAdapter.readAllNotifications();
                                    refreshNotificationCount();
                                    refreshNotifications();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }
            });
        }

        // The hamburger item is always added last, after whichever optional items are enabled. If
        // the notification sheet is open over a collapsed menu, the notification sheet is hidden
        // before the menu toggles.
        navitem_menu = dhirHMenu.addItem("menu", R.drawable.ic_menu_hamburger, R.drawable.ic_menu_hamburger,   paleblack, accentcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(notifbottomsheetbehavior.getState()==BottomSheetBehavior.STATE_EXPANDED
                        && bottomsheetbehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                    notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                if(bottomsheetbehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){

                    bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                else{
                    bottomsheetbehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

            }

        });

        // A launch from a tapped notification carries its id, and that row is marked read before
        // the badge is first counted.
        if ((getIntent().getStringExtra("notificationid")) != null) {
            appDataBaseAdapter.readNotification(getIntent().getStringExtra("notificationid"));
        }


        if("deeplink".equals(getIntent().getAction())){
            String burl= getIntent().getStringExtra("burl");
            if (isBaseHost(burl)) {
                if(!burl.contains(":")) {
                    browser.loadUrl("https://" + burl);
                }
                else{browser.loadUrl(burl);}
            }
            else{
                String eurl = burl;
                if(!burl.contains(":")) {
                    eurl = "https://" + burl;
                }
                Intent i= new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(eurl));
                startActivity(i);
                browser.loadUrl(homepage);
            }
        }
        else {

            browser.loadUrl(homepage);
        }


        //for menu
        items.add(new GridMenuItem("home", R.drawable.ic_home_filled, visit("https://webapp.example/")));

        gridloginbutton=new GridMenuItem("Log In", R.drawable.ic_person, visit("https://webapp.example/login"));
        gridregisterbutton=new GridMenuItem("Register", R.drawable.ic_person, visit("https://webapp.example/registration"));
        gridlogoutbutton=new GridMenuItem("Log Out", R.drawable.ic_logout, visit("https://webapp.example/front/logout"));

        items.add(gridloginbutton);
        items.add(gridregisterbutton);
        items.add(gridlogoutbutton);
        items.add(new GridMenuItem("Single", R.drawable.ic_single, visit("https://webapp.example/single")));
        items.add(new GridMenuItem("Jodi", R.drawable.ic_jodi_chart, visit("https://webapp.example/jodi")));
        items.add(new GridMenuItem("Single Patti", R.drawable.ic_single, visit("https://webapp.example/single-patti")));
        items.add(new GridMenuItem("Double Patti", R.drawable.ic_double, visit("https://webapp.example/double-patti")));
        items.add(new GridMenuItem("Tripple Patti", R.drawable.ic_tripple, visit("https://webapp.example/tripple-patti")));
        items.add(new GridMenuItem("Jodi Chart", R.drawable.ic_jodi_chart, visit("https://webapp.example/jodi-chart-list")));
        items.add(new GridMenuItem("Panel Chart", R.drawable.ic_chart, visit("https://webapp.example/panel-chart-list")));
        items.add(new GridMenuItem("Expert Forum", R.drawable.ic_forum, visit("https://webapp.example/front/forum")));
        items.add(new GridMenuItem("How to play", R.drawable.ic_help, visit("https://webapp.example/how-to-play-matka")));

        // Two columns, filled vertically, with items of differing heights.
        RecyclerView.LayoutManager layoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.menurecyclerview.setLayoutManager(layoutManager);
        gridmenuadapter=new GridMenuAdapter(MainActivity.this, items);
        binding.menurecyclerview.setAdapter(gridmenuadapter);

        binding.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the grid overlay between GONE and VISIBLE; updateMenuIcon then shows
                // either the hamburger or the close icon to match.
                binding.menuview.setVisibility(binding.menuview.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                updateMenuIcon();
            }
        });
        // Entries appear in the order they are added, apart from addParentAt calls. "Join us"
        // carries two child links for logging in and signing up.
        v_menu= new DhirVMenu(this, binding.vmenuContainer);
        joinusbutton=v_menu.addParent("Join us", R.drawable.ic_person)
                .addChild("Log In", R.drawable.ic_person, visit("https://webapp.example/login"))
                .addChild("Sign up", R.drawable.ic_add_box, visit("https://webapp.example/registration"));
        // The logout entry is built apart from the menu and is not added here; updatestatus
        // inserts it at the top once the page reports a logged-in user.
        logoutbutton=new DhirVMenu.ParentMenu("Log Out", R.drawable.ic_logout);
        logoutbutton.setAccentcolor(Color.parseColor("#6e6d6d"));
        logoutbutton.setAction(visit("https://webapp.example/front/logout"));
        v_menu.addParent("Home", R.drawable.ic_home_filled, visit("https://webapp.example/"));
        v_menu.addParent("Single", R.drawable.ic_single, visit("https://webapp.example/single"));
        v_menu.addParent("Jodi", R.drawable.ic_join, visit("https://webapp.example/jodi"));
        v_menu.addParent("Single Patti", R.drawable.ic_single, visit("https://webapp.example/single-patti"));
        v_menu.addParent("Double Patti", R.drawable.ic_double, visit("https://webapp.example/double-patti"));
        v_menu.addParent("Tripple Patti", R.drawable.ic_tripple, visit("https://webapp.example/tripple-patti"));
        v_menu.addParent("Half Sangam", R.drawable.ic_star_half, visit("https://webapp.example/half-sangam"));
        v_menu.addParent("Full Sangam", R.drawable.ic_star_full, visit("https://webapp.example/full-sangam"));
        v_menu.addParent("Jodi Chart", R.drawable.ic_jodi_chart, visit("https://webapp.example/jodi-chart-list"));
        v_menu.addParent("Panel Chart", R.drawable.ic_chart, visit("https://webapp.example/panel-chart-list"));
        v_menu.addParent("Expert Forum", R.drawable.ic_forum, visit("https://webapp.example/front/forum"));
        v_menu.addParent("How to play", R.drawable.ic_help, visit("https://webapp.example/how-to-play-matka"));
        // Shows a QR code of the app's store listing in a dialog. Its share button sends a text
        // message containing the same link through the system chooser.
        v_menu.addParent("Share "+appname, R.drawable.ic_share).setAction(new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                Bitmap myBitmap = QRCode.from("https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName()).bitmap();

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                View shareview = getLayoutInflater().inflate(R.layout.qr_layout, null);
                ImageView qrimg = shareview.findViewById(R.id.qrimg);
                final Button sharebutton = shareview.findViewById(R.id.sharebutton);
                qrimg.setImageBitmap(myBitmap);
                builder.setView(shareview);
                final AlertDialog dialog = builder.create();
                dialog.show();
                sharebutton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String sAux;
                        try {
                            sAux = "\nHey, I'm using this app." + appname + " is awesome. Give it a try.\n\n";
                            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName() + " \n\n";
                            Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, appname).putExtra(Intent.EXTRA_TEXT, sAux);
                            startActivity(Intent.createChooser(i, "choose one"));
                        } catch (Exception e) {
                        }
                    }
                });

            }
        });
        // Opens the store app through the market scheme. If no activity handles that scheme, it
        // falls back to the store's web page.
        v_menu.addParent("Rate "+appname, R.drawable.ic_rate).setAction(new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop on, so older versions get
                // just NO_HISTORY and MULTIPLE_TASK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                } else {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
                }
            }
        });

        v_menu.addParent("Share current page", R.drawable.ic_share).setAction(new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                // Uses getOriginalUrl, the URL first requested for the current page before any
                // redirect, for both the QR code and the shared text.
                Bitmap urlmyBitmap = QRCode.from(browser.getOriginalUrl()).bitmap();

                AlertDialog.Builder urlbuilder = new AlertDialog.Builder(MainActivity.this);
                View urlshareview = getLayoutInflater().inflate(R.layout.qr_layout, null);
                ImageView urlqrimg = urlshareview.findViewById(R.id.qrimg);
                final Button urlsharebutton = urlshareview.findViewById(R.id.sharebutton);
                urlqrimg.setImageBitmap(urlmyBitmap);
                urlbuilder.setView(urlshareview);
                final AlertDialog dialog = urlbuilder.create();
                dialog.show();

                urlsharebutton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, appname);
                            i.putExtra(Intent.EXTRA_TEXT, browser.getOriginalUrl());
                            startActivity(Intent.createChooser(i, "choose one"));
                        } catch (Exception e) {
                        }
                    }
                });

            }
        });

        v_menu.addParent("Open in browser", R.drawable.ic_open_in_browser).setAction(new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                // Hands the current URL to whatever app handles ACTION_VIEW, normally an external
                // browser.
                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(browser.getUrl())));
            }
        });

        if(Config.POLICY) {
            v_menu.addParent("Privacy Policy", R.drawable.ic_lock).setAction(new DhirVMenu.ClickAction() {
                @Override
                public void click() {
                    showPrivacyPolicy();
                }
            });
        }
        // Adds or removes depending on iffavourite. Removal uses the browser's current URL, the
        // same key addBookmark stores.
        button_addbm=v_menu.addParent("add bookmark", R.drawable.ic_bookmark_border, new DhirVMenu.ClickAction() {
            @Override
            public void click() {
                if(iffavourite){ removeBookmark(browser.getUrl()); }
                else{ addBookmark();}
            }
        });

        // The accent colour is set before init(), after every parent has been added.
        v_menu.setAccentColor(accentcolor);
        v_menu.init();

        // Must run after button_addbm and v_menu exist, because it sets that button's title and
        // fills the menu's bookmark list.
        refreshBookmarkList();
        // Asks for location permission only when DhirView has location enabled.
        if(browser.isLocationEnabled()){grantPermission();}

        registerApp();
        askNotificationPermission();

        //for notification channel. its for Android 8 notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8 and above need a channel before notifications can show. Creating a channel
            // that already exists with the same id does not duplicate it.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // On Android 8 and above, notifications need a channel. Its id must match the channel id
            // the notification sender uses.
            NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.CHANNEL_NAME, importance);
            mChannel.setDescription(Constants.CHANNEL_DESCRIPTION);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(true);
            // The first value is the delay before vibration starts, and the following values
            // alternate on and off durations in milliseconds: wait 100, vibrate 200, pause 300,
            // and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }





        globalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        };
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 on. If it is already granted, or
     * the system says a rationale should be shown, nothing is requested; otherwise the launcher
     * prompts.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {

            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);

            }
        }
    }

    /**
     * Subscribes this install to two messaging topics: one named after the package and one called
     * "all". Each is in its own try block so a failure on the first does not skip the second. The
     * outcome is only logged.
     */
    public void registerApp() {
        try{//for user
            final String sender = getPackageName();
            FirebaseMessaging.getInstance().subscribeToTopic(sender).addOnCompleteListener( new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    String msg = "subscribed successfully as:"+sender;
                    if (!task.isSuccessful()) {msg = "failed to subscribe";}
                    Log.d("logevent", msg);


                }
            });}catch (Exception e){e.printStackTrace();}
        //for all users
        try{
            final String sender = "all";
            FirebaseMessaging.getInstance().subscribeToTopic(sender).addOnCompleteListener( new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    String msg = "subscribed successfully as: all";
                    if (!task.isSuccessful()) {msg = "failed to subscribe";}
                    Log.d("logevent", msg);
                }
            });}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Builds the action shared by the menu sheet, the grid and bookmarks: it collapses the sheet,
     * loads the URL, hides the grid and resets the menu icon, so any menu choice closes both
     * menus.
     */
    public DhirVMenu.ClickAction visit(final String url){
        return  new DhirVMenu.ClickAction(){
            @Override
            public void click() {
                bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                browser.loadUrl(url);
                binding.menuview.setVisibility(View.GONE);
                updateMenuIcon();

            }
        };

    }

    private boolean isBaseHost(String url) {
        Uri uri = Uri.parse(url.contains(":") ? url : "https://" + url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String base = baseurl.toLowerCase(Locale.ROOT);
        return h.equals(base) || h.endsWith("." + base);
    }

    /**
     * The icon always reflects the grid's current visibility, so it must be called after every
     * visibility change.
     */
    private void updateMenuIcon() {
        binding.menuButton.setImageResource(binding.menuview.getVisibility() == View.GONE ? R.drawable.ic_menu_hamburger : R.drawable.ic_close);
    }

    /**
     * Builds an action that collapses the menu sheet and passes the URL to another app through
     * ACTION_VIEW, instead of loading it in the browser.
     */
    public DhirVMenu.ClickAction open(final String url){
        return  new DhirVMenu.ClickAction(){
            @Override
            public void click() {
                bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            }

        };
    }
    /**
     * Handles intents delivered to the running activity. It marks a notification read and routes
     * deep links as onCreate does, except that a non-base URL only opens externally and the
     * current page is not replaced with the homepage.
     */
    protected void onNewIntent(Intent intent) {
        if((intent.getStringExtra("notificationid")) != null){
            appDataBaseAdapter.readNotification(intent.getStringExtra("notificationid"));
        }
        if("deeplink".equals(intent.getAction())){
            String burl= intent.getStringExtra("burl");
            if (isBaseHost(burl)) {
                if(!burl.contains(":")) {
                    browser.loadUrl("https://" + burl);
                }
                else{browser.loadUrl(burl);}
            }
            else{
                String eurl = burl;
                if(!burl.contains(":")) {
                    eurl = "https://" + burl;
                }
                Intent di= new Intent(Intent.ACTION_VIEW);
                di.setData(Uri.parse(eurl));
                startActivity(di);
            }
        }
        super.onNewIntent(intent);
    }


    @Override
    public void onBackPressed() {
        // Closing an open sheet and stepping back in history both happen on the same press.
        if(bottomsheetbehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
            bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        else if(notifbottomsheetbehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
            notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if(browser.canGoBack()){browser.goBack();}
        else {
            // With no browser history left, exiting requires confirmation.
            new AlertDialog.Builder(this)
                    .setTitle("Exit "+appname)
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass directly, skipping this override, so the
                            // default back handling finishes the activity.
                            MainActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A sheet closes on the first touch outside it, not on move or up.
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            if(bottomsheetbehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                Rect outRect = new Rect();
                // Collapses the menu when a touch starts outside its visible bounds on screen.
                bottomsheet.getGlobalVisibleRect(outRect);

                if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    bottomsheetbehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
            if(notifbottomsheetbehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                Rect outRect = new Rect();
                binding.notifsheet.getGlobalVisibleRect(outRect);
                if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // The notification sheet closes to hidden rather than collapsed.
                    notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }

        }

        // The touch is always passed on, so the tap that closed a sheet still reaches the view
        // under it.
        return super.dispatchTouchEvent(event);
    }

    public void navclick(View v){
    }
    /**
     * Reloads the current page, which starts a new load and resets the error count in
     * onPageStarted.
     */
    public void tryagain(View v){
        browser.reload();
    }


    /**
     * Callers treat a null result as "no value stored"; the trial counter and both notification
     * methods depend on this.
     */
    public String getSetting(String key) {
        return appDataBaseAdapter.getSingleSetting(key);
    }

    public void setSetting(String key, String value) {
        appDataBaseAdapter.insertSetting(key, value);
    }
    /**
     * Stores the current URL and title with the favicon, or with favbit when the page has none,
     * encoded as PNG bytes; PNG ignores the quality value of 100. Any exception is swallowed, so
     * on failure there is neither a toast nor a refresh.
     */
    public void addBookmark(){
        try {
            //default icon
            Bitmap tempfavbit = browser.getFavicon();
            favbit = (tempfavbit == null) ? favbit : tempfavbit;
            //converting  bitmap to byte suitable for sqlite database
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            favbit.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] favbitdata = bos.toByteArray();
            //adding bookmark to database
            appDataBaseAdapter.insertBookmark(browser.getUrl(), browser.getTitle(), favbitdata);
            refreshBookmarkList();

            tst("Bookmark added, Long press to remove.", 1);
        }
        catch (Exception ignored){

        }
    }

    /**
     * Deletes by URL, then rebuilds the menu and the bookmark button state.
     */
    public void removeBookmark(String url){
        appDataBaseAdapter.deleteBookmark(url);
        refreshBookmarkList();
    }


    /**
     * Recomputes iffavourite for the current URL, updates the bookmark button, then rebuilds every
     * bookmark entry from the BOOKMARKS table and hands the new list to the menu.
     */
    public void refreshBookmarkList() {

        try {
            // A failed lookup leaves iffavourite at its previous value.
            iffavourite = appDataBaseAdapter.getSingleBookmark(browser.getUrl()) != null;
        }
        catch (Exception ignored){

        }

        //changing button to add favourite or remove favourite
        button_addbm.setTitle((iffavourite) ? "remove bookmark" : "add bookmark");
        button_addbm.setIcon(Utils.resToBitmap(getBaseContext(), (iffavourite) ? R.drawable.ic_bookmark_black : R.drawable.ic_bookmark_border));

        //putting bookmark menu to the list

        SQLiteDatabase db = appDataBaseAdapter.getDatabaseInstance();
        // Sorted by ID descending, so the newest bookmark is listed first.
        Cursor cursor = db.query("BOOKMARKS", null, null, null, null, null, "ID DESC");
        ArrayList<DhirVMenu.ParentMenu> bookmarklist = new ArrayList<DhirVMenu.ParentMenu>();
        DhirVMenu.ParentMenu bookmark;
        cursor.moveToFirst();
        String nurl;
        byte[] nfavicon;
        String ntitle;
        // Loops exactly getCount times, moving forward once per pass; an empty table gives no
        // iterations and an empty list.
        for (int fcnt = 0; fcnt < cursor.getCount(); fcnt = fcnt + 1) {

            int urlcolumn = cursor.getColumnIndex("URL");
            int titlecolumn = cursor.getColumnIndex("TITLE");
            int faviconcolumn = cursor.getColumnIndex("FAVICON");
            nurl = cursor.getString(urlcolumn);
            ntitle = cursor.getString(titlecolumn);

            //converting byte type to bitmap
            nfavicon = cursor.getBlob(faviconcolumn);
            // Decodes the PNG bytes that addBookmark stored back into an icon.
            Bitmap icon = BitmapFactory.decodeByteArray(nfavicon, 0, nfavicon.length);
            bookmark = v_menu.getNewParent(ntitle, icon);
            // The icon filter is turned off for bookmark entries, whose icons are site favicons
            // rather than app drawables.
            bookmark.setIconfilterEnabled(false);
            bookmark.setAction(visit(nurl));
            // Final copies let the long-press dialog capture this row's title and URL rather than
            // the loop variables.
            final String finalNtitle = ntitle;
            final String finalNurl = nurl;
            bookmark.setLongClickAction(new DhirVMenu.longClickAction() {
                @Override
                public void longclick() {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Remove bookmark?")
                            .setMessage("Do you want to remove "+finalNtitle+" from bookmark?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeBookmark(finalNurl);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }
            });
            bookmarklist.add(bookmark);
            cursor.moveToNext();
        }
        // Replaces the menu's previous bookmark entries with the freshly built list.
        v_menu.setRefreshableitemlist(bookmarklist);

        cursor.close();
    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    protected void onDestroy() {

        // Detaches the same listener instance that onCreate attached.
        if (globalLayoutListener != null) {
            binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        super.onDestroy();

    }


    /**
     * Shows the bundled privacy policy in a dialog. Accept stores firstlaunch as true so it is not
     * shown at startup again; Decline stores false and finishes the activity.
     */
    public void showPrivacyPolicy() {
        final AlertDialog.Builder p_builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.privacy_browser, null);
        p_builder.setView(dialogView);
        WebView policy_browser=dialogView.findViewById(R.id.privacy_webview);
        policy_browser.setWebViewClient(new WebViewClient(){

            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                Log.d("logevent","privacy loaded");
                view.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("logevent","privacy loading failure:"+error);
            }

            // Every link in the policy opens in an external app; returning true stops the dialog's
            // WebView from navigating away from the policy.
            public boolean shouldOverrideUrlLoading(WebView view, String link){
                Toast.makeText(getBaseContext(), "opening external link:"+link, Toast.LENGTH_LONG).show();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
                return true;
            }
        });
        policy_browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // File access is enabled for the android_asset URL loaded next.
        policy_browser.getSettings().setAllowFileAccess(true);
        policy_browser.loadUrl("file:///android_asset/privacy_policy.html");
        p_builder.setTitle("Privacy Policy");
        p_builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                speditor.putBoolean("firstlaunch",true);
                speditor.apply();
            }
        });
        p_builder.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                speditor.putBoolean("firstlaunch",false);
                speditor.apply();
                finish();
            }
        });
        AlertDialog dialog = p_builder.create();

        dialog.show();
        // getButton returns the button only after show(), so the grey colour has to be applied
        // here, after the dialog is shown.
        Button negbutton=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negbutton.setTextColor(Color.parseColor("#C0C0C0"));
    }

    /**
     * dur 1 gives a long toast; any other value gives a short one.
     */
    public void tst(String t, int dur){
        Toast myToast=(dur==1)?
                Toast.makeText(getBaseContext(), t, Toast.LENGTH_LONG): Toast.makeText(getBaseContext(), t, Toast.LENGTH_SHORT);
        myToast.show();
    }

/**
 * From Android M on, requests storage and camera together when either is missing and returns false
 * while the request is pending. Below M, or when both are already granted, it returns true.
 */
public boolean file_permission(){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            }, 1);

            return false;
        }
    }
    return true;
}

    /**
     * When either location permission is missing, it explains first and only requests both after
     * "Okay". The result arrives in onRequestPermissionsResult.
     */
    public void grantPermission(){
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))
        {
            new AlertDialog.Builder(this)
                    .setTitle("Grant permission")
                    .setMessage("Please grant permissions for better experience")
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }}).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the browser first so DhirView can act on grants it depends on,
        // such as location.
        browser.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so badge updates arrive only while the
        // activity is in the foreground; refreshing the count here catches anything that arrived
        // while it was paused.
        registerReceiver(broadcastReceiver, new IntentFilter(Constants.NOTIF_BROADCAST_ACTION));
        refreshNotificationCount();
        // The list is reloaded only when the notification sheet is not hidden, which matches when
        // onStateChanged would refresh it.
        if(notifbottomsheetbehavior.getState()!=BottomSheetBehavior.STATE_HIDDEN) {
            refreshNotifications();
        }
        super.onResume();
    }
    @Override
    protected void onPause() {
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Updates the badge, refills the shared list in place, notifies the adapter, and shows the
     * empty view when there are no rows.
     */
    public void refreshNotifications(){
        if(Config.NOTIF_ENABLED) {
            navitem_notif.setBadge("" + appDataBaseAdapter.getNotificationCount());
            notificationlist.clear();
            notificationlist.addAll(appDataBaseAdapter.getAllNotifications());
            notiflistadapter.notifyDataSetChanged();
            Log.d("logevent", "refreshNotifications: total notifications :" + notificationlist.size());

            binding.notificationErrorView.setVisibility(notificationlist.size()>0 ? View.GONE :View.VISIBLE);
        }
    }

    public void refreshNotificationCount(){
        if(Config.NOTIF_ENABLED) {
            navitem_notif.setBadge("" + appDataBaseAdapter.getNotificationCount());
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the notification action is handled, the same action the receiver's filter was
            // registered with.
            if (Constants.NOTIF_BROADCAST_ACTION.equals(intent.getAction())) {
                refreshNotificationCount();
                if(notifbottomsheetbehavior.getState()!=BottomSheetBehavior.STATE_HIDDEN) {
                    refreshNotifications();
                }
            }
        }
    };

    //web interface
    public class WebAppInterface {
        /**
         * Context passed by onCreate, where the activity itself is given.
         */
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void subscribeForNotif(final String userid) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (getSetting("notifuserid") == null) {
                        try {
                            //subscribing for notification
                            FirebaseMessaging.getInstance().subscribeToTopic(userid).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    String msg = "wp_user subscribed successfully as : "+userid;
                                    if (!task.isSuccessful()) {
                                        msg = "failed to subscribe";
                                    }
                                    else{ setSetting("notifuserid", userid);}
                                    Log.d("logevent", msg);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        }

        @JavascriptInterface
        public void unsubscribeForNotif() {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (getSetting("notifuserid") != null) {
                        try {
                            final String userid = getSetting("notifuserid");
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(userid).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    String msg = "wp_user unsubscribed successfully from : "+userid;
                                    if (!task.isSuccessful()) {
                                        msg = "failed to unsubscribe";
                                    }
                                    else{ appDataBaseAdapter.deleteSetting("notifuserid");}
                                    Log.d("logevent", msg);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void updatestatus(boolean status) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if(status) {
                        Log.d("logevent", "run updatestatus:  false");
                        v_menu.removeParent(logoutbutton);

                        if (!(browser.getUrl().contains("https://webapp.example/login")) && !(browser.getUrl().contains("https://webapp.example/registration"))) {
                            v_menu.addParentAt(joinusbutton, 0);
                            Log.d("logevent", "onPageFinished: doesn't contain login");
                            items.remove(gridlogoutbutton);

                            if (!items.contains(gridloginbutton)) {
                                items.add(1, gridloginbutton);
                            }
                            if (!items.contains(gridregisterbutton)) {
                                items.add(2, gridregisterbutton);
                            }
                            gridmenuadapter.notifyDataSetChanged();

                        } else {
                            // On the login or registration pages, the Join us entry and the grid
                            // login, register and logout items are removed.
                            v_menu.removeParent(joinusbutton);
                            Log.d("logevent", "onPageFinished: contains login");
                            items.remove(gridloginbutton);
                            items.remove(gridregisterbutton);
                            items.remove(gridlogoutbutton);

                            gridmenuadapter.notifyDataSetChanged();


                        }
                    }
                    else{
                        v_menu.removeParent(joinusbutton);
                        v_menu.addParentAt(logoutbutton, 0);
                        Log.d("logevent", "run updatestatus:  true");
                        items.remove(gridloginbutton);
                        items.remove(gridregisterbutton);
                        if (!items.contains(gridlogoutbutton)) {
                            items.add(1, gridlogoutbutton);
                        }
                        gridmenuadapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }
}
