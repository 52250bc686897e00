/*
 * Gives typed access to the list_view_footer layout, a LinearLayout root that holds a Button and a
 * WebView. inflate builds the layout detached, attaches it to parent only on request, and hands
 * the root to bind. bind finds the two children by ID and throws, naming the first missing ID, if
 * either is absent. listFooter is the root itself, so it and getRoot return the same object.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;

public final class ListViewFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button elitemember;

  @NonNull
  public final LinearLayout listFooter;

  @NonNull
  public final WebView webAdView;

  private ListViewFooterBinding(@NonNull LinearLayout rootView, @NonNull Button elitemember,
      @NonNull LinearLayout listFooter, @NonNull WebView webAdView) {
    this.rootView = rootView;
    this.elitemember = elitemember;
    this.listFooter = listFooter;
    this.webAdView = webAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_view_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.elitemember;
      Button elitemember = ViewBindings.findChildViewById(rootView, id);
      if (elitemember == null) {
        break missingId;
      }

      // Filled by casting the root, not by lookup, between the two ID checks; a root that is not a
      // LinearLayout throws ClassCastException here, before webAdView is looked up.
      LinearLayout listFooter = (LinearLayout) rootView;

      id = R.id.webAdView;
      WebView webAdView = ViewBindings.findChildViewById(rootView, id);
      if (webAdView == null) {
        break missingId;
      }

      return new ListViewFooterBinding((LinearLayout) rootView, elitemember, listFooter, webAdView);
    }
    // Only reached after a break, with id still set to the Button's or the WebView's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
