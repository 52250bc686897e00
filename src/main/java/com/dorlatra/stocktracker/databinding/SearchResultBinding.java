/*
 * Binds the search_result layout's LinearLayout root and its three TextViews, companyName, exch
 * and tick. Inflating goes through bind, which finds each TextView by id in turn and, if any is
 * absent, throws naming the first missing id.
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

public final class SearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView exch;

  @NonNull
  public final TextView tick;

  /**
   * Private; bind supplies only non-null views.
   */
  private SearchResultBinding(@NonNull LinearLayout rootView, @NonNull TextView companyName,
      @NonNull TextView exch, @NonNull TextView tick) {
    this.rootView = rootView;
    this.companyName = companyName;
    this.exch = exch;
    this.tick = tick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root takes no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view separately means bind receives the layout's root
    // instead of parent.
    View root = inflater.inflate(R.layout.search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup keeps it pointing at the view whose lookup failed. With exch
    // missing, companyName is found, id becomes R.id.exch, and tick is never looked up.
    missingId: {
      id = R.id.companyName;
      TextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.exch;
      TextView exch = ViewBindings.findChildViewById(rootView, id);
      if (exch == null) {
        break missingId;
      }

      id = R.id.tick;
      TextView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a different root type throws ClassCastException.
      return new SearchResultBinding((LinearLayout) rootView, companyName, exch, tick);
    }
    // The resource name of the missing id, used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
