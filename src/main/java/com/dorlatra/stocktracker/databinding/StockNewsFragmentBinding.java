/*
 * Wraps the stock_news_fragment layout, whose root is a single WebView, in a ViewBinding. Both
 * inflate overloads end in bind, which casts that root and stores it as both rootView and
 * newsWebview, so the two fields always refer to the same view.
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

public final class StockNewsFragmentBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView newsWebview;

  private StockNewsFragmentBinding(@NonNull WebView rootView, @NonNull WebView newsWebview) {
    this.rootView = rootView;
    this.newsWebview = newsWebview;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static StockNewsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockNewsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root and not parent. Because the
    // root is added by hand, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.stock_news_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockNewsFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A cast, not a lookup, so a root of any other class throws ClassCastException.
    WebView newsWebview = (WebView) rootView;

    return new StockNewsFragmentBinding((WebView) rootView, newsWebview);
  }
}
