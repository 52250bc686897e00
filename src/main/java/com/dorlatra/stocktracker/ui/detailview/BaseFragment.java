/*
 * Shared base for the stock detail tabs. It holds the current symbol and a reload flag that the
 * hosting activity checks when a tab is selected. It also has helpers that move onto the main
 * thread to open a news page or switch the stock being shown.
 */
package com.dorlatra.stocktracker.ui.detailview;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

public class BaseFragment extends Fragment {
    public String symbol;
    /**
     * Starts true so each tab loads on its first selection; setSymbol and setDirty set it, and
     * reload clears it.
     */
    boolean needReload = true;

    public void setSymbol(String sym) {
        this.symbol = sym;
        needReload = true;
    }

    /**
     * Posts to the main looper so JavaScript or worker threads can call this; getActivity() is
     * read when the post runs, and nothing opens if the fragment has detached by then.
     */
    public void gotourl(final String url, final String title) {
        Handler mainh = new Handler(Looper.getMainLooper());
        mainh.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), NewsReaderActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Posted to the main looper like gotourl. The hosting activity must be a StockDetailActivity
     * or the cast throws; if the fragment has detached by then, nothing happens.
     */
    public void gotoStock(final String sym) {
        Handler mainh = new Handler(Looper.getMainLooper());
        mainh.post(new Runnable() {

            @Override
            public void run() {
                StockDetailActivity sd = (StockDetailActivity) getActivity();
                if (sd != null)
                    sd.setStockSymbol(sym);
            }
        });
    }

    /**
     * Subclasses override this to do their loading and call super to clear the flag.
     */
    public void reload() {
        needReload = false;
    }

    /**
     * Marks the fragment so it reloads the next time its tab is selected.
     */
    public void setDirty(boolean b) {
        needReload = true;
    }

    public boolean isDirty() {
        return needReload;
    }

}
