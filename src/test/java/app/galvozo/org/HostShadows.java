package app.galvozo.org;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's side of the WebView, which Robolectric lacks: it has no WebView provider to give the
 * icon database, and its WebView takes a javascript: URL as the page's new URL, where a real one
 * runs the script in the page and keeps its URL.
 */
public class HostShadows {

    @Implements(WebIconDatabase.class)
    public static class WebIconDatabaseShadow {
        @Implementation
        protected static WebIconDatabase getInstance() {
            return new WebIconDatabase() {
                public void open(String path) {}
                public void close() {}
                public void removeAllIcons() {}
                public void requestIconForPageUrl(String url, IconListener listener) {}
                public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
                public void retainIconForPageUrl(String url) {}
                public void releaseIconForPageUrl(String url) {}
            };
        }
    }

    @Implements(WebView.class)
    public static class WebViewShadow extends ShadowWebView {
        static String lastScript;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) {
                lastScript = url;
            } else {
                super.loadUrl(url);
            }
        }
    }
}
