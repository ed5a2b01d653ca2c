/*
 * Binds the qr_layout layout's image view and button, under a RelativeLayout root, to typed
 * fields. inflate builds and optionally attaches the tree. bind then checks qrimg and sharebutton
 * in that order and throws naming the first one absent.
 */
package app.galvozo.org.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.galvozo.org.R;

public final class QrLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView qrimg;

  /**
   * Typed as Button, so a sharebutton view of another class fails with ClassCastException at
   * lookup rather than with the missing-view error.
   */
  @NonNull
  public final Button sharebutton;

  private QrLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView qrimg,
      @NonNull Button sharebutton) {
    this.rootView = rootView;
    this.qrimg = qrimg;
    this.sharebutton = sharebutton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root layout itself is returned; the attach below happens only on
    // request.
    View root = inflater.inflate(R.layout.qr_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with id holding the missing one.
    int id;
    missingId: {
      id = R.id.qrimg;
      ImageView qrimg = ViewBindings.findChildViewById(rootView, id);
      if (qrimg == null) {
        break missingId;
      }

      // Checked only after qrimg was found; with both absent the error names qrimg.
      id = R.id.sharebutton;
      Button sharebutton = ViewBindings.findChildViewById(rootView, id);
      if (sharebutton == null) {
        break missingId;
      }

      // The root cast comes last, after both children were found.
      return new QrLayoutBinding((RelativeLayout) rootView, qrimg, sharebutton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
