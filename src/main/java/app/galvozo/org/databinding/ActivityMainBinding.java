/*
 * Binds the activity_main layout's views to typed, final fields so callers reach them without
 * looking each one up. The inflate overloads build the view tree and pass its root to bind. bind
 * looks up each required child by id and casts the root, then returns a binding holding every view
 * or throws naming the first id it could not find. The binding keeps no state beyond these
 * references, and getRoot returns the same object held in activityMain.
 */
package app.galvozo.org.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.galvozo.org.DhirView;
import app.galvozo.org.R;
import app.galvozo.org.nav.DhirHMenu;

/**
 * Instances are built only through bind, so every public field is non-null once a caller holds
 * one.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept apart from activityMain even though bind passes the same root view for both; getRoot
   * returns this one.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout activityMain;

  @NonNull
  public final LinearLayout bottomnavspace;

  @NonNull
  public final LinearLayoutCompat bottomsheet;

  @NonNull
  public final DhirView browserview;

  @NonNull
  public final ImageButton clearAllNotificationButton;

  @NonNull
  public final DhirHMenu dhirmenu;

  @NonNull
  public final RelativeLayout errorlayout;

  @NonNull
  public final TextView errortext;

  @NonNull
  public final ImageView errpic;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final View menuoverlay;

  @NonNull
  public final RecyclerView menurecyclerview;

  @NonNull
  public final NestedScrollView menuscrollview;

  @NonNull
  public final LinearLayout menuview;

  @NonNull
  public final View notificationDragicon;

  @NonNull
  public final LinearLayout notificationErrorView;

  @NonNull
  public final View notifoverlay;

  @NonNull
  public final RecyclerView notifrecyclerview;

  @NonNull
  public final NestedScrollView notifscrollview;

  @NonNull
  public final LinearLayoutCompat notifsheet;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final SwipeRefreshLayout swiperefreshlayout;

  @NonNull
  public final LinearLayout vmenuContainer;

  /**
   * Only bind calls this, after it has checked every child argument for null; the argument order
   * must match the field assignments below.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityMain, @NonNull LinearLayout bottomnavspace,
      @NonNull LinearLayoutCompat bottomsheet, @NonNull DhirView browserview,
      @NonNull ImageButton clearAllNotificationButton, @NonNull DhirHMenu dhirmenu,
      @NonNull RelativeLayout errorlayout, @NonNull TextView errortext, @NonNull ImageView errpic,
      @NonNull ImageButton menuButton, @NonNull View menuoverlay,
      @NonNull RecyclerView menurecyclerview, @NonNull NestedScrollView menuscrollview,
      @NonNull LinearLayout menuview, @NonNull View notificationDragicon,
      @NonNull LinearLayout notificationErrorView, @NonNull View notifoverlay,
      @NonNull RecyclerView notifrecyclerview, @NonNull NestedScrollView notifscrollview,
      @NonNull LinearLayoutCompat notifsheet, @NonNull ProgressBar progressBar2,
      @NonNull SwipeRefreshLayout swiperefreshlayout, @NonNull LinearLayout vmenuContainer) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.bottomnavspace = bottomnavspace;
    this.bottomsheet = bottomsheet;
    this.browserview = browserview;
    this.clearAllNotificationButton = clearAllNotificationButton;
    this.dhirmenu = dhirmenu;
    this.errorlayout = errorlayout;
    this.errortext = errortext;
    this.errpic = errpic;
    this.menuButton = menuButton;
    this.menuoverlay = menuoverlay;
    this.menurecyclerview = menurecyclerview;
    this.menuscrollview = menuscrollview;
    this.menuview = menuview;
    this.notificationDragicon = notificationDragicon;
    this.notificationErrorView = notificationErrorView;
    this.notifoverlay = notifoverlay;
    this.notifrecyclerview = notifrecyclerview;
    this.notifscrollview = notifscrollview;
    this.notifsheet = notifsheet;
    this.progressBar2 = progressBar2;
    this.swiperefreshlayout = swiperefreshlayout;
    this.vmenuContainer = vmenuContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no parent-derived layout params and is
   * attached nowhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the returned view is the layout's own root and
    // not the parent; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // addView is called on parent, so a caller passing true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as its root is a CoordinatorLayout and it
   * contains each id looked up below; otherwise the cast or a null check fails.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with id holding the missing one.
    int id;
    missingId: {
      // The root itself serves as activityMain, so it needs no lookup; a root of any other type
      // throws ClassCastException here, before any id is checked.
      CoordinatorLayout activityMain = (CoordinatorLayout) rootView;

      // Lookups run in field order and stop at the first miss: if both errortext and progressBar2
      // were absent, only errortext would be reported.
      id = R.id.bottomnavspace;
      // findChildViewById searches the root's descendants, and the result is cast to the declared
      // type at this assignment, so a view with this id but another class fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout bottomnavspace = ViewBindings.findChildViewById(rootView, id);
      if (bottomnavspace == null) {
        break missingId;
      }

      id = R.id.bottomsheet;
      LinearLayoutCompat bottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheet == null) {
        break missingId;
      }

      id = R.id.browserview;
      DhirView browserview = ViewBindings.findChildViewById(rootView, id);
      if (browserview == null) {
        break missingId;
      }

      id = R.id.clear_all_notification_button;
      ImageButton clearAllNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAllNotificationButton == null) {
        break missingId;
      }

      id = R.id.dhirmenu;
      DhirHMenu dhirmenu = ViewBindings.findChildViewById(rootView, id);
      if (dhirmenu == null) {
        break missingId;
      }

      id = R.id.errorlayout;
      RelativeLayout errorlayout = ViewBindings.findChildViewById(rootView, id);
      if (errorlayout == null) {
        break missingId;
      }

      id = R.id.errortext;
      TextView errortext = ViewBindings.findChildViewById(rootView, id);
      if (errortext == null) {
        break missingId;
      }

      id = R.id.errpic;
      ImageView errpic = ViewBindings.findChildViewById(rootView, id);
      if (errpic == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menuoverlay;
      View menuoverlay = ViewBindings.findChildViewById(rootView, id);
      if (menuoverlay == null) {
        break missingId;
      }

      id = R.id.menurecyclerview;
      RecyclerView menurecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (menurecyclerview == null) {
        break missingId;
      }

      id = R.id.menuscrollview;
      NestedScrollView menuscrollview = ViewBindings.findChildViewById(rootView, id);
      if (menuscrollview == null) {
        break missingId;
      }

      id = R.id.menuview;
      LinearLayout menuview = ViewBindings.findChildViewById(rootView, id);
      if (menuview == null) {
        break missingId;
      }

      id = R.id.notification_dragicon;
      View notificationDragicon = ViewBindings.findChildViewById(rootView, id);
      if (notificationDragicon == null) {
        break missingId;
      }

      id = R.id.notification_error_view;
      LinearLayout notificationErrorView = ViewBindings.findChildViewById(rootView, id);
      if (notificationErrorView == null) {
        break missingId;
      }

      id = R.id.notifoverlay;
      View notifoverlay = ViewBindings.findChildViewById(rootView, id);
      if (notifoverlay == null) {
        break missingId;
      }

      id = R.id.notifrecyclerview;
      RecyclerView notifrecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (notifrecyclerview == null) {
        break missingId;
      }

      id = R.id.notifscrollview;
      NestedScrollView notifscrollview = ViewBindings.findChildViewById(rootView, id);
      if (notifscrollview == null) {
        break missingId;
      }

      id = R.id.notifsheet;
      LinearLayoutCompat notifsheet = ViewBindings.findChildViewById(rootView, id);
      if (notifsheet == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.swiperefreshlayout;
      SwipeRefreshLayout swiperefreshlayout = ViewBindings.findChildViewById(rootView, id);
      if (swiperefreshlayout == null) {
        break missingId;
      }

      id = R.id.vmenu_container;
      LinearLayout vmenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (vmenuContainer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is passed twice, as rootView and as
      // activityMain.
      return new ActivityMainBinding((CoordinatorLayout) rootView, activityMain, bottomnavspace,
          bottomsheet, browserview, clearAllNotificationButton, dhirmenu, errorlayout, errortext,
          errpic, menuButton, menuoverlay, menurecyclerview, menuscrollview, menuview,
          notificationDragicon, notificationErrorView, notifoverlay, notifrecyclerview,
          notifscrollview, notifsheet, progressBar2, swiperefreshlayout, vmenuContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though nothing was dereferenced, so a caller that wants
    // to handle a missing view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
