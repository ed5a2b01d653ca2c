/*
 * Wraps a WebView as an in-app browser: setup() sets the page settings and installs the download,
 * chrome and view clients, so that pages on allowed hosts load here while other links go to
 * outside apps. File uploads start in onShowFileChooser, which opens either an image picker or a
 * system chooser. The hosting activity must pass their results into onActivityResult, which
 * answers the pending WebView callback. Location prompts likewise keep their callback until
 * onRequestPermissionsResult answers it. The location flag must be set before setup(), which reads
 * it once; the progress bar, listener and allowed domains are read whenever a callback fires.
 */
package app.galvozo.org;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DhirView extends WebView {
    /**
     * Request code used by openFileChooser; onActivityResult has no branch for it, so its result
     * reaches the final else branch.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;
    /**
     * Every constructor sets this to true, so each content chooser allows several files.
     */
    private final boolean multiple_files;
    /**
     * Read in the 624 branch of onActivityResult as the fallback when the chooser returns no data.
     */
    private String mCameraPhotoPath;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers it and then clears it.
     */
    ValueCallback<Uri[]> mFilePathCallback;
    /**
     * The location callback and its origin are held between the prompt and
     * onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback mlocationcallback;
    private String mlocationorigin;
    /**
     * Last image-picker selection; it is reused when a later pick comes back empty or is
     * cancelled, and cleared on each finished page load.
     */
    Uri[] oldresults = null;
    private final static String TAG = MainActivity.class.getSimpleName();

    /**
     * setup() reads this once to turn geolocation on, and onPermissionRequest reads it on every
     * request.
     */
    boolean locationEnabled;
    ProgressBar pb = null;
    DhirViewListener dvlistener=null;
    /**
     * Host patterns checked by isInternal; they must be set before any link is tested, because the
     * loop reads the array's length.
     */
    String[] ALLOWED_DOMAINS = null;
    /**
     * setup() assigns this only when the view's grandparent is a SwipeRefreshLayout; it stays null
     * otherwise, and every use checks for that.
     */
    SwipeRefreshLayout swipeRefreshLayout=null;

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    /**
     * All four constructors pass straight to WebView and fix multiple_files to true; none of them
     * calls setup().
     */
    public DhirView(Context context, AttributeSet attrs, int defStyleAttr,
                    boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        multiple_files = true;
    }

    public DhirView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        multiple_files = true;
    }

    public DhirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        multiple_files = true;
    }

    public DhirView(Context context) {
        super(context);
        multiple_files = true;
    }

    /**
     * Turns pull-to-refresh back on once a vertical over-scroll is clamped at the top (scrollY 0),
     * undoing what onTouchEvent did on touch-down.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(clampedY && scrollY==0){
            if(swipeRefreshLayout!=null){
                swipeRefreshLayout.setEnabled(true);
            }
        }
    }

    /**
     * WebView handles the event first, and the event is then always reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // pull-to-refresh stays off until the page is scrolled back to the top
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN){
            if(swipeRefreshLayout!=null){
                swipeRefreshLayout.setEnabled(false);
            }
        }
        return true;
    }

    /**
     * Must run after the view is attached, since it walks two parent levels up to find the refresh
     * layout.
     */
    public void setup() {

        ViewParent vp = this.getParent().getParent();
        if(vp instanceof SwipeRefreshLayout){
            swipeRefreshLayout = (SwipeRefreshLayout)vp;
            // A pull gesture reloads the current page; onPageFinished stops the spinner again.
            swipeRefreshLayout.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh () {
                    reload();
                }
            });
        }

        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.enableSmoothTransition();


        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Removes the '; wv' WebView token and appends ' ; android_' plus the package name, e.g.
        // '... ; android_app.galvozo.org', so requests carry a browser-like agent tagged with the
        // app.
        StringBuilder sb = new StringBuilder();
        sb.append(webSettings.getUserAgentString().replace("; wv", "")).append(" ; android_").append(getContext().getPackageName());

        webSettings.setUserAgentString(sb.toString());
        // With multiple windows off, window.open and target=_blank links load in this same view.
        webSettings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP subresources on Lollipop and
            // later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The geolocation database path points at the app's private files directory.
        if (isLocationEnabled()) {
            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        }

        // Each download goes to whatever app handles ACTION_VIEW for the URL; the user agent,
        // headers, mime type and size are ignored, and if no app handles it the error is only
        // printed.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String durl, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // direct download.
                Uri uri = Uri.parse(durl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        setWebChromeClient(new WebChromeClient() {

            // State for fullscreen video: the view itself, its callback, and the orientation and
            // system UI flags to restore when it is hidden.
            protected FrameLayout mFullscreenContainer;
            private CustomViewCallback mCustomViewCallback;
            private int mOriginalOrientation;
            private int mOriginalSystemUiVisibility;
            private View mCustomView;

            // progressbar
            public void onProgressChanged(WebView view, int prog) {
                // The bar shows while progress is below 100 and hides at 100, e.g. 40 shows it at
                // 40% and 100 hides it; the listener gets every value.
                if (pb != null) {
                    if (prog < 100) {
                        pb.setVisibility(View.VISIBLE);
                    } else {
                        pb.setVisibility(View.GONE);
                    }
                    pb.setProgress(prog);
                }
                if(dvlistener!=null){
                    dvlistener.onPageProgressed(view, prog);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            // A received title serves as the signal that the page has appeared, and the listener
            // is passed the current URL rather than the title.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if(dvlistener!=null){
                    dvlistener.onPageAppeared(view.getUrl());
                }
                super.onReceivedTitle(view, title);
            }

            // If both location permissions are already held, the origin is allowed at once with
            // retain false, so the grant is not remembered. Otherwise a runtime request with code
            // 2 is made, and the stored callback is answered later.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // kept until onRequestPermissionsResult answers the prompt
                mlocationcallback = callback;
                mlocationorigin = origin;
                int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 2;
                String perms[]={Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
                if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                }else {
                    // The cast needs the view to have been created with an Activity context.
                    ActivityCompat.requestPermissions((Activity) getContext(),
                            perms,
                            MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                }
            }

            // Acts only while location is enabled: missing location permissions are requested but
            // not awaited, and the page's requested resources are all granted when its origin
            // passes isInternal, or denied otherwise.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (isLocationEnabled()) {
                    int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 2;
                    String perms[] = {Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) getContext(),
                                perms,
                                MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                    }
                    Uri requestOrigin = request.getOrigin();
                    if (requestOrigin != null && isInternal(requestOrigin.toString())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            // It has no @Override because it is not in WebChromeClient's public API; it stores the
            // single-file callback and opens a generic chooser under FILE_CHOOSER_REQUEST.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple_files);
                Activity a = (Activity) getContext();
                a.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored so onActivityResult can answer it; returning true tells WebView the app
                // will deliver the result.
                mFilePathCallback = filePathCallback;
                boolean photoonly=false;
                String at = "*/*";
                for(String t:fileChooserParams.getAcceptTypes()){
                    Log.d("logevent", "all:"+t);
                    if(t.startsWith("image/")){
                        photoonly=true;
                    }else{
                        if(t.length()>0){
                            at=t;
                        }
                    }
                }

                if(photoonly){
                    pickImage();
                }else {
                    // A GET_CONTENT intent is wrapped in a system chooser with no extra initial
                    // intents; 624 is the request code that onActivityResult checks for this path.
                    Intent contentSelectionIntent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType(at);
                    contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple_files);
                    Intent[] intentArray = new Intent[0];
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                    ((Activity) getContext()).startActivityForResult(
                            chooserIntent,
                            624);
                }
                return true;
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // The bundled media_player drawable is returned as the video poster only while a
                // fullscreen view is showing.
                if (mCustomView == null) {
                    return null;
                }
                return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.media_player);
            }

            // Reverses onShowCustomView: removes the fullscreen view from the decor view, restores
            // the saved system UI flags and orientation, then tells WebView the view is gone.
            @Override
            public void onHideCustomView() {
                ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView()).removeView(this.mCustomView);
                this.mCustomView = null;
                ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
                ((Activity) getContext()).setRequestedOrientation(this.mOriginalOrientation);
                this.mCustomViewCallback.onCustomViewHidden();
                this.mCustomViewCallback = null;
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // A second show request while one view is already up is treated as a request to
                // leave fullscreen.
                if (this.mCustomView != null) {
                    onHideCustomView();
                    return;
                }
                this.mCustomView = view;
                // The original flags and orientation are saved before anything changes, since
                // onHideCustomView restores exactly these.
                this.mOriginalSystemUiVisibility = ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility();
                this.mOriginalOrientation = ((Activity) getContext()).getRequestedOrientation();
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                this.mCustomViewCallback = callback;
                // The video view gets a black background, fills the whole decor view, and
                // immersive flags hide the status and navigation bars.
                this.mCustomView.setBackgroundColor(Color.parseColor("#000000"));
                ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView()).addView(this.mCustomView,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        });

        // Page events go to dvlistener, which these overrides call without a null check, so the
        // listener must be set before the first load.
        setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                dvlistener.onError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      android.graphics.Bitmap favicon) {
                dvlistener.onPageStarted(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops any pull-to-refresh spinner and drops the cached picker selection, so it
                // is not resubmitted on the next page.
                dvlistener.onPageFinished(view, url);
                if(swipeRefreshLayout!=null)
                    swipeRefreshLayout.setRefreshing(false);
                oldresults = null;
                super.onPageFinished(view, url);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.contains(":")) {
                    url = "https://" + url;
                }
                Log.d(TAG, "shouldOverrideUrlLoading: "+url);
                // This login-error URL is swallowed: returning true stops the load and nothing
                // else is opened.
                if (url.contains("https://m.facebook.com/oauth/error/?error_code=PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW")){
                    Log.d(TAG, "shouldOverrideUrlLoading: denied connection");
                    return true;
                }
                // Returning false lets the WebView load allowed hosts itself; any other link gets
                // a toast and is opened through ACTION_VIEW, while the WebView stays on its
                // current page.
                if (isInternal(url)) {
                    return false;
                }
                Toast.makeText(getContext(), "opening external link", Toast.LENGTH_LONG).show();
                Log.d("logevent", "ext:" + url);
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Callbacks the hosting screen implements to follow page loading; set through
     * setDhirViewListener.
     */
    public interface DhirViewListener{
        void onPageProgressed(WebView view, int progress);
        void onPageAppeared(String url);

        void onError(WebView view, int errorCode,
                     String description, String failingUrl);

        void onPageStarted(WebView view, String url,
                           android.graphics.Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }
    public void setProgressbar(ProgressBar pb){
        this.pb=pb;
    }
    public void setDhirViewListener(DhirViewListener dvl){
        dvlistener=dvl;
    }

    /**
     * Replaces the host patterns; hostMatches describes the three pattern forms.
     */
    public void setAllowedDomains(String[]domains) {
        ALLOWED_DOMAINS = domains;
    }
    private boolean isInternal(String url) {


        boolean ret = false;
        String protocol = Uri.parse(url).getScheme();
        if (protocol != null) {
            boolean isData = protocol.equalsIgnoreCase("data");
            if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")
                    || isData)
            {
                for (int i=0;i<ALLOWED_DOMAINS.length;i++){
                    String s = ALLOWED_DOMAINS[i];
                    String domain = Uri.parse(url).getHost();
                    if ((domain != null && hostMatches(domain, s)) || isData
                            || (url.contains("auth") && domain != null && hostMatches(domain, "facebook.com"))) {
                        ret =true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    private static boolean hostMatches(String host, String domain) {
        if (host == null || domain == null || domain.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            return h.endsWith(d);
        }
        if (!d.contains(".")) {
            return Arrays.asList(h.split("\\.")).contains(d);
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Delivers picker results to the pending file callback; the hosting activity has to forward
     * its own onActivityResult here, because a view does not receive activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 100 is the image picker started in pickImage.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != intent) {
            //Image Picker Library
            ArrayList<Image> images = intent.getParcelableArrayListExtra("ImagePickerImages");
            Uri[] results=null;
            if(images.size()>0){
                results=new Uri[images.size()];
                for(int i=0;i<images.size();i++){
                    // Each picked path becomes a file: URI, e.g. '/sdcard/Pictures/a.jpg' gives
                    // 'file:/sdcard/Pictures/a.jpg'.
                    File imgfile = new File(images.get(i).getPath());

                    results[i]=Uri.parse("file:"+imgfile.getAbsolutePath());
                    Log.d("logevent", results[i].toString());
                }
                oldresults = results;
            }else{
                // An empty pick resubmits the previous selection made on this page.
                results=oldresults;
            }
            mFilePathCallback.onReceiveValue(results);
            // Cleared so the callback that was just answered is not invoked again.
            mFilePathCallback=null;
        }else if (requestCode == 624) {
            //code to process selected files. Uri or clipdata
            //images/audios/videos or file
            Uri[] results = oldresults;
            // With no data at all, the camera photo path is used if one is set, otherwise the
            // cached selection; a single pick arrives as the data string, and several arrive as
            // clip data.
            if (intent == null || (intent.getData() == null && intent.getClipData() == null)) {
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            }else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                    Log.d("logevent", dataString);
                }else{

                    // Checking for selection multiple files or single.
                    if (intent.getClipData() != null) {

                        // Getting the length of data and scanning the each uri and
                        // parsing it to string formate.
                        int numSelectedFiles = intent.getClipData().getItemCount();

                        // For example, three selected files give a three-element array filled from
                        // clip items 0 to 2.
                        results = new Uri[numSelectedFiles];

                        for (int i = 0; i < numSelectedFiles; i++) {
                            results[i] = intent.getClipData().getItemAt(i).getUri();

                            Log.d("logevent", results[i].toString());
                        }
                    }

                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            // Any other request code, and a picker that was cancelled under code 100, answers a
            // pending callback with the cached selection, which may be null.
            if (null != mFilePathCallback) {
                mFilePathCallback.onReceiveValue(oldresults);
            }
            mFilePathCallback = null;
        }
    }

    /**
     * Code 2 matches the location requests made by the chrome client; only the first result is
     * read, and given the order of the requested array that is coarse location.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The stored prompt callback is answered once the permission is decided; without a
                // stored callback and origin, the result is only logged.
                if (mlocationcallback != null && mlocationorigin != null) {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        Log.d("logevent",
                                "onRequestPermissionsResult:  permission granted");
                        mlocationcallback.invoke(mlocationorigin, true, false);

                    } else {

                        Log.d("logevent",
                                "onRequestPermissionsResult:  permission not granted");
                        mlocationcallback.invoke(mlocationorigin, false, false);
                    }
                } else {
                    Log.d("logevent",
                            "onRequestPermissionsResult:  callback and origin null");

                }

                return;
            }

        }
    }


    /**
     * Opens the multi-select image picker with a camera button, a limit of 10 images and request
     * code 100, which onActivityResult matches. If the launch fails, the error is only logged and
     * the file callback stays unanswered.
     */
    private void pickImage() {

        try {
            //code for selecting multiple images from gallery and camera

            ImagePicker.with((Activity) getContext())                         //  Initialize ImagePicker with activity or fragment context
                    .setToolbarColor("#212121")         //  Toolbar color
                    .setStatusBarColor("#000000")       //  StatusBar color (works with SDK >= 21  )
                    .setToolbarTextColor("#FFFFFF")     //  Toolbar text color (Title and Done button)
                    .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color (Back and Camera button)
                    .setProgressBarColor("#4CAF50")     //  ProgressBar color
                    .setBackgroundColor("#212121")      //  Background color
                    .setCameraOnly(false)               //  Camera mode
                    .setMultipleMode(true)              //  Select multiple images or single image
                    .setFolderMode(false)               //  Folder mode
                    .setShowCamera(true)                //  Show camera button
                    .setFolderTitle("Select photos")               //  Folder title (works with FolderMode = true)
                    .setImageTitle("Galleries")         //  Image title (works with FolderMode = false)
                    .setDoneTitle("Done")               //  Done button title
                    .setLimitMessage("You have reached selection limit")    // Selection limit message
                    .setMaxSize(10)                     //  Max images can be selected
                    .setSavePath("ImagePicker")         //  Image capture folder name
                    .setAlwaysShowDoneButton(true)      //  Set always show done button in multiple mode
                    .setRequestCode(100)                //  Set request code
                    .setKeepScreenOn(true)              //  Keep screen on when selecting images
                    .start();                            //  Start ImagePicker

        }catch (Exception e){
            Log.d("logevent", e.toString());

        }
    }





}
