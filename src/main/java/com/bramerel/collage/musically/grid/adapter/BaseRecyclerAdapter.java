/*
 * Lets callers clear the selection of any subclass adapter through one abstract method, without
 * knowing its concrete type.
 */
package com.bramerel.collage.musically.grid.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter whose items can be selected, and unselected all at once.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void clearSelection();
}
