/*
 * Binds the privacy_browser layout, a RelativeLayout root holding a WebView, so callers get that
 * WebView through a typed field. inflate builds the tree and bind confirms the WebView is present,
 * throwing with its id name if not.
 */
package app.galvozo.org.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.galvozo.org.R;

public final class PrivacyBrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Non-null in any binding, since bind refuses to build one without it.
   */
  @NonNull
  public final WebView privacyWebview;

  private PrivacyBrowserBinding(@NonNull RelativeLayout rootView, @NonNull WebView privacyWebview) {
    this.rootView = rootView;
    this.privacyWebview = privacyWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the RelativeLayout root comes back even when a parent is
    // given.
    View root = inflater.inflate(R.layout.privacy_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyBrowserBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with id holding the missing one.
    int id;
    missingId: {
      id = R.id.privacy_webview;
      WebView privacyWebview = ViewBindings.findChildViewById(rootView, id);
      if (privacyWebview == null) {
        break missingId;
      }

      // The root is cast only after the WebView was found, so a wrong root type surfaces here as
      // ClassCastException.
      return new PrivacyBrowserBinding((RelativeLayout) rootView, privacyWebview);
    }
    // With privacy_webview the only lookup, the message always names that id when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
