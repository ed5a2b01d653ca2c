/*
 * Gives typed access to the inflated activity_onboard layout, whose root view is also the
 * onboarding container, so callers reach it with no view lookup. Both inflate overloads inflate
 * without attaching, add the root to the parent themselves when asked, and pass the view to bind,
 * which only casts it.
 */
package app.galvozo.org.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.galvozo.org.R;

/**
 * Binds activity_onboard, whose root LinearLayout is itself onboardcontainer, the view that
 * DhirOnBoard fills with its pages.
 */
public final class ActivityOnboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout onboardcontainer;

  private ActivityOnboardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout onboardcontainer) {
    this.rootView = rootView;
    this.onboardcontainer = onboardcontainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, and
    // that root is the view bind casts. When a parent is given, it still supplies the root's
    // layout params.
    View root = inflater.inflate(R.layout.activity_onboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardBinding bind(@NonNull View rootView) {
    // The container is the root itself, so it needs no lookup or null check.
    LinearLayout onboardcontainer = (LinearLayout) rootView;
    return new ActivityOnboardBinding((LinearLayout) rootView, onboardcontainer);
  }
}
