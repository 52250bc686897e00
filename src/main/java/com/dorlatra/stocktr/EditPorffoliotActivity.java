/*
 * Lets the user reorder, remove and rename the current portfolio's stocks on a drag-and-drop list.
 * onCreate fills the list adapter with clones of the current portfolio's stocks, and the three
 * listener fields pass drop, remove and drag events from the list view to the adapter or the
 * dragged row. The Done button first tries to rename the current portfolio. Only when that
 * succeeds does it replace the portfolio's stock list with the edited list, return RESULT_OK and
 * finish; otherwise it shows a duplicate-name alert and the screen stays open.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlatra.stocktr.listedit.DragNDropAdapter;
import com.dorlatra.stocktr.listedit.DragNDropListView;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.listedit.DragListener;
import com.dorlatra.stocktracker.ui.listedit.DropListener;
import com.dorlatra.stocktracker.ui.listedit.EditPortfolioAdapter;
import com.dorlatra.stocktracker.ui.listedit.RemoveListener;

import data.DataModel;
import data.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the current portfolio: stocks can be reordered by dragging or removed,
 * and the portfolio can be renamed.
 */
public class EditPorffoliotActivity extends ListActivity {

	private static String[] mListContent = new String[] { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6", "Item 7" };
	ArrayList<String> lists;

	boolean isPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getIntent();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_portfolio);
		ArrayList<String> content = new ArrayList<String>(mListContent.length);
		for (int i = 0; i < mListContent.length; i++) {
			content.add(mListContent[i]);
		}
		List<Stock> list=DataModel.getDataModel().getCurList().stocks;
		// edit copies so the portfolio is only changed when the user confirms
		ArrayList<Object> lists=new ArrayList<Object>();
		for(Stock stk:list){
			Stock stkCpy=stk.clone();
			lists.add(stkCpy);
		}

		// The same list object goes to the adapter here and, on Done, to setStockList, so whatever
		// order and contents it holds at that moment is what the portfolio keeps.
		setListAdapter(new EditPortfolioAdapter(this, new int[]{ R.layout.dragitem_portfolio }, new int[]{ R.id.TextView01 }, lists));

		ListView listView = getListView();
		// Listeners are wired only when the layout's list view is a DragNDropListView; with a
		// plain ListView the stocks still show, but no drop, remove or drag events reach this
		// activity.
		if (listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setDropListener(mDropListener);
			((DragNDropListView) listView).setRemoveListener(mRemoveListener);
			((DragNDropListView) listView).setDragListener(mDragListener);
		}
		
		
		EditPorffoliotActivity activity=this;
		Button done = (Button) findViewById(R.id.donebutton);
		done.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				EditText et = (EditText) findViewById(R.id.listTitle);
				String title=et.getText().toString();
				// The rename is tried before the stocks are stored, so when it is refused the
				// stock list is not written and the activity stays open for another try.
				if(!DataModel.renameCurrentPortfolio(title)){
					new AlertDialog.Builder(activity)
					.setTitle("Error").setMessage("Duplicated portfolio name")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Ok", null)
					.show();
				}
				else{
					// Only at this point are the edited copies put into the portfolio in place of
					// its original Stock objects.
					DataModel.getDataModel().getCurList().setStockList(lists);
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			}
		});

		// The title field starts with the current name, so pressing Done without editing it tries
		// to rename the portfolio to its own name.
		EditText title=(EditText)this.findViewById(R.id.listTitle);
		title.setText(DataModel.getDataModel().getCurList().name);
	}

	/**
	 * Passes a finished drag, from one position to another, to the adapter when the adapter
	 * supports drag and drop; otherwise the drop is ignored.
	 */
	private DropListener mDropListener = new DropListener() {
		public void onDrop(int from, int to) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onDrop(from, to);
			}
		}
	};
	/**
	 * Passes removal of the row at the given position to the adapter under the same adapter check
	 * as the drop listener.
	 */
	private RemoveListener mRemoveListener = new RemoveListener() {
		public void onRemove(int which) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onRemove(which);
			}
		}
	};
	/**
	 * Hides the dragged row and its remove button while it is dragged and shows both again on
	 * stop; defaultBackgroundColor is saved in onStartDrag for onStopDrag to restore, so the two
	 * calls are expected in pairs on the same row.
	 */
	private DragListener mDragListener = new DragListener() {
		int backgroundColor = android.R.color.secondary_text_dark;
		int defaultBackgroundColor;
		public void onStartDrag(View itemView) {
			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);
			Button iv = (Button) itemView.findViewById(R.id.remove);
			if (iv != null)	iv.setVisibility(View.INVISIBLE);
		}

		public void onDrag(int x, int y, ListView listView) {
		}

		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			Button iv = (Button) itemView.findViewById(R.id.remove);
			if (iv != null)	iv.setVisibility(View.VISIBLE);
		}

	};

}
