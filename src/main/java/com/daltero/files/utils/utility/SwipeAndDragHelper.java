/*
 * An ItemTouchHelper callback that turns gestures on the arrange list into calls on the adapter it
 * was built with. Each drag step passes the dragged and target positions to onViewMoved. Each
 * finished swipe passes one position to onViewSwiped.
 */
package com.daltero.files.utils.utility;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daltero.files.utils.adapter.FileListArrangeAdapter;

/**
 * Dragging a row up or down moves it in the adapter's list; swiping a row away removes it.
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback {
    private final FileListArrangeAdapter adapter;

    public SwipeAndDragHelper(FileListArrangeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows drag only vertically and swipe out to either side; START and END follow the layout
        // direction.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        adapter.onViewMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so the drag continues from the
        // new slot and fires again at the next neighbour.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onViewSwiped(viewHolder.getAdapterPosition());
    }
}
