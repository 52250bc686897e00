package com.dorlatra.stocktr.listedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;

import java.util.ArrayList;

/**
 * Adapter of a DragNDropListView: one row per item of the caller's list, showing the item's text.
 * The list is used as given (not copied), so the caller sees every move and removal in it.
 */
public class DragNDropAdapter extends BaseAdapter {

	/** Row layout and the id of the TextView in it that shows the item; only the first pair is used. */
	private final int[] mLayouts;
	private final int[] mIds;
	private final LayoutInflater mInflater;
	protected Context context;
	protected ArrayList<Object> mContent;

	public DragNDropAdapter(Context context, ArrayList<Object> content) {
		this(context, new int[] { android.R.layout.simple_list_item_1 }, new int[] { android.R.id.text1 }, content);
	}

	public DragNDropAdapter(Context context, int[] itemLayouts, int[] itemIDs, ArrayList<Object> content) {
		this.context = context;
		mLayouts = itemLayouts;
		mIds = itemIDs;
		mContent = content;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row shows the item's toString(); its remove button, if it has one, asks the list to remove
	 * the row it sits in.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = mInflater.inflate(mLayouts[0], parent, false);

		TextView text = (TextView) view.findViewById(mIds[0]);
		if (text != null)
			text.setText(String.valueOf(mContent.get(position)));

		View remove = view.findViewById(R.id.remove);
		if (remove != null && parent instanceof DragNDropListView) {
			final DragNDropListView list = (DragNDropListView) parent;
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.removeRow(list.getPositionForView(v));
				}
			});
		}
		return view;
	}

	/** Removes the item at the given position. */
	public void onRemove(int which) {
		if (which < 0 || which >= mContent.size())
			return;
		mContent.remove(which);
		notifyDataSetChanged();
	}

	/** Moves the item at {@code from} to {@code to}; the items between shift by one. */
	public void onDrop(int from, int to) {
		if (from < 0 || from >= mContent.size() || to < 0 || to >= mContent.size())
			return;
		Object item = mContent.remove(from);
		mContent.add(to, item);
		notifyDataSetChanged();
	}
}
