/*
 * Adapter for a fixed, data-free row: the count is always one and binding does nothing, so the row
 * shows only what list_view_footer lays out.
 */
package com.dorlatra.stocktracker.ui.portfolio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlatra.stocktracker.databinding.ListViewFooterBinding;

/**
 * The one footer row below the stock rows (list_view_footer).
 */
public class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches holders itself.
        return new ViewHolder(ListViewFooterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
