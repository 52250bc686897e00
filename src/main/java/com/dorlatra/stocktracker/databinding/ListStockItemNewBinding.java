/*
 * Gives typed access to the views of the list_stock_item_new row layout, whose root is a
 * SwipeListItemView. inflate builds R.layout.list_stock_item_new and passes the new root to bind,
 * which can also be used directly on an existing row. bind looks up each required child by ID in
 * order, throws naming the first one that is absent, and otherwise passes all of them to the
 * private constructor. Unlike the list_stock_item2 binding, no field aliases the root, and the
 * fields contentBody and sectionLabel are bound to the underscored IDs content_body and
 * section_label.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.SwipeListItemView;

public final class ListStockItemNewBinding implements ViewBinding {
  /**
   * The row root as passed to bind; it is not looked up by ID, and getRoot returns it typed as
   * SwipeListItemView.
   */
  @NonNull
  private final SwipeListItemView rootView;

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
  public final RelativeLayout change;

  @NonNull
  public final TextView changePct;

  @NonNull
  public final TextView changeValue;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final LinearLayout contentBody;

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
  public final RelativeLayout positionView;

  @NonNull
  public final LinearLayout section;

  @NonNull
  public final TextView sectionLabel;

  @NonNull
  public final TextView tick;

  /**
   * Private, so a binding exists only once bind has found all 24 children; the references are
   * stored as given.
   */
  private ListStockItemNewBinding(@NonNull SwipeListItemView rootView,
      @NonNull TextView afterHourQuotes, @NonNull LinearLayout alertView,
      @NonNull RelativeLayout askBidView, @NonNull TextView askLabel, @NonNull TextView askView,
      @NonNull TextView bidLabel, @NonNull TextView bidView, @NonNull RelativeLayout change,
      @NonNull TextView changePct, @NonNull TextView changeValue, @NonNull TextView companyName,
      @NonNull LinearLayout contentBody, @NonNull TextView lastPrice, @NonNull TextView lastTime,
      @NonNull TextView lblAlertText, @NonNull TextView lblAlertTime, @NonNull TextView lblDayPl,
      @NonNull TextView lblMktValue, @NonNull TextView lblPl, @NonNull TextView lblPosition,
      @NonNull RelativeLayout positionView, @NonNull LinearLayout section,
      @NonNull TextView sectionLabel, @NonNull TextView tick) {
    this.rootView = rootView;
    this.afterHourQuotes = afterHourQuotes;
    this.alertView = alertView;
    this.askBidView = askBidView;
    this.askLabel = askLabel;
    this.askView = askView;
    this.bidLabel = bidLabel;
    this.bidView = bidView;
    this.change = change;
    this.changePct = changePct;
    this.changeValue = changeValue;
    this.companyName = companyName;
    this.contentBody = contentBody;
    this.lastPrice = lastPrice;
    this.lastTime = lastTime;
    this.lblAlertText = lblAlertText;
    this.lblAlertTime = lblAlertTime;
    this.lblDayPl = lblDayPl;
    this.lblMktValue = lblMktValue;
    this.lblPl = lblPl;
    this.lblPosition = lblPosition;
    this.positionView = positionView;
    this.section = section;
    this.sectionLabel = sectionLabel;
    this.tick = tick;
  }

  /**
   * Covariant override of ViewBinding.getRoot, returning the SwipeListItemView type so callers
   * need no cast.
   */
  @Override
  @NonNull
  public SwipeListItemView getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so layout_ attributes on the XML root get no layout params; the
   * caller adds the root to a container.
   */
  @NonNull
  public static ListStockItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStockItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the row root that bind expects rather
    // than the parent.
    View root = inflater.inflate(R.layout.list_stock_item_new, parent, false);
    // Manual attach after inflation; attachToParent true requires a non-null parent, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStockItemNewBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds the ID that could not be found.
    int id;
    // Labelled block: any failed lookup breaks to the throw below, and a complete run leaves only
    // through the return at its end.
    missingId: {
      id = R.id.afterHourQuotes;
      // Returns null when no view below the root has the ID; a view with the ID but of another
      // class throws ClassCastException at this assignment instead.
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

      // The XML ID is content_body; only the Java field uses the camel-case name.
      id = R.id.content_body;
      LinearLayout contentBody = ViewBindings.findChildViewById(rootView, id);
      if (contentBody == null) {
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

      id = R.id.positionView;
      RelativeLayout positionView = ViewBindings.findChildViewById(rootView, id);
      if (positionView == null) {
        break missingId;
      }

      id = R.id.section;
      LinearLayout section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      // Another underscored ID, section_label, bound to the sectionLabel field.
      id = R.id.section_label;
      TextView sectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      id = R.id.tick;
      TextView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      // Reached only when all 24 lookups found a view; the root is cast here, so a root that is
      // not a SwipeListItemView throws ClassCastException only after every child was found.
      return new ListStockItemNewBinding((SwipeListItemView) rootView, afterHourQuotes, alertView,
          askBidView, askLabel, askView, bidLabel, bidView, change, changePct, changeValue,
          companyName, contentBody, lastPrice, lastTime, lblAlertText, lblAlertTime, lblDayPl,
          lblMktValue, lblPl, lblPosition, positionView, section, sectionLabel, tick);
    }
    // Reached only through a break; getResourceName converts the saved id to its package:id/entry
    // name for the message, for example naming section_label when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, since lookups stop at the first gap.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
