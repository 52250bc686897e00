/*
 * Wraps the stock_technical_fragment layout, whose root is a single WebView, in a ViewBinding. The
 * inflate overloads end in bind, which casts that root and stores it as both rootView and
 * techWebView, so the two fields always refer to one view.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlatra.stocktracker.R;

public final class StockTechnicalFragmentBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView techWebView;

  private StockTechnicalFragmentBinding(@NonNull WebView rootView,
      @NonNull WebView techWebView) {
    this.rootView = rootView;
    this.techWebView = techWebView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static StockTechnicalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockTechnicalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root rather than parent. The root is
    // added by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.stock_technical_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockTechnicalFragmentBinding bind(@NonNull View rootView) {
    // The null check still runs despite @NonNull, because Java callers can pass null, and the
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    WebView techWebView = (WebView) rootView;

    return new StockTechnicalFragmentBinding((WebView) rootView, techWebView);
  }
}
