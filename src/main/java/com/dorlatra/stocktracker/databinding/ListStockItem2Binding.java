/*
 * Gives typed access to the views of the list_stock_item2 row layout, so callers read fields
 * instead of repeating findViewById lookups. inflate builds R.layout.list_stock_item2 and passes
 * the new root to bind; bind can also be called on a row that already exists, such as a recycled
 * one. bind resolves each required child by ID in a fixed order, stops at the first one that is
 * absent and throws, and otherwise hands every view to the private constructor. The root must be a
 * SwipeWidget, and that same object is stored both as rootView and as swipeWidget1.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.SwipeWidget;

public final class ListStockItem2Binding implements ViewBinding {
  /**
   * Root of the row as passed to bind; getRoot returns it, and swipeWidget1 holds the same object.
   */
  @NonNull
  private final SwipeWidget rootView;

  @NonNull
  public final TextView afterHourQuotes;

  @NonNull
  public final LinearLayout alertView;

  @NonNull
  public final RelativeLayout askBidView;

  @NonNull
  public final TextView askLabel;

  @NonNull
  public final TextView askView;

  @NonNull
  public final TextView bidLabel;

  @NonNull
  public final TextView bidView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnTrade;

  @NonNull
  public final RelativeLayout change;

  @NonNull
  public final TextView changePct;

  @NonNull
  public final TextView changeValue;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final Button delButton;

  @NonNull
  public final LinearLayout eleBody;

  @NonNull
  public final TextView lastPrice;

  @NonNull
  public final TextView lastTime;

  @NonNull
  public final TextView lblAlertText;

  @NonNull
  public final TextView lblAlertTime;

  @NonNull
  public final TextView lblDayPl;

  @NonNull
  public final TextView lblMktValue;

  @NonNull
  public final TextView lblPl;

  @NonNull
  public final TextView lblPosition;

  @NonNull
  public final LinearLayout leftButtons;

  @NonNull
  public final RelativeLayout positionView;

  @NonNull
  public final LinearLayout rightButtons;

  /**
   * Not found by ID: bind fills it by casting the root, so it is the same instance as rootView.
   */
  @NonNull
  public final SwipeWidget swipeWidget1;

  @NonNull
  public final TextView tick;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it stores the
   * references without checking them.
   */
  private ListStockItem2Binding(@NonNull SwipeWidget rootView,
      @NonNull TextView afterHourQuotes, @NonNull LinearLayout alertView,
      @NonNull RelativeLayout askBidView, @NonNull TextView askLabel, @NonNull TextView askView,
      @NonNull TextView bidLabel, @NonNull TextView bidView, @NonNull Button btnDelete,
      @NonNull Button btnTrade, @NonNull RelativeLayout change, @NonNull TextView changePct,
      @NonNull TextView changeValue, @NonNull TextView companyName, @NonNull Button delButton,
      @NonNull LinearLayout eleBody, @NonNull TextView lastPrice, @NonNull TextView lastTime,
      @NonNull TextView lblAlertText, @NonNull TextView lblAlertTime, @NonNull TextView lblDayPl,
      @NonNull TextView lblMktValue, @NonNull TextView lblPl, @NonNull TextView lblPosition,
      @NonNull LinearLayout leftButtons, @NonNull RelativeLayout positionView,
      @NonNull LinearLayout rightButtons, @NonNull SwipeWidget swipeWidget1, @NonNull TextView tick) {
    this.rootView = rootView;
    this.afterHourQuotes = afterHourQuotes;
    this.alertView = alertView;
    this.askBidView = askBidView;
    this.askLabel = askLabel;
    this.askView = askView;
    this.bidLabel = bidLabel;
    this.bidView = bidView;
    this.btnDelete = btnDelete;
    this.btnTrade = btnTrade;
    this.change = change;
    this.changePct = changePct;
    this.changeValue = changeValue;
    this.companyName = companyName;
    this.delButton = delButton;
    this.eleBody = eleBody;
    this.lastPrice = lastPrice;
    this.lastTime = lastTime;
    this.lblAlertText = lblAlertText;
    this.lblAlertTime = lblAlertTime;
    this.lblDayPl = lblDayPl;
    this.lblMktValue = lblMktValue;
    this.lblPl = lblPl;
    this.lblPosition = lblPosition;
    this.leftButtons = leftButtons;
    this.positionView = positionView;
    this.rightButtons = rightButtons;
    this.swipeWidget1 = swipeWidget1;
    this.tick = tick;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to SwipeWidget, so callers can use
   * it without a cast.
   */
  @Override
  @NonNull
  public SwipeWidget getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the XML root are not turned into layout
   * params; the caller attaches the returned root itself.
   */
  @NonNull
  public static ListStockItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStockItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, so the inflater returns the row root that
    // bind needs instead of the parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.list_stock_item2, parent, false);
    // Attaching is done by hand afterwards; passing true with a null parent fails here with a
    // NullPointerException, so true needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view built from this layout, not only one made by inflate; a view from another
   * layout fails at the first ID it lacks.
   */
  @NonNull
  public static ListStockItem2Binding bind(@NonNull View rootView) {
    // Always holds the ID of the current lookup, so after a break it names the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw below; a complete run returns from inside the block.
    missingId: {
      id = R.id.afterHourQuotes;
      // findChildViewById searches below the root and returns null when nothing has the ID; a view
      // found under the ID but of another class fails the implicit cast with ClassCastException
      // instead of reaching the null check.
      TextView afterHourQuotes = ViewBindings.findChildViewById(rootView, id);
      if (afterHourQuotes == null) {
        break missingId;
      }

      id = R.id.alertView;
      LinearLayout alertView = ViewBindings.findChildViewById(rootView, id);
      if (alertView == null) {
        break missingId;
      }

      id = R.id.askBidView;
      RelativeLayout askBidView = ViewBindings.findChildViewById(rootView, id);
      if (askBidView == null) {
        break missingId;
      }

      id = R.id.askLabel;
      TextView askLabel = ViewBindings.findChildViewById(rootView, id);
      if (askLabel == null) {
        break missingId;
      }

      id = R.id.askView;
      TextView askView = ViewBindings.findChildViewById(rootView, id);
      if (askView == null) {
        break missingId;
      }

      id = R.id.bidLabel;
      TextView bidLabel = ViewBindings.findChildViewById(rootView, id);
      if (bidLabel == null) {
        break missingId;
      }

      id = R.id.bidView;
      TextView bidView = ViewBindings.findChildViewById(rootView, id);
      if (bidView == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnTrade;
      Button btnTrade = ViewBindings.findChildViewById(rootView, id);
      if (btnTrade == null) {
        break missingId;
      }

      id = R.id.change;
      RelativeLayout change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.changePct;
      TextView changePct = ViewBindings.findChildViewById(rootView, id);
      if (changePct == null) {
        break missingId;
      }

      id = R.id.changeValue;
      TextView changeValue = ViewBindings.findChildViewById(rootView, id);
      if (changeValue == null) {
        break missingId;
      }

      id = R.id.companyName;
      TextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.delButton;
      Button delButton = ViewBindings.findChildViewById(rootView, id);
      if (delButton == null) {
        break missingId;
      }

      id = R.id.eleBody;
      LinearLayout eleBody = ViewBindings.findChildViewById(rootView, id);
      if (eleBody == null) {
        break missingId;
      }

      id = R.id.lastPrice;
      TextView lastPrice = ViewBindings.findChildViewById(rootView, id);
      if (lastPrice == null) {
        break missingId;
      }

      id = R.id.lastTime;
      TextView lastTime = ViewBindings.findChildViewById(rootView, id);
      if (lastTime == null) {
        break missingId;
      }

      id = R.id.lblAlertText;
      TextView lblAlertText = ViewBindings.findChildViewById(rootView, id);
      if (lblAlertText == null) {
        break missingId;
      }

      id = R.id.lblAlertTime;
      TextView lblAlertTime = ViewBindings.findChildViewById(rootView, id);
      if (lblAlertTime == null) {
        break missingId;
      }

      id = R.id.lblDayPl;
      TextView lblDayPl = ViewBindings.findChildViewById(rootView, id);
      if (lblDayPl == null) {
        break missingId;
      }

      id = R.id.lblMktValue;
      TextView lblMktValue = ViewBindings.findChildViewById(rootView, id);
      if (lblMktValue == null) {
        break missingId;
      }

      id = R.id.lblPl;
      TextView lblPl = ViewBindings.findChildViewById(rootView, id);
      if (lblPl == null) {
        break missingId;
      }

      id = R.id.lblPosition;
      TextView lblPosition = ViewBindings.findChildViewById(rootView, id);
      if (lblPosition == null) {
        break missingId;
      }

      id = R.id.leftButtons;
      LinearLayout leftButtons = ViewBindings.findChildViewById(rootView, id);
      if (leftButtons == null) {
        break missingId;
      }

      id = R.id.positionView;
      RelativeLayout positionView = ViewBindings.findChildViewById(rootView, id);
      if (positionView == null) {
        break missingId;
      }

      id = R.id.rightButtons;
      LinearLayout rightButtons = ViewBindings.findChildViewById(rootView, id);
      if (rightButtons == null) {
        break missingId;
      }

      // Taken by casting the root rather than by an ID lookup, so no missing-ID check applies; a
      // root that is not a SwipeWidget throws ClassCastException here.
      SwipeWidget swipeWidget1 = (SwipeWidget) rootView;

      // Last lookup; because the cast above runs first, a wrongly typed root fails with
      // ClassCastException before a missing tick could be reported.
      id = R.id.tick;
      TextView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root is cast again for the constructor's
      // first argument, the same object as swipeWidget1.
      return new ListStockItem2Binding((SwipeWidget) rootView, afterHourQuotes, alertView,
          askBidView, askLabel, askView, bidLabel, bidView, btnDelete, btnTrade, change, changePct,
          changeValue, companyName, delButton, eleBody, lastPrice, lastTime, lblAlertText,
          lblAlertTime, lblDayPl, lblMktValue, lblPl, lblPosition, leftButtons, positionView,
          rightButtons, swipeWidget1, tick);
    }
    // Reached only through a break: getResourceName turns the saved numeric id into its full
    // resource name in package:id/entry form, so the message names the missing entry, for example
    // the tick ID when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first gap, so only one missing view is reported even if several are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
