/*
 * Keeps the map markers in mOverlays and turns taps into single or double taps through the stored
 * selection. Items must be added with addOverlay, because it calls populate(), which makes the map
 * overlay read size() and createItem again.
 */
package com.sytavan.modules.adapter;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * ItemizedOverlay of OverlayItems with one selected item.
 * 
 * <br>A tap on an item that is not selected selects it and calls {@link #onSingleTap(int)}.
 * <br>A tap on the selected item calls {@link #onDoubleTap(int)}.
 */
public abstract class _ItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	protected ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	
	/**
	 * Index of the selected item in mOverlays, -1 for none.
	 */
	protected int selectedItem = -1;

	public _ItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// Example: with selectedItem -1, a tap on 3 selects 3 and calls onSingleTap(3); a second
		// tap on 3 calls onDoubleTap(3), and 3 stays selected.
		if (index == selectedItem)
			return onDoubleTap(index);
		setSelectedItem(index);
		return onSingleTap(index);
	}

	/**
	 * Called for a tap on an item that was not selected; it is selected now.
	 */
	protected abstract boolean onSingleTap(int index);

	/**
	 * Called for a tap on the selected item.
	 */
	protected abstract boolean onDoubleTap(int index);
}
