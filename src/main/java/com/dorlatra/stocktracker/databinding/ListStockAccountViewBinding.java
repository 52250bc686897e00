/*
 * Binds the children of the list_stock_account_view layout to typed final fields, so callers can
 * reach each one without looking it up again. Either inflate method inflates the layout, may add
 * it to a parent, and then passes the root to bind. bind looks up 38 required children by id in a
 * fixed order and builds the binding only when every one is found. If any child is missing, bind
 * throws a NullPointerException naming the resource of the first id that failed. The root view
 * must be a SwipeListItemView, or the cast in bind fails.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.SwipeListItemView;

/**
 * Holds one reference for each required child view plus the root. The constructor is private, so
 * instances come only from bind, and every public field is non-null once an instance exists.
 */
public final class ListStockAccountViewBinding implements ViewBinding {
  /**
   * Typed as SwipeListItemView because bind casts the root to that class. getRoot returns it
   * unchanged.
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
  public final TableLayout tableHeader;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TableRow tableRow7;

  @NonNull
  public final TextView tick;

  @NonNull
  public final TextView txtCash;

  @NonNull
  public final TextView txtDayPl;

  @NonNull
  public final TextView txtMargin;

  @NonNull
  public final TextView txtPl;

  @NonNull
  public final TextView txtTotalValue;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userRank;

  /**
   * Parameter order must match the argument order in bind's final return. Adding a view means
   * adding a field, a parameter, an assignment here and a lookup in bind.
   */
  private ListStockAccountViewBinding(@NonNull SwipeListItemView rootView,
      @NonNull TextView afterHourQuotes, @NonNull LinearLayout alertView,
      @NonNull RelativeLayout askBidView, @NonNull TextView askLabel, @NonNull TextView askView,
      @NonNull TextView bidLabel, @NonNull TextView bidView, @NonNull RelativeLayout change,
      @NonNull TextView changePct, @NonNull TextView changeValue, @NonNull TextView companyName,
      @NonNull LinearLayout contentBody, @NonNull TextView lastPrice, @NonNull TextView lastTime,
      @NonNull TextView lblAlertText, @NonNull TextView lblAlertTime, @NonNull TextView lblDayPl,
      @NonNull TextView lblMktValue, @NonNull TextView lblPl, @NonNull TextView lblPosition,
      @NonNull RelativeLayout positionView, @NonNull LinearLayout section,
      @NonNull TextView sectionLabel, @NonNull TableLayout tableHeader, @NonNull TableRow tableRow1,
      @NonNull TableRow tableRow2, @NonNull TableRow tableRow3, @NonNull TableRow tableRow4,
      @NonNull TableRow tableRow7, @NonNull TextView tick, @NonNull TextView txtCash,
      @NonNull TextView txtDayPl, @NonNull TextView txtMargin, @NonNull TextView txtPl,
      @NonNull TextView txtTotalValue, @NonNull ImageView userImage, @NonNull TextView userName,
      @NonNull TextView userRank) {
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
    this.tableHeader = tableHeader;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
    this.tableRow4 = tableRow4;
    this.tableRow7 = tableRow7;
    this.tick = tick;
    this.txtCash = txtCash;
    this.txtDayPl = txtDayPl;
    this.txtMargin = txtMargin;
    this.txtPl = txtPl;
    this.txtTotalValue = txtTotalValue;
    this.userImage = userImage;
    this.userName = userName;
    this.userRank = userRank;
  }

  /**
   * Returns exactly the view given to bind, with the narrower SwipeListItemView return type in
   * place of the interface's View.
   */
  @Override
  @NonNull
  public SwipeListItemView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's root attributes are not resolved against any container, and the
   * returned root stays detached.
   */
  @NonNull
  public static ListStockAccountViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and attaching is done by hand afterwards. With
   * attachToRoot true, LayoutInflater returns the parent instead of the layout root, and bind
   * would then cast and search the wrong view.
   */
  @NonNull
  public static ListStockAccountViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so that layout params for the root are created from the parent's
    // type even when not attaching.
    View root = inflater.inflate(R.layout.list_stock_account_view, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's root, or at least contain every listed id, and must be a
   * SwipeListItemView. Otherwise the cast before construction throws ClassCastException. Lookups
   * stop at the first null, so later ids are never tried.
   */
  @NonNull
  public static ListStockAccountViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw. id then
    // still holds the id of the lookup that just failed.
    missingId: {
      // Worked case: afterHourQuotes is found, so id becomes R.id.alertView. If that lookup
      // returns null, the break leaves id as R.id.alertView, and the exception message names that
      // entry.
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

      // The resource id is content_body while the field is contentBody. Field names are camel case
      // and need not match the id text.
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

      // Same naming split: id section_label, field sectionLabel.
      id = R.id.section_label;
      TextView sectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      id = R.id.tableHeader;
      // The declared local type decides the cast inside findChildViewById. A view with this id but
      // another class fails with ClassCastException, not the missing-view message.
      TableLayout tableHeader = ViewBindings.findChildViewById(rootView, id);
      if (tableHeader == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.tableRow3;
      TableRow tableRow3 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow3 == null) {
        break missingId;
      }

      id = R.id.tableRow4;
      TableRow tableRow4 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow4 == null) {
        break missingId;
      }

      id = R.id.tableRow7;
      TableRow tableRow7 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow7 == null) {
        break missingId;
      }

      id = R.id.tick;
      TextView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      id = R.id.txtCash;
      TextView txtCash = ViewBindings.findChildViewById(rootView, id);
      if (txtCash == null) {
        break missingId;
      }

      id = R.id.txtDayPl;
      TextView txtDayPl = ViewBindings.findChildViewById(rootView, id);
      if (txtDayPl == null) {
        break missingId;
      }

      id = R.id.txtMargin;
      TextView txtMargin = ViewBindings.findChildViewById(rootView, id);
      if (txtMargin == null) {
        break missingId;
      }

      id = R.id.txtPl;
      TextView txtPl = ViewBindings.findChildViewById(rootView, id);
      if (txtPl == null) {
        break missingId;
      }

      id = R.id.txtTotalValue;
      TextView txtTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalValue == null) {
        break missingId;
      }

      id = R.id.userImage;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userRank;
      TextView userRank = ViewBindings.findChildViewById(rootView, id);
      if (userRank == null) {
        break missingId;
      }

      // Reached only when all lookups above returned non-null, so every argument is non-null here.
      return new ListStockAccountViewBinding((SwipeListItemView) rootView, afterHourQuotes,
          alertView, askBidView, askLabel, askView, bidLabel, bidView, change, changePct,
          changeValue, companyName, contentBody, lastPrice, lastTime, lblAlertText, lblAlertTime,
          lblDayPl, lblMktValue, lblPl, lblPosition, positionView, section, sectionLabel,
          tableHeader, tableRow1, tableRow2, tableRow3, tableRow4, tableRow7, tick, txtCash,
          txtDayPl, txtMargin, txtPl, txtTotalValue, userImage, userName, userRank);
    }
    // getResourceName yields the "package:type/entry" form of the id. It throws
    // Resources.NotFoundException instead if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers catching other exception
    // types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
