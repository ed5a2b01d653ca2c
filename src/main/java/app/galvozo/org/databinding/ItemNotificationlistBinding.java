/*
 * Binds the item_notificationlist layout to typed fields: a CardView root, body and title text
 * views, an image view, and a view with the read_identifier id. inflate builds the tree, and bind
 * then looks up each required child. It returns a binding only when all four are present and
 * otherwise throws with the name of the first absent id.
 */
package app.galvozo.org.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.galvozo.org.R;

public final class ItemNotificationlistBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView notificationBody;

  /**
   * Same object as rootView; bind stores the root under both names.
   */
  @NonNull
  public final CardView notificationContainer;

  @NonNull
  public final ImageView notificationImage;

  @NonNull
  public final TextView notificationTitle;

  /**
   * Typed as a plain View, so any view class carrying the read_identifier id satisfies bind.
   */
  @NonNull
  public final View readIdentifier;

  private ItemNotificationlistBinding(@NonNull CardView rootView,
      @NonNull TextView notificationBody, @NonNull CardView notificationContainer,
      @NonNull ImageView notificationImage, @NonNull TextView notificationTitle,
      @NonNull View readIdentifier) {
    this.rootView = rootView;
    this.notificationBody = notificationBody;
    this.notificationContainer = notificationContainer;
    this.notificationImage = notificationImage;
    this.notificationTitle = notificationTitle;
    this.readIdentifier = readIdentifier;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching happens below, and only when requested.
    View root = inflater.inflate(R.layout.item_notificationlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationlistBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with id holding the missing one.
    int id;
    missingId: {
      // Here the body lookup comes before the root cast, following field order, so a layout
      // missing notification_body reports that id even if its root is not a CardView.
      id = R.id.notification_body;
      TextView notificationBody = ViewBindings.findChildViewById(rootView, id);
      if (notificationBody == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view error when the root is another
      // type.
      CardView notificationContainer = (CardView) rootView;

      id = R.id.notification_image;
      ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.read_identifier;
      View readIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (readIdentifier == null) {
        break missingId;
      }

      // Reached only once body, image, title and read_identifier were all found.
      return new ItemNotificationlistBinding((CardView) rootView, notificationBody,
          notificationContainer, notificationImage, notificationTitle, readIdentifier);
    }
    // Holds the id of the lookup that broke out of the block above, e.g. read_identifier when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
