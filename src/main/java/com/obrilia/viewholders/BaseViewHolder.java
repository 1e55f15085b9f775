package com.obrilia.viewholders;

/**
 * Subclasses look up their views in getElements and attach handlers in setListeners.
 */
public abstract class BaseViewHolder {

	protected abstract void getElements();//Get UI elements
	protected abstract void setListeners();//Set all listeners

}
