/*
 * Drives drag reordering in a RecyclerView whose adapter implements EditableAdapter, with pinned
 * rows (view type 3) and normal rows (view type 1). Long press and swipe are off, so a drag must
 * be started explicitly. While dragging, onMove asks the adapter to move the row and records the
 * target position and the moved row's Y. On release, clearView compares the row's Y with the
 * adapter's pinned boundary, calls the matching drop method with the saved target, and then calls
 * onDragCleared.
 */
package com.dralelia.android.dragsort;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class ServiceItemTouchCallback extends ItemTouchHelper.Callback {

    private int fromPosition;

    private int targetPosition;

    /**
     * Holds the moved row's Y during a drag and is overwritten with the pinned boundary in
     * clearView; childY falls back to its last value.
     */
    private int targetY;

    /**
     * Position that the adapter's last move method reported for the dragged row.
     */
    private int moveTo;

    private Handler handler =  new Handler();

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags, swipeFlags;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grids allow dragging in four directions and other layouts only up and down; swipe flags
        // are always 0.
        if (layoutManager instanceof GridLayoutManager ||
                layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    // view types: 1 = normal item, 3 = pinned item, 0 and 2 cannot be drop targets
    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {

        if (target.getItemViewType() == 0 || target.getItemViewType() == 2) {

            return false;
        } else if (((EditableAdapter) recyclerView.getAdapter()).getEditType(target.getAdapterPosition()) == 1) {
            return false;
        }
        EditableAdapter adapter = (EditableAdapter) recyclerView.getAdapter();

        // Saved before any move so that clearView passes the last accepted target to the drop
        // methods.
        targetPosition = target.getAdapterPosition();

        if ((src.getItemViewType() == 1) && (target.getItemViewType() == 3)) {

            moveTo = adapter.moveNormalToPinned(src.getAdapterPosition(), target.getAdapterPosition());
            targetY = childY(recyclerView, moveTo);

        } else if ((src.getItemViewType() == 3) && (target.getItemViewType() == 1)) {

            if(!adapter.hasPinnedItems()){//没有固定项时接受拖动但不移动
                return true;
            }

            moveTo = adapter.movePinnedToNormal(src.getAdapterPosition(), target.getAdapterPosition());
            targetY = childY(recyclerView, moveTo);
        } else if ((src.getItemViewType() == 3) && (target.getItemViewType() == 3)) {

            moveTo = adapter.moveWithinPinned(src.getAdapterPosition(), target.getAdapterPosition());
            targetY = childY(recyclerView, moveTo);
        }
        // Normal-to-normal is checked separately. Pairs that match no branch, such as a source of
        // type 0 or 2, still return true with no adapter call.
        if ((src.getItemViewType() == 1) && (target.getItemViewType() == 1)) {

            moveTo = adapter.moveWithinNormal(src.getAdapterPosition(), target.getAdapterPosition());
            targetY = childY(recyclerView, moveTo);
        }
        return true;
    }

    /**
     * Finds the attached child now at position and returns its Y; when that row is not laid out on
     * screen, the previous targetY is returned unchanged.
     */
    private int childY(RecyclerView recyclerView, int position) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (recyclerView.getChildAdapterPosition(child) == position) {
                return (int) child.getY();
            }
        }
        return targetY;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x,int y) {

        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Swipe is disabled, so any non-idle state is a drag and the holder is told that a drag
        // began.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onDragStart();

            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onDragEnd();
        }
        EditableAdapter adapter = ((EditableAdapter) recyclerView.getAdapter());
        fromPosition = viewHolder.getAdapterPosition();
        // The boundary replaces the Y stored by onMove; larger Y values are lower on screen.
        targetY = adapter.getPinnedBoundaryY();
        // Example with a boundary of 400: a normal row released at Y 420 gets dropNormalAfter, and
        // at 380 dropNormalBefore. A pinned row at 420 gets dropPinnedBefore, and at 380
        // dropPinnedAfter. Exactly 400 counts as after for both.
        if ((viewHolder.getItemViewType() == 1)) {

            if (viewHolder.itemView.getY() >= targetY) {//y轴上数值越大 定位越靠下
                adapter.dropNormalAfter(fromPosition, targetPosition);
            } else if (viewHolder.itemView.getY() < targetY) {
                adapter.dropNormalBefore(fromPosition, targetPosition, viewHolder);
            }
        } else if (viewHolder.getItemViewType() == 3) {
            if(!adapter.hasPinnedItems()){//没有固定项时放下不做处理
                adapter.onDragCleared(recyclerView);
                return;
            }
            if (viewHolder.itemView.getY() <= targetY) {
                adapter.dropPinnedAfter(fromPosition, targetPosition);
            } else if (viewHolder.itemView.getY() > targetY) {
                adapter.dropPinnedBefore(fromPosition, targetPosition, viewHolder);
            }
        }
        // Rows of any other view type reach only this call.
        adapter.onDragCleared(recyclerView);
    }



    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Zero makes release and settle animations finish at once.
        return 0;
    }
}
