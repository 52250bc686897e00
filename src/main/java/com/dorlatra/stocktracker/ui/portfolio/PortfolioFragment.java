/*
 * Shows the current list from DataModel in a swipeable RecyclerView that stacks a header, the
 * PortfolioAdapter rows and a footer through a ConcatAdapter. onStart rebuilds the adapters,
 * starts DataStreamer with the fragment's PriceUpdateHandler, fills the three index tiles, and
 * triggers an asynchronous reload for some kinds of list. When that reload succeeds, its handler
 * restarts the stream. Each streamed quote then updates the matching rows, the index tiles and the
 * header summary. Pull-to-refresh restarts the stream, and swiping a row left removes its stock
 * from the list.
 */
package com.dorlatra.stocktracker.ui.portfolio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlatra.stocktracker.MainActivity;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.databinding.FragmentPortfolioBinding;
import com.dorlatra.stocktracker.ui.widget.swipeview.SwipeLeftRightCallback;
import com.dorlatra.stocktracker.ui.widget.swipeview.SwipeableRecyclerView;

import data.DataModel;
import data.DataStreamer;
import data.Portfolio;
import data.Stock;

public class PortfolioFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and cleared in onDestroy, so it is null outside that window.
     */
    public static PortfolioFragment instance;

    /**
     * These are the fragment's own copies of the colors, refreshed in onStart; updateIndex reads
     * them.
     */
    public static int RED_COLOR = Color.rgb(0xa2, 0x16, 3);
    public static int GREEN_COLOR = Color.rgb(0x03, 0x7b, 0x12);
    public static String RED = "#a21603";
    public static String GREEN = "#037b12";

    /**
     * Returns a new fragment on each call; it does not return the static instance field.
     */
    public static PortfolioFragment getInstance() { return new PortfolioFragment();	}
    protected PortfolioAdapter 	mAdapter;
    protected SwipeableRecyclerView mRecyclerView;
    PriceUpdateHandler updater;
    SwipeRefreshLayout swipLayout;
    HeaderAdapter headAdapter;
    Portfolio portfolio;

    @Override
    public void onDestroy() {
        super.onDestroy();

        instance = null;
    }

    /**
     * onCreateView and onStart both reload the list from DataModel, so a value set here is
     * replaced there.
     */
    public void setPortfolio(Portfolio data) {
        this.portfolio = data;
    }

    private FragmentPortfolioBinding binding;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        portfolio = DataModel.getDataModel().getCurList();

        PortfolioViewModel homeViewModel =
                new ViewModelProvider(this).get(PortfolioViewModel.class);

        binding = FragmentPortfolioBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        mRecyclerView = root.findViewById(R.id.recyclerView);
        // A grid with a span count of 1 lays the rows out as a single-column list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        swipLayout = root.findViewById(R.id.swipe_layout);
        swipLayout.setOnRefreshListener(this);

        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        // Change animations are turned off so that the frequent notifyItemChanged calls from price
        // ticks redraw rows in place without a crossfade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        mRecyclerView.setListener(new SwipeLeftRightCallback.Listener() {
            @Override
            public void onSwipedLeft(int position) {
                // the position counts the header row, as in the click path
                portfolio.removeStock(position - 1);
                // mAdapter is notified with its own index, and ConcatAdapter maps that index back
                // to the combined list.
                mAdapter.notifyItemRemoved(position - 1);
            }

            @Override
            public void onSwipedRight(int position) {
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Port: Resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Port: Pause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Context ctx = getContext();
        RED_COLOR = ctx.getColor(R.color.red);
        GREEN_COLOR = ctx.getColor(R.color.green);

        RED = ctx.getString(R.string.red);
        GREEN = ctx.getString(R.string.green);

        // The list is fetched again on each start so that a different current list in DataModel is
        // shown when the fragment returns.
        portfolio = DataModel.getDataModel().getCurList();
        MainActivity.getInstance().setTitle(portfolio.name);
        MainActivity.getInstance().setFabVisibility(portfolio.editable);

        startStream();

        // Fills the Dow, Nasdaq and S&P tiles from the cached quotes before any streamed update
        // arrives.
        for (String index: new String[] { "^DJI", "^IXIC", "^GSPC"})
            updateIndex(index);

        // New adapters are built on every start; headAdapter.dataAdapter links the header to the
        // row adapter.
        mAdapter = new PortfolioAdapter(portfolio, ctx);
        headAdapter = new HeaderAdapter();
        FooterAdapter footAdapter = new FooterAdapter();
        headAdapter.dataAdapter = mAdapter;
        ConcatAdapter cAdapter = new ConcatAdapter(headAdapter, mAdapter, footAdapter);
        mRecyclerView.setAdapter(cAdapter);
        mAdapter.notifyDataSetChanged();

        Handler onLoadFin = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // On "OK" the stream is restarted so the newly loaded symbols are streamed, and
                // all rows are redrawn. Any other message is shown as a toast.
                if ("OK".equals(msg.obj)) {
                    startStream();
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                }
            }
        };

        // Crypto lists load only when they are empty, alert lists load on every start, and mover
        // and future lists load only when isDirty reports true.
        if (portfolio.isCrypto && portfolio.stocks.size() == 0) {
            portfolio.load(onLoadFin);
        }

        if (portfolio.isAlert) {
            portfolio.load(onLoadFin);
        }

        if ((portfolio.isMover || portfolio.isFuture) && portfolio.isDirty()) {
            portfolio.load(onLoadFin);
        }

        // Shows a hint for an empty list, except for alert lists, which fill themselves through
        // load.
        if (portfolio.stocks.size() == 0 && !portfolio.isAlert) {
            Toast.makeText(getActivity(), "Touch the + icon to Search & Add stocks to this list", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        portfolio = DataModel.getDataModel(getContext()).getCurList();

        // The handler is created once per fragment and reused by every startStream call.
        updater = new PriceUpdateHandler(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped once the view is gone, while the fragment itself may live on.
        binding = null;
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped by PriceUpdateHandler when the next message arrives.
        startStream();
    }

    public void startStream() {
        DataStreamer.start(updater, portfolio);
    }

    /**
     * Only the three index symbols match a tile; any other symbol leaves every view null and
     * changes nothing, which lets the handler call this for every quote. For example, change
     * "12.3" with pct "0.5" shows "12.3 (0.5%)". The views are looked up through the activity's
     * view hierarchy.
     */
    public void updateIndex(String symbol) {
        Stock index = Stock.getStock(symbol);
        TextView valView = null, chgView = null;
        View line = null;

        if ("^DJI".equals(index.symbol)) {
            valView = getActivity().findViewById(R.id.valDow);
            chgView = getActivity().findViewById(R.id.chgDow);
            line = getActivity().findViewById(R.id.lineDow);
        } else if ("^IXIC".equals(index.symbol)) {
            valView = getActivity().findViewById(R.id.valNasdaq);
            chgView = getActivity().findViewById(R.id.chgNasdaq);
            line = getActivity().findViewById(R.id.lineNasdaq);
        } else if ("^GSPC".equals(index.symbol)) {
            valView = getActivity().findViewById(R.id.valSP);
            chgView = getActivity().findViewById(R.id.chgSP);
            line = getActivity().findViewById(R.id.lineSP);
        }

        if (valView != null)
            valView.setText(index.last);

        if (chgView != null) {

            chgView.setText(String.format("%s (%s%s)", index.change, index.changePct, index.changePct.indexOf('%') > 0 ? "" : "%"));
            if (index.change.length() != 0)
                try {
                    // A change greater than zero colors the text and the tile's line green;
                    // otherwise both are red. A value that does not parse is caught and leaves the
                    // previous colors.
                    if (new Float(index.change) > 0) {
                        chgView.setTextColor(GREEN_COLOR);
                        line.setBackgroundColor(GREEN_COLOR);
                    } else {
                        chgView.setTextColor(RED_COLOR);
                        line.setBackgroundColor(RED_COLOR);
                    }
                } catch (Exception ex) {
                }
        }
    }

    /**
     * Created in onCreate on the main thread, so messages are handled on that thread, where
     * touching views is allowed.
     */
    class PriceUpdateHandler extends android.os.Handler {
        Context ctx;

        public PriceUpdateHandler(Context context) {
            ctx = context;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Any message ends the pull-to-refresh spinner.
                swipLayout.setRefreshing(false);

                // Messages that arrive after the fragment is detached are ignored.
                if (getActivity() == null)
                    return;

                // String messages are stream events: "update" redraws every row, while "start" and
                // "end" only stop the spinner as above.
                if (msg.obj instanceof String) {
                    String type = (String) msg.obj;

                    if (type.equals("update"))
                        mAdapter.notifyDataSetChanged();
                    else
                        if (type.equals("start"))
                            swipLayout.setRefreshing(false);
                        else
                            if (type.equals("end"))
                                ;

                    return;
                }

                // Any other message carries a single updated quote.
                Stock st = (Stock) msg.obj;

                if (st == null)
                    return;

                // the quote is the shared Stock that updateIndex reads
                updateIndex(st.symbol);

                // Each position returned for the symbol is refreshed, and each is an index within
                // mAdapter.
                for (Integer i: portfolio.getStockPos(st.symbol))
                    mAdapter.notifyItemChanged(i);

                // The header summary is recomputed after each quote.
                headAdapter.updateSummary(portfolio);

            } catch (Exception ex) {
            }
        }
    }
}
