/*
 * Drives paging for a RecyclerView laid out by a LinearLayoutManager. On each scroll it compares
 * the current item count with the count recorded when the last load finished. A drop resets paging
 * to the first page, and a rise marks the pending load as done. Nearing the end requests the next
 * page and marks a load pending. Subclasses implement onLoadMore to fetch that page and add its
 * rows.
 */
package com.ixnerio.psychictxtapplication.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled to within a few rows of its end. A load is considered
 * finished once the item count grows; a shrinking count (the list was cleared) starts over from the
 * first page.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // Rows left below the last visible one when the next page is requested.
    private static final int VISIBLE_THRESHOLD = 5;
    private static final int STARTING_PAGE_INDEX = 0;

    private final LinearLayoutManager layoutManager;
    private int currentPage = STARTING_PAGE_INDEX;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first growth from 0 items counts as the initial load finishing, not as a
     * reason to fetch.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE_INDEX;
            previousTotalItemCount = totalItemCount;
            // After a reset to an empty list, a load is treated as pending and nothing is
            // requested until items arrive; a smaller but non-empty list may request again at
            // once.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // e.g. with 20 items and last visible position 15, 15 + 5 = 20 is not above 20, so nothing
        // loads; at position 16, 21 > 20 and page 1 is requested.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // If onLoadMore never adds items, loading stays true and no further page is requested
            // until the item count changes.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
