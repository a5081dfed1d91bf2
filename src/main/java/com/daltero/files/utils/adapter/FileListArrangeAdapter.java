/*
 * Binds each FilesModel to a row that shows its name and a drag handle. SwipeAndDragHelper
 * forwards drag steps to onViewMoved and finished swipes to onViewSwiped, and each of these edits
 * the list and then notifies the RecyclerView. getItemCount reads the list directly, so setList
 * must run before the list is first laid out. The handle's touch listener calls startDrag, so
 * setTouchHelper must run before any handle is touched.
 */
package com.daltero.files.utils.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daltero.files.utils.R;
import com.daltero.files.utils.model.FilesModel;

import java.util.List;

/**
 * Rows of the arrange screen. It keeps the very list it is given, so a move or a removal changes
 * the caller's list too.
 */
public class FileListArrangeAdapter extends RecyclerView.Adapter<FileListArrangeAdapter.SubViewHolder> {
    private List<FilesModel> list;
    private ItemTouchHelper touchHelper;

    public void setList(List<FilesModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void onViewMoved(int oldPosition, int newPosition) {
        // The row is removed first and then inserted at newPosition of the shortened list. Moving
        // 0 to 1 in [A,B,C] gives [B,C] and then [B,A,C], which matches the adjacent swaps the
        // touch helper reports.
        list.add(newPosition, list.remove(oldPosition));
        // This moves one row's view instead of rebinding them all, so the dragged holder stays
        // under the finger.
        notifyItemMoved(oldPosition, newPosition);
    }

    public void onViewSwiped(int position) {
        list.remove(position);
        // Rows after the removed one shift up one position, so any position held from before the
        // swipe is stale.
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public SubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_arrange_file, parent, false);
        return new SubViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final SubViewHolder holder, int position) {
        holder.filename.setText(list.get(position).getFileName());
        // Touching the handle starts a drag of its row.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first contact starts the drag. Returning false leaves the touch
                // unconsumed for the row's other handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    touchHelper.startDrag(holder);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SubViewHolder extends RecyclerView.ViewHolder {

        TextView filename;
        ImageView handle;

        public SubViewHolder(@NonNull View itemView) {
            super(itemView);

            filename = itemView.findViewById(R.id.filename);
            handle = itemView.findViewById(R.id.handle);
        }
    }
}
