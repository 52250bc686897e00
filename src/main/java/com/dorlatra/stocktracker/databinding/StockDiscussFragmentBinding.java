/*
 * Binds the stock_discuss_fragment layout, a LinearLayout root holding a WebView and an EditText,
 * to typed fields. Both inflate overloads end in bind. bind looks up discussView and then msgbox,
 * builds the binding only when both are found, and otherwise throws an error naming the first
 * missing id.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;

public final class StockDiscussFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView discussView;

  @NonNull
  public final EditText msgbox;

  /**
   * Private, so the checks in bind guarantee that both children are non-null in every instance.
   */
  private StockDiscussFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull WebView discussView, @NonNull EditText msgbox) {
    this.rootView = rootView;
    this.discussView = discussView;
    this.msgbox = msgbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StockDiscussFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockDiscussFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root rather than parent, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.stock_discuss_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockDiscussFragmentBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.discussView;
      // The generic result is assigned to WebView, so a different widget class at this id throws
      // ClassCastException instead of breaking out.
      WebView discussView = ViewBindings.findChildViewById(rootView, id);
      if (discussView == null) {
        break missingId;
      }

      id = R.id.msgbox;
      EditText msgbox = ViewBindings.findChildViewById(rootView, id);
      if (msgbox == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new StockDiscussFragmentBinding((LinearLayout) rootView, discussView, msgbox);
    }
    // Example: if discussView is found but msgbox is not, id is R.id.msgbox here, and the message
    // ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
