package com.dorlatra.stocktr;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlatra.stocktr.listedit.DragNDropAdapter;
import com.dorlatra.stocktr.listedit.DragNDropListView;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.listedit.DragListener;
import com.dorlatra.stocktracker.ui.listedit.DropListener;
import com.dorlatra.stocktracker.ui.listedit.RemoveListener;

import data.DataModel;
import data.Portfolio;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the list of portfolios: lists can be reordered by dragging or removed. Nothing changes in
 * DataModel until Done, which stores the new order and drops the removed lists.
 */
public class EditPortfolios extends ListActivity {

	/** Names of the portfolios in their edited order; names are unique. */
	ArrayList<Object> names;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_portfolio_list);

		names = new ArrayList<Object>(DataModel.getDataModel().getPorfoliosList());
		setListAdapter(new DragNDropAdapter(this, new int[]{ R.layout.dragitem }, new int[]{ R.id.TextView01 }, names));

		ListView listView = getListView();
		if (listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setDropListener(mDropListener);
			((DragNDropListView) listView).setRemoveListener(mRemoveListener);
			((DragNDropListView) listView).setDragListener(mDragListener);
		}

		Button done = (Button) findViewById(R.id.donebutton);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataModel dm = DataModel.getDataModel();
				List<Portfolio> lists = new ArrayList<Portfolio>();
				for (Object name : names) {
					lists.add(dm.getPortfolioByName((String) name));
				}
				Portfolio cur = dm.getCurList();
				dm.setPortfolioListAftEdit(lists);
				// the current list's stored index follows the new order; a removed one gives way to the first
				dm.setCurList(lists.contains(cur) ? cur : dm.getFirstList());
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
		});
	}

	private DropListener mDropListener = new DropListener() {
		public void onDrop(int from, int to) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onDrop(from, to);
			}
		}
	};
	private RemoveListener mRemoveListener = new RemoveListener() {
		public void onRemove(int which) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onRemove(which);
			}
		}
	};
	private DragListener mDragListener = new DragListener() {
		public void onStartDrag(View itemView) {
			itemView.setVisibility(View.INVISIBLE);
		}

		public void onDrag(int x, int y, ListView listView) {
		}

		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
		}
	};
}
