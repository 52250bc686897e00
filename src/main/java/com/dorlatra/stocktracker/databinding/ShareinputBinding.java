/*
 * Provides typed references to the shareinput layout: a LinearLayout root, two EditTexts (avgprice
 * and shares) and two RelativeLayouts (tableRow2 and tableRow3). Either inflate method inflates
 * the layout and hands the root to bind. bind searches for the four children in order and builds
 * the holder only when all of them exist; otherwise it throws with the first missing id's name.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;

public final class ShareinputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The holder keeps only the EditText references and no copy of their text, so reading through
   * them gives the current input.
   */
  @NonNull
  public final EditText avgprice;

  @NonNull
  public final EditText shares;

  @NonNull
  public final RelativeLayout tableRow2;

  @NonNull
  public final RelativeLayout tableRow3;

  /**
   * Private; only bind calls it, passing four non-null children.
   */
  private ShareinputBinding(@NonNull LinearLayout rootView, @NonNull EditText avgprice,
      @NonNull EditText shares, @NonNull RelativeLayout tableRow2,
      @NonNull RelativeLayout tableRow3) {
    this.rootView = rootView;
    this.avgprice = avgprice;
    this.shares = shares;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareinputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareinputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shareinput, parent, false);
    // An attachToParent of true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareinputBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so on a miss id still names that view. For
    // example, if only tableRow3 is absent, three lookups succeed before the throw.
    missingId: {
      id = R.id.avgprice;
      EditText avgprice = ViewBindings.findChildViewById(rootView, id);
      if (avgprice == null) {
        break missingId;
      }

      id = R.id.shares;
      EditText shares = ViewBindings.findChildViewById(rootView, id);
      if (shares == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      RelativeLayout tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.tableRow3;
      RelativeLayout tableRow3 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow3 == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException.
      return new ShareinputBinding((LinearLayout) rootView, avgprice, shares, tableRow2, tableRow3);
    }
    // Resolves the failing id to a resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
