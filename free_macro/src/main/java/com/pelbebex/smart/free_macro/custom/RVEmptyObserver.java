/*
 * Keeps a RecyclerView and a placeholder view mutually exclusive. Whenever the adapter reports a
 * full change, an insert or a removal, it recounts the items and shows exactly one of the two.
 */
package com.pelbebex.smart.free_macro.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the empty view and hides the list while the list's adapter has no item, and the other way
 * round.
 */
public class RVEmptyObserver extends RecyclerView.AdapterDataObserver {
    private final RecyclerView recyclerView;
    private final View emptyView;

    public RVEmptyObserver(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        // The adapter must already be set on the RecyclerView. Registering and then checking at
        // once makes the initial state right before any change arrives.
        recyclerView.getAdapter().registerAdapterDataObserver(this);
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        boolean empty = recyclerView.getAdapter().getItemCount() == 0;
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChanged() {
        checkIfEmpty();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        checkIfEmpty();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        checkIfEmpty();
    }
}
