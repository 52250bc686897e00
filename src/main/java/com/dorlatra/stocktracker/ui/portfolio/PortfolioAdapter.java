/*
 * Binds each entry of a Portfolio to a row of the portfolio_item layout for a RecyclerView. Each
 * bind looks up the shared streamed quote for the entry's symbol and copies its last price and
 * change into the entry. It then switches panels on or off for that row: a section header, an
 * alert panel, a position panel, an extended-hours line and an ask/bid row. The constructor
 * replaces the class-wide color fields with values from resources, and every bind reads those
 * fields. Tapping a row opens StockDetailActivity with the row's ticker.
 */
package com.dorlatra.stocktracker.ui.portfolio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlatra.stocktracker.MainActivity;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.detailview.StockDetailActivity;

import data.Portfolio;
import data.Stock;

import util.Utils;
import util.json.JSONObject;

public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioAdapter.ViewHolder> {
    /**
     * Built-in defaults that the constructor replaces; the int colors feed setTextColor and the
     * hex strings are placed into HTML font tags.
     */
    public static int RED_COLOR = Color.rgb(0xa2, 0x16, 3);
    public static int GREEN_COLOR = Color.rgb(0x03, 0x7b, 0x12);
    public static String RED = "#a21603";
    public static String GREEN = "#037b12";
    public Context ctx;
    private Portfolio portfolio;

    public PortfolioAdapter(Portfolio data, Context context) {
        this.portfolio = data;
        this.ctx = context;

        // These are static fields, so each new adapter overwrites the values seen by every reader
        // of the class, and the last adapter created sets them.
        RED = this.ctx.getString(R.string.red);
        GREEN = this.ctx.getString(R.string.green);

        RED_COLOR = this.ctx.getColor(R.color.red);
        GREEN_COLOR = this.ctx.getColor(R.color.green);
    }

    /**
     * Caches every child view of one inflated row so that rebinding a recycled row needs no
     * further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tick;
        public LinearLayout section;
        public TextView sectionLabel;
        public LinearLayout content_body;
        public TextView companyName;
        public TextView aftHrQuotes;
        public RelativeLayout change;
        public TextView changeValue;
        public TextView changePct;
        public TextView lastPrice;
        public TextView lastTime;
        public TextView bidLabel;
        public TextView bidView;
        public TextView askLabel;
        public TextView askView;
        public RelativeLayout positionView;
        public TextView lblPosition;
        public TextView lblPl;
        public TextView lblMktValue;
        public TextView lblDayPl;
        public LinearLayout alertView;
        public TextView lblAlertText;
        public TextView lblAlertTime;
        public RelativeLayout askbidV;

        public ViewHolder(View v) {
            super(v);

            // onBindViewHolder replaces this listener with the one that opens the detail screen.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            tick = v.findViewById(R.id.tick);
            section = v.findViewById(R.id.section);
            sectionLabel = v.findViewById(R.id.section_label);
            content_body = v.findViewById(R.id.content_body);
            companyName = v.findViewById(R.id.companyName);
            aftHrQuotes = v.findViewById(R.id.afterHourQuotes);
            change = v.findViewById(R.id.change);
            changeValue = v.findViewById(R.id.changeValue);
            changePct = v.findViewById(R.id.changePct);
            lastPrice = v.findViewById(R.id.lastPrice);
            lastTime = v.findViewById(R.id.lastTime);
            bidLabel = v.findViewById(R.id.bidLabel);
            bidView = v.findViewById(R.id.bidView);
            askLabel = v.findViewById(R.id.askLabel);
            askView = v.findViewById(R.id.askView);
            positionView = v.findViewById(R.id.positionView);
            lblPosition = v.findViewById(R.id.lblPosition);
            lblPl = v.findViewById(R.id.lblPl);
            lblMktValue = v.findViewById(R.id.lblMktValue);
            lblDayPl = v.findViewById(R.id.lblDayPl);
            alertView = v.findViewById(R.id.alertView);
            lblAlertText = v.findViewById(R.id.lblAlertText);
            lblAlertTime = v.findViewById(R.id.lblAlertTime);
            askbidV = v.findViewById(R.id.askBidView);
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    public PortfolioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.portfolio_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PortfolioAdapter.ViewHolder holder, int position) {
        // The position is read when the click happens rather than when the row is bound, so a row
        // that has moved since binding still opens the right stock.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fullDetail = new Intent(MainActivity.getInstance(), StockDetailActivity.class);
                // adapter position is offset by the header row
                Stock s = portfolio.getStock(holder.getAbsoluteAdapterPosition() - 1);
                // When no stock is found for the row, the click does nothing.
                if (s == null)
                    return;
                fullDetail.putExtra("ticker", s.symbol);
                MainActivity.getInstance().startActivity(fullDetail);
            }

        });

        // Returning false leaves the touch unconsumed, so the click listener above still fires.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });

        Stock portfolioSt = portfolio.getStock(position);
        // Rows are recycled, so a hidden row must be made visible again below when it is rebound
        // to a real stock.
        if (portfolioSt == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);
        // st is the shared live quote for the symbol; portfolioSt keeps the list's own data such
        // as quantity, average price and alert.
        Stock st = Stock.getStock(portfolioSt.symbol);

        // The quote's figures are copied into the list entry before the position values below are
        // read from that entry.
        portfolioSt.last = st.last;
        portfolioSt.change = st.change;

        // A symbol beginning with '-' marks a section divider, so "-Tech" shows the label "Tech"
        // in place of quote content. The length check keeps charAt from failing on an empty
        // symbol.
        if (st.symbol.length() > 0 && st.symbol.charAt(0) == '-') {
            holder.section.setVisibility(View.VISIBLE);
            holder.content_body.setVisibility(View.GONE);
            holder.sectionLabel.setText(st.symbol.substring(1));
        } else {
            holder.section.setVisibility(View.GONE);
            holder.content_body.setVisibility(View.VISIBLE);
        }

        // Alert lists show the alert text. A triggerTime takes priority and turns the labels red;
        // otherwise a createTime shows in gray.
        if (portfolio.isAlert) {
            holder.alertView.setVisibility(View.VISIBLE);
            JSONObject json = portfolioSt.alert;

            if (json.has("triggerTime")) {
                holder.lblAlertTime.setText("Triggered at: " + json.getString("triggerTime"));
                holder.lblAlertText.setTextColor(Color.RED);
                holder.lblAlertTime.setTextColor(Color.RED);
            } else if (json.has("createTime")) {
                holder.lblAlertText.setTextColor(Color.GRAY);
                holder.lblAlertTime.setTextColor(Color.GRAY);
                holder.lblAlertTime.setText("Created at: " + json.getString("createTime"));
            }

            holder.lblAlertText.setText(json.getString("text"));
        } else
            holder.alertView.setVisibility(View.GONE);

        // A quantity within ±0.001 counts as no position. %.0f rounds the shown share count, so
        // 10.6 shares at 12.3 appears as "11 @ 12.30".
        if (portfolioSt.quantity != null && (portfolioSt.quantity > 0.001 || portfolioSt.quantity < -0.001)) {
            holder.positionView.setVisibility(View.VISIBLE);
            holder.lblPosition.setText(String.format("%.0f @ %.2f", portfolioSt.quantity, portfolioSt.avgPrice));
            holder.lblMktValue.setText(String.format("Mkt Value: %,.2f", portfolioSt.getMktValue()));
            holder.lblPl.setText(String.format("P/L:%,.2f", portfolioSt.getUPL()));
            holder.lblDayPl.setText(String.format("Day's P/L:%,.2f", portfolioSt.getDaysUPL()));

            // Both labels use strict greater-than, so a P/L of exactly zero is shown in red.
            holder.lblPl.setTextColor(portfolioSt.getUPL() > 0 ? GREEN_COLOR : RED_COLOR);
            holder.lblDayPl.setTextColor(portfolioSt.getDaysUPL() > 0 ? GREEN_COLOR : RED_COLOR);
        } else
            holder.positionView.setVisibility(View.GONE);

        // The extended-hours line replaces the company name only when the US market is closed and
        // all four extended fields are longer than one character. lastTime is set to INVISIBLE so
        // its space is kept.
        if ((Utils.isUSMktOpen() == false && st.extPrice.length() > 1 && st.extChangePct.length() > 1 && st.extChange.length() > 1 && st.extTime.length() > 1)) {
            holder.aftHrQuotes.setVisibility(View.VISIBLE);
            holder.companyName.setVisibility(View.GONE);
            holder.lastTime.setVisibility(View.INVISIBLE);

            String color = st.extChange.startsWith("-") ? RED : GREEN;
            // A "%" is appended only when the text has no '%' after its first character, so "1.2"
            // becomes "1.2%" and "1.2%" stays as it is.
            String pct = st.extChangePct.indexOf('%') > 0 ? "" : "%";

            holder.aftHrQuotes.setText(Html.fromHtml(String.format("Ext: %s %s <font color='%s'>%s(%s%s)</font>", st.getExtTime(), st.extPrice, color, st.extChange, st.extChangePct, pct)));
        } else {
            holder.companyName.setVisibility(View.VISIBLE);
            holder.lastTime.setVisibility(View.VISIBLE);
            holder.aftHrQuotes.setVisibility(View.GONE);
        }

        // Index (^) and futures (=F) symbols show the name in the ticker slot and leave companyName
        // empty, as in a new holder.
        if (st.symbol.startsWith("^") || st.symbol.endsWith("=F")) {
            holder.tick.setText(st.name);
            holder.companyName.setText("");
        } else {
            holder.tick.setText(st.symbol);
            holder.companyName.setText(st.name);
        }

        // An unchanged price (priceDiff of 0) gives an empty color string.
        String priceColor = st.priceDiff > 0 ? GREEN : st.priceDiff < 0 ? RED : "";
        String lastPrice = st.last;
        String defColor = "";

        // The part of the price that has not changed uses white in night mode and black otherwise.
        int mode = ctx.getResources().getConfiguration().uiMode;
        if ((mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            defColor = "#FFFFFF";
        } else {
            defColor = "#000000";
        }

        // The price is split at priceDiffInd: the prefix is drawn in the default color and the
        // tail in the up or down color. For example, "123.45" with priceDiffInd 4 gives "123."
        // plain and "45" colored. When the index does not fit the string, the catch draws the
        // whole price in the default color.
        try {
            lastPrice = String.format("<font color='%s'>%s</font><font color='%s'>%s</font>", defColor, st.last.substring(0, st.priceDiffInd), priceColor, st.last.substring(st.priceDiffInd));
        } catch (Exception exe) {
            lastPrice = String.format("<font color='%s'>%s</font>", defColor, st.last);
        }

        holder.lastPrice.setText(Html.fromHtml(lastPrice));
        holder.lastTime.setText(st.getTime());

        // "+" is added only when the change contains neither '+' nor '-'. For example, "1.25"
        // becomes "+1.25" and "-0.50" stays as it is. The same sign is added in front of the
        // percentage.
        int posInd = st.change.indexOf('+');
        int negInd = st.change.indexOf('-');
        String sign = posInd < 0 && negInd < 0 ? "+" : "";
        String pct = st.changePct.indexOf('%') > 0 ? "" : "%";

        holder.changeValue.setText(sign + st.change);
        holder.changePct.setText(sign + st.changePct + pct);

        // The badge is green only when the change is strictly positive; zero and negative changes
        // get the red shape.
        double cVal = st.getChangeValue();
        if (cVal > 0) {
            Drawable bg = AppCompatResources.getDrawable(ctx, R.drawable.gshape);

            // This is a reference comparison, so the background is set only when the current
            // object is not the one just fetched.
            if (holder.change.getBackground() != bg) {
                holder.change.setBackground(bg);
            }
        } else {
            Drawable bg = AppCompatResources.getDrawable(ctx, R.drawable.rshape);
            if (holder.change.getBackground() != bg) {
                holder.change.setBackground(bg);
            }
        }

        // The ask and bid rows are each shown as "price x size".
        if (st.hasAskBid()) {
            holder.askbidV.setVisibility(View.VISIBLE);
            holder.askView.setText(String.format("%s x %s", st.askPrice, st.askSize));
            holder.bidView.setText(String.format("%s x %s", st.bidPrice, st.bidSize));
        } else
            holder.askbidV.setVisibility(View.GONE);
    }

    /**
     * The count is the size of the stock list, so rows that bind to no stock are hidden, not left
     * out.
     */
    @Override
    public int getItemCount() {
        return portfolio.stocks.size();
    }
}
