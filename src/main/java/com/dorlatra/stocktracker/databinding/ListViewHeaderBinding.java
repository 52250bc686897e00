/*
 * Gives typed access to the views of the list_view_header layout: an AdView, a set of TextViews, a
 * TableLayout, a RelativeLayout and the root LinearLayout. Callers either inflate the layout
 * through one of the two inflate methods or pass an already inflated tree to bind. Both routes end
 * in bind, which looks up each required child by id and constructs the holder only when every
 * lookup succeeds. The instance keeps no other state, so each field refers to the same view object
 * for the holder's whole life.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.dorlatra.stocktracker.R;

public final class ListViewHeaderBinding implements ViewBinding {
  /**
   * Root of the bound tree, the same object bind received; it is kept private and exposed only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView changeBox;

  @NonNull
  public final TextView lblCostBase;

  @NonNull
  public final TextView lblDayPL;

  @NonNull
  public final TextView lblMktValue;

  @NonNull
  public final TextView lblPL;

  /**
   * Refers to the root view itself, not a child: bind casts rootView for this field, so listHeader
   * and getRoot() return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout listHeader;

  @NonNull
  public final TableLayout postionholder;

  @NonNull
  public final TextView price;

  @NonNull
  public final RelativeLayout sortview;

  @NonNull
  public final TextView symbol;

  @NonNull
  public final TextView valCostTotal;

  @NonNull
  public final TextView valDayPLTotal;

  @NonNull
  public final TextView valMktValueTotal;

  @NonNull
  public final TextView valPLTotal;

  private ListViewHeaderBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull TextView changeBox, @NonNull TextView lblCostBase, @NonNull TextView lblDayPL,
      @NonNull TextView lblMktValue, @NonNull TextView lblPL, @NonNull LinearLayout listHeader,
      @NonNull TableLayout postionholder, @NonNull TextView price, @NonNull RelativeLayout sortview,
      @NonNull TextView symbol, @NonNull TextView valCostTotal, @NonNull TextView valDayPLTotal,
      @NonNull TextView valMktValueTotal, @NonNull TextView valPLTotal) {
    this.rootView = rootView;
    this.adView = adView;
    this.changeBox = changeBox;
    this.lblCostBase = lblCostBase;
    this.lblDayPL = lblDayPL;
    this.lblMktValue = lblMktValue;
    this.lblPL = lblPL;
    this.listHeader = listHeader;
    this.postionholder = postionholder;
    this.price = price;
    this.sortview = sortview;
    this.symbol = symbol;
    this.valCostTotal = valCostTotal;
    this.valDayPLTotal = valDayPLTotal;
    this.valMktValueTotal = valMktValueTotal;
    this.valPLTotal = valPLTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use parent to build the root's
    // layout parameters, while the attaching is left to the next step.
    View root = inflater.inflate(R.layout.list_view_header, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so when a lookup returns null and the block is left,
    // id still names the missing view. For example, if lblDayPL is absent, adView, changeBox and
    // lblCostBase are found, id is set to R.id.lblDayPL, and the views after it are never
    // searched.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.changeBox;
      TextView changeBox = ViewBindings.findChildViewById(rootView, id);
      if (changeBox == null) {
        break missingId;
      }

      id = R.id.lblCostBase;
      TextView lblCostBase = ViewBindings.findChildViewById(rootView, id);
      if (lblCostBase == null) {
        break missingId;
      }

      id = R.id.lblDayPL;
      TextView lblDayPL = ViewBindings.findChildViewById(rootView, id);
      if (lblDayPL == null) {
        break missingId;
      }

      id = R.id.lblMktValue;
      TextView lblMktValue = ViewBindings.findChildViewById(rootView, id);
      if (lblMktValue == null) {
        break missingId;
      }

      id = R.id.lblPL;
      TextView lblPL = ViewBindings.findChildViewById(rootView, id);
      if (lblPL == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and id is left unchanged here; a root that is not
      // a LinearLayout fails with ClassCastException instead of the missing-view error.
      LinearLayout listHeader = (LinearLayout) rootView;

      id = R.id.postionholder;
      TableLayout postionholder = ViewBindings.findChildViewById(rootView, id);
      if (postionholder == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.sortview;
      RelativeLayout sortview = ViewBindings.findChildViewById(rootView, id);
      if (sortview == null) {
        break missingId;
      }

      id = R.id.symbol;
      TextView symbol = ViewBindings.findChildViewById(rootView, id);
      if (symbol == null) {
        break missingId;
      }

      id = R.id.valCostTotal;
      TextView valCostTotal = ViewBindings.findChildViewById(rootView, id);
      if (valCostTotal == null) {
        break missingId;
      }

      id = R.id.valDayPLTotal;
      TextView valDayPLTotal = ViewBindings.findChildViewById(rootView, id);
      if (valDayPLTotal == null) {
        break missingId;
      }

      id = R.id.valMktValueTotal;
      TextView valMktValueTotal = ViewBindings.findChildViewById(rootView, id);
      if (valMktValueTotal == null) {
        break missingId;
      }

      id = R.id.valPLTotal;
      TextView valPLTotal = ViewBindings.findChildViewById(rootView, id);
      if (valPLTotal == null) {
        break missingId;
      }

      // Reached only when all fourteen child lookups returned non-null views.
      return new ListViewHeaderBinding((LinearLayout) rootView, adView, changeBox, lblCostBase,
          lblDayPL, lblMktValue, lblPL, listHeader, postionholder, price, sortview, symbol,
          valCostTotal, valDayPLTotal, valMktValueTotal, valPLTotal);
    }
    // Turns the integer id of the first missing view into its resource name, so the
    // NullPointerException message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
