/*
 * Wraps the range_indicator layout: a LinearLayout root with two TextViews, lblLeft and lblRight,
 * which bind must find before it builds the holder.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;

public final class RangeIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblLeft;

  @NonNull
  public final TextView lblRight;

  /**
   * Only bind constructs this, after both lookups succeed, so neither field is null.
   */
  private RangeIndicatorBinding(@NonNull LinearLayout rootView, @NonNull TextView lblLeft,
      @NonNull TextView lblRight) {
    this.rootView = rootView;
    this.lblLeft = lblLeft;
    this.lblRight = lblRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RangeIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RangeIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.range_indicator, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RangeIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a miss it identifies the absent view. If neither
    // view exists, the error names lblLeft, since lookup stops at the first null.
    missingId: {
      id = R.id.lblLeft;
      TextView lblLeft = ViewBindings.findChildViewById(rootView, id);
      if (lblLeft == null) {
        break missingId;
      }

      id = R.id.lblRight;
      TextView lblRight = ViewBindings.findChildViewById(rootView, id);
      if (lblRight == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new RangeIndicatorBinding((LinearLayout) rootView, lblLeft, lblRight);
    }
    // Converts the missing id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
