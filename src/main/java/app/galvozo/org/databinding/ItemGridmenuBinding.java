/*
 * Binds the item_gridmenu layout, whose root is a CardView, to fields for that card, its icon
 * image and its title text. inflate builds the tree and passes the root to bind, which checks that
 * both children exist and otherwise throws naming the absent id.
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

public final class ItemGridmenuBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView; bind assigns the root to both.
   */
  @NonNull
  public final CardView gridmenuContainer;

  @NonNull
  public final ImageView gridmenuIcon;

  @NonNull
  public final TextView gridmenuTitle;

  private ItemGridmenuBinding(@NonNull CardView rootView, @NonNull CardView gridmenuContainer,
      @NonNull ImageView gridmenuIcon, @NonNull TextView gridmenuTitle) {
    this.rootView = rootView;
    this.gridmenuContainer = gridmenuContainer;
    this.gridmenuIcon = gridmenuIcon;
    this.gridmenuTitle = gridmenuTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the card root is what comes back; the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_gridmenu, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridmenuBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with id holding the missing one.
    int id;
    missingId: {
      // A root that is not a CardView throws ClassCastException here, before either child is
      // checked.
      CardView gridmenuContainer = (CardView) rootView;

      id = R.id.gridmenu_icon;
      ImageView gridmenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridmenuIcon == null) {
        break missingId;
      }

      // Checked only after the icon was found, so with both children absent the error names
      // gridmenu_icon.
      id = R.id.gridmenu_title;
      TextView gridmenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (gridmenuTitle == null) {
        break missingId;
      }

      return new ItemGridmenuBinding((CardView) rootView, gridmenuContainer, gridmenuIcon,
          gridmenuTitle);
    }
    // Example: with only gridmenu_title absent, id still holds that title id here, and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
