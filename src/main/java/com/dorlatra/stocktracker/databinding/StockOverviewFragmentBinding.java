/*
 * Binds the stock_overview_fragment layout, a LinearLayout root holding forty-four required child
 * views, to typed public fields. Either inflate overload inflates the layout and passes the root
 * to bind. bind looks up every child by id in a fixed order inside a labeled block, and the first
 * lookup that returns null breaks out so that its id can be reported. bind calls the private
 * constructor only when all lookups succeed, so every instance holds a non-null reference in each
 * field. The fields are final, so they never change after construction.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.AdWebView;
import com.dorlatra.widget.ChartWebView;
import com.dorlatra.widget.WeakStrongView;

public final class StockOverviewFragmentBinding implements ViewBinding {
  /**
   * bind casts the passed view to LinearLayout, so a layout whose root is another type fails there
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the view found under the id of the same name. bind assigns the
   * lookup to the field's declared type, so a widget of another class at that id fails in bind
   * rather than later.
   */
  @NonNull
  public final TextView addalert;

  @NonNull
  public final TextView addnote;

  /**
   * One of three ListViews, with notes and relatedList. bind only checks that they are present and
   * of the right type; it sets no adapter.
   */
  @NonNull
  public final ListView alertsList;

  /**
   * Declared with a widget type from com.dorlatra.widget, so the layout must place that class, or
   * a subclass of it, at R.id.chartView.
   */
  @NonNull
  public final ChartWebView chartView;

  /**
   * A plain WebView, unlike chartView, so any WebView subclass at this id is accepted.
   */
  @NonNull
  public final WebView commentView;

  /**
   * Shares its type with yearRange, so both ids must resolve to that widget class.
   */
  @NonNull
  public final WeakStrongView dayRange;

  @NonNull
  public final WebView earnChartView;

  /**
   * This RelativeLayout and the LinearLayout below use separate ids, and bind checks the header
   * before the list.
   */
  @NonNull
  public final RelativeLayout earningListHeaderView;

  @NonNull
  public final LinearLayout earningListView;

  /**
   * Also a com.dorlatra.widget type, so a plain WebView at R.id.largeAdview fails the cast in
   * bind.
   */
  @NonNull
  public final AdWebView largeAdview;

  @NonNull
  public final TextView lblEarnings;

  @NonNull
  public final TextView lblMarket;

  @NonNull
  public final TextView lblRelated;

  @NonNull
  public final ListView notes;

  @NonNull
  public final ListView relatedList;

  /**
   * Found among the descendants of rootView, so it sits inside the LinearLayout root and is not
   * the root itself.
   */
  @NonNull
  public final ScrollView scrollView1;

  /**
   * Typed as the framework android.widget.Switch, so the widget at this id must be assignable to
   * that class.
   */
  @NonNull
  public final Switch swtEarn;

  /**
   * The ten TableRow fields are looked up in declaration order: 1, 2, 22, 223, 3, 4, 5, 7,
   * Position, PositionChange. That is not numeric order, and an error reports the first missing
   * row in this sequence.
   */
  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow22;

  @NonNull
  public final TableRow tableRow223;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TableRow tableRow5;

  @NonNull
  public final TableRow tableRow7;

  @NonNull
  public final TableRow tableRowPosition;

  @NonNull
  public final TableRow tableRowPositionChange;

  /**
   * The sixteen val fields from here on are all TextViews, and the constructor takes them as
   * consecutive parameters of one type, so the compiler cannot catch two of them swapped.
   */
  @NonNull
  public final TextView val52High;

  @NonNull
  public final TextView val52Low;

  @NonNull
  public final TextView valAvgVol;

  @NonNull
  public final TextView valClose;

  @NonNull
  public final TextView valDayPl;

  @NonNull
  public final TextView valDivYeild;

  @NonNull
  public final TextView valEps;

  @NonNull
  public final TextView valHigh;

  @NonNull
  public final TextView valLow;

  @NonNull
  public final TextView valMktCap;

  @NonNull
  public final TextView valMktValue;

  @NonNull
  public final TextView valOpen;

  @NonNull
  public final TextView valPe;

  @NonNull
  public final TextView valPl;

  @NonNull
  public final TextView valPosition;

  @NonNull
  public final TextView valVol;

  /**
   * The last field and the last lookup in bind, so a missing yearRange is reported only when every
   * other id is present.
   */
  @NonNull
  public final WeakStrongView yearRange;

  private StockOverviewFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView addalert,
      @NonNull TextView addnote, @NonNull ListView alertsList, @NonNull ChartWebView chartView,
      @NonNull WebView commentView, @NonNull WeakStrongView dayRange,
      @NonNull WebView earnChartView, @NonNull RelativeLayout earningListHeaderView,
      @NonNull LinearLayout earningListView, @NonNull AdWebView largeAdview,
      @NonNull TextView lblEarnings, @NonNull TextView lblMarket, @NonNull TextView lblRelated,
      @NonNull ListView notes, @NonNull ListView relatedList, @NonNull ScrollView scrollView1,
      @NonNull Switch swtEarn, @NonNull TableRow tableRow1, @NonNull TableRow tableRow2,
      @NonNull TableRow tableRow22, @NonNull TableRow tableRow223, @NonNull TableRow tableRow3,
      @NonNull TableRow tableRow4, @NonNull TableRow tableRow5, @NonNull TableRow tableRow7,
      @NonNull TableRow tableRowPosition, @NonNull TableRow tableRowPositionChange,
      @NonNull TextView val52High, @NonNull TextView val52Low, @NonNull TextView valAvgVol,
      @NonNull TextView valClose, @NonNull TextView valDayPl, @NonNull TextView valDivYeild,
      @NonNull TextView valEps, @NonNull TextView valHigh, @NonNull TextView valLow,
      @NonNull TextView valMktCap, @NonNull TextView valMktValue, @NonNull TextView valOpen,
      @NonNull TextView valPe, @NonNull TextView valPl, @NonNull TextView valPosition,
      @NonNull TextView valVol, @NonNull WeakStrongView yearRange) {
    // Plain stores with no checks, because bind has already rejected any missing view.
    this.rootView = rootView;
    this.addalert = addalert;
    this.addnote = addnote;
    this.alertsList = alertsList;
    this.chartView = chartView;
    this.commentView = commentView;
    this.dayRange = dayRange;
    this.earnChartView = earnChartView;
    this.earningListHeaderView = earningListHeaderView;
    this.earningListView = earningListView;
    this.largeAdview = largeAdview;
    this.lblEarnings = lblEarnings;
    this.lblMarket = lblMarket;
    this.lblRelated = lblRelated;
    this.notes = notes;
    this.relatedList = relatedList;
    this.scrollView1 = scrollView1;
    this.swtEarn = swtEarn;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow22 = tableRow22;
    this.tableRow223 = tableRow223;
    this.tableRow3 = tableRow3;
    this.tableRow4 = tableRow4;
    this.tableRow5 = tableRow5;
    this.tableRow7 = tableRow7;
    this.tableRowPosition = tableRowPosition;
    this.tableRowPositionChange = tableRowPositionChange;
    this.val52High = val52High;
    this.val52Low = val52Low;
    this.valAvgVol = valAvgVol;
    this.valClose = valClose;
    this.valDayPl = valDayPl;
    this.valDivYeild = valDivYeild;
    this.valEps = valEps;
    this.valHigh = valHigh;
    this.valLow = valLow;
    this.valMktCap = valMktCap;
    this.valMktValue = valMktValue;
    this.valOpen = valOpen;
    this.valPe = valPe;
    this.valPl = valPl;
    this.valPosition = valPosition;
    this.valVol = valVol;
    this.yearRange = yearRange;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached.
   */
  @NonNull
  public static StockOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout root and not parent, while
    // parent still supplies layout params. When attachToParent is true, parent must be non-null,
    // and the view is added before bind runs.
    View root = inflater.inflate(R.layout.stock_overview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree matches the layout, for example one inflated elsewhere, and
   * does no inflating itself. Each of the forty-four lookups searches the tree again.
   */
  @NonNull
  public static StockOverviewFragmentBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Each assignment to id comes just before its lookup, so when the block breaks, id holds the
    // id that was searched for last.
    missingId: {
      // The first missing id wins, so a layout missing several ids reports only the earliest in
      // this order, for example addalert before notes.
      id = R.id.addalert;
      TextView addalert = ViewBindings.findChildViewById(rootView, id);
      if (addalert == null) {
        break missingId;
      }

      id = R.id.addnote;
      TextView addnote = ViewBindings.findChildViewById(rootView, id);
      if (addnote == null) {
        break missingId;
      }

      id = R.id.alertsList;
      ListView alertsList = ViewBindings.findChildViewById(rootView, id);
      if (alertsList == null) {
        break missingId;
      }

      // The generic lookup takes ChartWebView from the variable's type, so a plain WebView at this
      // id throws ClassCastException here instead of returning null.
      id = R.id.chartView;
      ChartWebView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.commentView;
      WebView commentView = ViewBindings.findChildViewById(rootView, id);
      if (commentView == null) {
        break missingId;
      }

      // The same custom widget type is required again for yearRange near the end.
      id = R.id.dayRange;
      WeakStrongView dayRange = ViewBindings.findChildViewById(rootView, id);
      if (dayRange == null) {
        break missingId;
      }

      id = R.id.earnChartView;
      WebView earnChartView = ViewBindings.findChildViewById(rootView, id);
      if (earnChartView == null) {
        break missingId;
      }

      id = R.id.earningListHeaderView;
      RelativeLayout earningListHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (earningListHeaderView == null) {
        break missingId;
      }

      id = R.id.earningListView;
      LinearLayout earningListView = ViewBindings.findChildViewById(rootView, id);
      if (earningListView == null) {
        break missingId;
      }

      // A plain WebView here would fail the cast rather than break out, so the error is a
      // ClassCastException, not the missing-view message.
      id = R.id.largeAdview;
      AdWebView largeAdview = ViewBindings.findChildViewById(rootView, id);
      if (largeAdview == null) {
        break missingId;
      }

      id = R.id.lblEarnings;
      TextView lblEarnings = ViewBindings.findChildViewById(rootView, id);
      if (lblEarnings == null) {
        break missingId;
      }

      id = R.id.lblMarket;
      TextView lblMarket = ViewBindings.findChildViewById(rootView, id);
      if (lblMarket == null) {
        break missingId;
      }

      id = R.id.lblRelated;
      TextView lblRelated = ViewBindings.findChildViewById(rootView, id);
      if (lblRelated == null) {
        break missingId;
      }

      id = R.id.notes;
      ListView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.relatedList;
      ListView relatedList = ViewBindings.findChildViewById(rootView, id);
      if (relatedList == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      // Framework Switch, so the class check happens here as well as the presence check.
      id = R.id.swtEarn;
      Switch swtEarn = ViewBindings.findChildViewById(rootView, id);
      if (swtEarn == null) {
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

      id = R.id.tableRow22;
      TableRow tableRow22 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow22 == null) {
        break missingId;
      }

      id = R.id.tableRow223;
      TableRow tableRow223 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow223 == null) {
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

      id = R.id.tableRow5;
      TableRow tableRow5 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow5 == null) {
        break missingId;
      }

      id = R.id.tableRow7;
      TableRow tableRow7 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow7 == null) {
        break missingId;
      }

      id = R.id.tableRowPosition;
      TableRow tableRowPosition = ViewBindings.findChildViewById(rootView, id);
      if (tableRowPosition == null) {
        break missingId;
      }

      id = R.id.tableRowPositionChange;
      TableRow tableRowPositionChange = ViewBindings.findChildViewById(rootView, id);
      if (tableRowPositionChange == null) {
        break missingId;
      }

      // The run of TextView lookups starts here; each one breaks out on null just like the earlier
      // lookups.
      id = R.id.val52High;
      TextView val52High = ViewBindings.findChildViewById(rootView, id);
      if (val52High == null) {
        break missingId;
      }

      id = R.id.val52Low;
      TextView val52Low = ViewBindings.findChildViewById(rootView, id);
      if (val52Low == null) {
        break missingId;
      }

      id = R.id.valAvgVol;
      TextView valAvgVol = ViewBindings.findChildViewById(rootView, id);
      if (valAvgVol == null) {
        break missingId;
      }

      id = R.id.valClose;
      TextView valClose = ViewBindings.findChildViewById(rootView, id);
      if (valClose == null) {
        break missingId;
      }

      id = R.id.valDayPl;
      TextView valDayPl = ViewBindings.findChildViewById(rootView, id);
      if (valDayPl == null) {
        break missingId;
      }

      id = R.id.valDivYeild;
      TextView valDivYeild = ViewBindings.findChildViewById(rootView, id);
      if (valDivYeild == null) {
        break missingId;
      }

      id = R.id.valEps;
      TextView valEps = ViewBindings.findChildViewById(rootView, id);
      if (valEps == null) {
        break missingId;
      }

      id = R.id.valHigh;
      TextView valHigh = ViewBindings.findChildViewById(rootView, id);
      if (valHigh == null) {
        break missingId;
      }

      id = R.id.valLow;
      TextView valLow = ViewBindings.findChildViewById(rootView, id);
      if (valLow == null) {
        break missingId;
      }

      id = R.id.valMktCap;
      TextView valMktCap = ViewBindings.findChildViewById(rootView, id);
      if (valMktCap == null) {
        break missingId;
      }

      id = R.id.valMktValue;
      TextView valMktValue = ViewBindings.findChildViewById(rootView, id);
      if (valMktValue == null) {
        break missingId;
      }

      id = R.id.valOpen;
      TextView valOpen = ViewBindings.findChildViewById(rootView, id);
      if (valOpen == null) {
        break missingId;
      }

      id = R.id.valPe;
      TextView valPe = ViewBindings.findChildViewById(rootView, id);
      if (valPe == null) {
        break missingId;
      }

      id = R.id.valPl;
      TextView valPl = ViewBindings.findChildViewById(rootView, id);
      if (valPl == null) {
        break missingId;
      }

      id = R.id.valPosition;
      TextView valPosition = ViewBindings.findChildViewById(rootView, id);
      if (valPosition == null) {
        break missingId;
      }

      id = R.id.valVol;
      TextView valVol = ViewBindings.findChildViewById(rootView, id);
      if (valVol == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all forty-four views were found.
      id = R.id.yearRange;
      WeakStrongView yearRange = ViewBindings.findChildViewById(rootView, id);
      if (yearRange == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly, since the compiler
      // checks only types.
      return new StockOverviewFragmentBinding((LinearLayout) rootView, addalert, addnote,
          alertsList, chartView, commentView, dayRange, earnChartView, earningListHeaderView,
          earningListView, largeAdview, lblEarnings, lblMarket, lblRelated, notes, relatedList,
          scrollView1, swtEarn, tableRow1, tableRow2, tableRow22, tableRow223, tableRow3, tableRow4,
          tableRow5, tableRow7, tableRowPosition, tableRowPositionChange, val52High, val52Low,
          valAvgVol, valClose, valDayPl, valDivYeild, valEps, valHigh, valLow, valMktCap,
          valMktValue, valOpen, valPe, valPl, valPosition, valVol, yearRange);
    }
    // id still holds the failing id. Example: if addalert and addnote are found but alertsList is
    // not, the break leaves id as R.id.alertsList, and the message ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of inflate or bind never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
