package com.sytavan.modules.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base for list adapters over a mutable ArrayList. Subclasses supply the view types, the enabled
 * state and a layout resource for each view type.
 */
public abstract class AbstractBaseAdapter<E> extends BaseAdapter {
	public static final int NOT_FOUND = -1;
	protected ArrayList<E> rows;
	public final static int TYPE_LIST_HEADER = 0;
	public final static int TYPE_LIST_ROW = 1;

	/** list inflater */
	private LayoutInflater inflater;

	/**
	 * initialisiert Daten
	 * 
	 * @param items
	 */
	public AbstractBaseAdapter(Context context, ArrayList<E> items) {
		// Cache the LayoutInflate to avoid asking for a new one each time
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rows = items;
	}

	public void setData(ArrayList<E> obj) {
		// The list is kept by reference, not copied, so later changes the caller makes to it show
		// here after the next notify.
		this.rows = obj;
		this.notifyDataSetChanged();
	}

	@Override
	public E getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when rows are inserted or removed before it.
		return position;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, which lets header rows
		// be unclickable.
		return false;
	}

	@Override
	public abstract boolean isEnabled(int position);

	@Override
	public abstract int getItemViewType(int position);

	protected abstract int getRessourceIdByViewType(int position);

	@Override
	public abstract int getViewTypeCount();

	/**
	 * 
	 * @param position
	 * @param convertView
	 * @param viewType
	 * 
	 * @return view that is associated with a ressource by the given view type
	 */
	public View getView(int position, View convertView, int viewType) {
		if (convertView == null) {
			int res_id = getRessourceIdByViewType(viewType);
			// Only inflates when no recycled view is given; a reused view is returned unchanged
			// and must be filled by the caller.
			convertView = inflater.inflate(res_id, null);
		}
		return convertView;
	}

	/**
	 * Setzt den Inflater neu
	 * 
	 * @param _inflater
	 */
	public void setInflater(LayoutInflater _inflater) {
		inflater = _inflater;
	}

	/**
	 * returns current layout inflater
	 * 
	 * @return current inflater
	 */
	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * inserts a single item at the given index
	 * 
	 * @param item
	 * @param to
	 */
	public void insertItemAtindex(E item, int to) {
		rows.add(to, item);
		notifyDataSetChanged();
	}

	/**
	 * fügt Daten auf den vorhandenen hinzu
	 * 
	 * @param obj
	 */
	public void addData(ArrayList<E> obj) {
		rows.addAll(obj);
		notifyDataSetChanged();
	}

	/**
	 * adds some data to the existing list
	 * 
	 * @param obj
	 */
	public void addData(E obj) {
		rows.add(obj);
		notifyDataSetChanged();
	}

	public void insertDataAt(int index, ArrayList<E> obj) {
		rows.addAll(index, obj);
		notifyDataSetChanged();
	}

	public void removeData(ArrayList<E> obj) {
		// Removes every element equal to any entry of obj, including duplicates.
		rows.removeAll(obj);
		notifyDataSetChanged();
	}
}
