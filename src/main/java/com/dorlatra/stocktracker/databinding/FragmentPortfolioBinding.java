/*
 * Binds the inflated fragment_portfolio view tree to typed fields. inflate builds the tree from
 * the layout and hands its root to bind, which looks up the recycler child by ID and wraps it. The
 * root itself serves as the SwipeRefreshLayout, so rootView and swipeLayout always hold the same
 * object.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.widget.swipeview.SwipeableRecyclerView;

/**
 * Binding for the fragment_portfolio layout: the pull-to-refresh root holding the stock list.
 */
public final class FragmentPortfolioBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeableRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  private FragmentPortfolioBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeableRecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPortfolioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPortfolioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached, with parent only supplying layout params; attaching happens
    // separately through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_portfolio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPortfolioBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump to the single error path below, with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.recyclerView;
      SwipeableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // swipeLayout is the root itself.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      return new FragmentPortfolioBinding((SwipeRefreshLayout) rootView, recyclerView, swipeLayout);
    }
    // Reports the missing view by its resource name rather than by the raw integer ID, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
