/*
 * Backs a list view with an in-memory ArrayList and leaves row rendering to subclasses through
 * getView. Every mutating method changes the list and then calls notifyDataSetChanged so attached
 * views redraw. Item ids are simply positions.
 */
package com.obrilia.tactics.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter for a {@link java.util.ArrayList} of objects.
 */
public abstract class ObjectArrayAdapter<T> extends BaseAdapter {
	private Context context;
	private ArrayList<T> data;

	public ObjectArrayAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public ObjectArrayAdapter(Context context, ArrayList<T> items) {
		this.context = context;
		// The given list is stored, not copied, so the caller's later changes show up here without
		// any notify call.
		this.data = items;
	}

	public Context getContext() {
		return context;
	}

	public void add(T i) {
		this.data.add(i);
		notifyDataSetChanged();
	}

	public void append(ArrayList<T> items) {
		// A null list is ignored and triggers no notify.
		if (items != null) {
			for(T item : items) {
				this.data.add(item);
			}
			notifyDataSetChanged();
		}
	}

	public void remove(int index) {
		this.data.remove(index);
		notifyDataSetChanged();
	}

	public void set(ArrayList<T> items) {
		// Null becomes a new empty list, so calls made after set(null) see zero items.
		this.data = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, and changes made through it skip notifyDataSetChanged.
	 */
	public ArrayList<T> all() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are positions, so they shift when an earlier item is removed.
		return i;
	}

	@Override
	public abstract View getView(int i, View view, ViewGroup viewGroup);
}
