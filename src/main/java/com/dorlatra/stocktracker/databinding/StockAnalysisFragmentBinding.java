/*
 * Wraps the stock_analysis_fragment layout, whose root is itself a WebView, in a ViewBinding. Both
 * inflate overloads end in bind, which casts the root and stores the same object twice, as the
 * root and as analysisWebView, so the two fields always refer to one view.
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

public final class StockAnalysisFragmentBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView analysisWebView;

  private StockAnalysisFragmentBinding(@NonNull WebView rootView,
      @NonNull WebView analysisWebView) {
    this.rootView = rootView;
    this.analysisWebView = analysisWebView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static StockAnalysisFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockAnalysisFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and bind
    // needs that root. parent still supplies layout params, and attaching is done by hand, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.stock_analysis_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockAnalysisFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The view is cast, not looked up, so any root that is not a WebView fails here with
    // ClassCastException.
    WebView analysisWebView = (WebView) rootView;

    return new StockAnalysisFragmentBinding((WebView) rootView, analysisWebView);
  }
}
