/*
 * Adapter for a single summary row showing the totals of a Portfolio. updateSummary may be called
 * before or after the row exists. It always stores the portfolio, but fills the views only once
 * onCreateViewHolder has set header. onBindViewHolder replays the stored portfolio when the row is
 * bound later.
 */
package com.dorlatra.stocktracker.ui.portfolio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlatra.stocktracker.databinding.ListViewHeaderBinding;

import data.Portfolio;

/**
 * The one header row above the stock rows: the list's totals (cost base, market value, P/L and
 * day's P/L), shown only while the list holds a position.
 */
public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.ViewHolder> {
    public PortfolioAdapter dataAdapter;
    ListViewHeaderBinding header;
    Portfolio portfolio;

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the binding so that updateSummary can write into the one live header row directly,
        // without a rebind.
        header = ListViewHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(header.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Until updateSummary has been called there is nothing to show, so the row keeps the
        // values it was inflated with.
        if (portfolio != null)
            updateSummary(portfolio);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Zero or negative P/L is coloured red, only positive values green.
     */
    public void updateSummary(Portfolio p) {
        portfolio = p;
        if (header == null)
            return;
        double cost = p.getCostBase();
        header.postionholder.setVisibility(cost == 0 ? View.GONE : View.VISIBLE);
        // Grouped two-decimal format in the default locale: 12345.678 shows as 12,345.68 under an
        // English locale.
        header.valCostTotal.setText(String.format("%,.2f", cost));
        header.valMktValueTotal.setText(String.format("%,.2f", p.getMktValue()));
        double pl = p.getUPL();
        header.valPLTotal.setText(String.format("%,.2f", pl));
        header.valPLTotal.setTextColor(pl > 0 ? PortfolioAdapter.GREEN_COLOR : PortfolioAdapter.RED_COLOR);
        double dayPl = p.getDayUPL();
        header.valDayPLTotal.setText(String.format("%,.2f", dayPl));
        header.valDayPLTotal.setTextColor(dayPl > 0 ? PortfolioAdapter.GREEN_COLOR : PortfolioAdapter.RED_COLOR);
    }
}
