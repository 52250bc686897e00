/*
 * Binds the portfolio_item layout, whose root is a FrameLayout, to typed fields for twenty-four
 * child views: eighteen TextViews, three LinearLayouts and three RelativeLayouts. Callers get an
 * instance only through inflate or bind; inflate builds the tree and delegates to bind. bind
 * searches the tree for each child id in the order the fields are declared and stops at the first
 * one that is absent. Since the holder is created only after every search succeeds, all fields are
 * non-null and fixed for its lifetime.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;

public final class PortfolioItemBinding implements ViewBinding {
  /**
   * The FrameLayout passed to bind; getRoot returns it typed as FrameLayout, so callers need no
   * cast.
   */
  @NonNull
  private final FrameLayout rootView;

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

  /**
   * change is a RelativeLayout, not a TextView; changePct and changeValue are separate TextView
   * fields found by their own ids.
   */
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
   * Private: bind is the sole caller and supplies the twenty-four children in declaration order,
   * after checking that each is non-null.
   */
  private PortfolioItemBinding(@NonNull FrameLayout rootView, @NonNull TextView afterHourQuotes,
      @NonNull LinearLayout alertView, @NonNull RelativeLayout askBidView,
      @NonNull TextView askLabel, @NonNull TextView askView, @NonNull TextView bidLabel,
      @NonNull TextView bidView, @NonNull RelativeLayout change, @NonNull TextView changePct,
      @NonNull TextView changeValue, @NonNull TextView companyName,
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

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortfolioItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout parameters; the caller must add getRoot()
    // wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PortfolioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView makes bind receive the layout's
    // own root, rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.portfolio_item, parent, false);
    // If attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortfolioItemBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, and a null result jumps past the return to the throw with id
    // naming that view. For example, if lastPrice is absent, the twelve views before it were found
    // and the eleven after it are never searched.
    missingId: {
      id = R.id.afterHourQuotes;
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

      // The layout id here is content_body, while the matching field is contentBody.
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

      // The layout id section_label maps to the field sectionLabel.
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

      // Reached only when all twenty-four lookups succeed; the cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new PortfolioItemBinding((FrameLayout) rootView, afterHourQuotes, alertView, askBidView,
          askLabel, askView, bidLabel, bidView, change, changePct, changeValue, companyName,
          contentBody, lastPrice, lastTime, lblAlertText, lblAlertTime, lblDayPl, lblMktValue,
          lblPl, lblPosition, positionView, section, sectionLabel, tick);
    }
    // Resolves the missing id to its resource name for the exception message, so a missing tick,
    // for example, is reported by name rather than by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
