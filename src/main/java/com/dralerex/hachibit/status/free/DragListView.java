/*
 * A ListView whose middle rows can be reordered by long-press and drag, backed by the
 * DragListAdapter that setAdapter insists on. onTouchEvent keeps a copy of each down event so the
 * long-click handler knows where the finger is; the long click picks the row up in the adapter and
 * shows a floating copy in DragShadowView. While dragging, each move tells the adapter which row
 * is under the finger, moves the overlay and scrolls near the top or bottom edge. Up, cancel or
 * outside drops the row and hides the overlay.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragListView extends ListView 
    implements AdapterView.OnItemLongClickListener {

    /**
     * Set only by setAdapter; the long-click and drag code call it without a null check, so an
     * adapter must be set before any long click.
     */
    private DragListAdapter reorderAdapter;
    private DragShadowView dragOverlay;
    /**
     * A copy from MotionEvent.obtain of the latest down event; its raw screen coordinates place
     * the overlay when a long click fires.
     */
    private MotionEvent lastTouchEvent;
    /**
     * True from a successful pick-up until the drop; gates the move and drop handling in
     * onTouchEvent.
     */
    private boolean dragging = false;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragOverlay = new DragShadowView(context);
        this.setOnItemLongClickListener(this);
    }
    
    /**
     * Converts an adapter position to a child view by subtracting the first visible position,
     * because ListView holds children only for visible rows; an off-screen row gives null.
     */
    private View getViewAt(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }
    
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        /* A long click has occurred. Prepare for dragging. */
        
        /* The first and last items can't be dragged */
        if (position == 0 || position == reorderAdapter.getCount()-1) {
            // Consumes the long click without starting a drag. Example: with 5 items only
            // positions 1 to 3 can be picked up.
            return true;
        }
        
        MotionEvent event = lastTouchEvent;
        dragging = false;

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        
        if (position < 0) {
            return false;
        }

        /* Pick up the selected list item: */
        reorderAdapter.pickUp(position);
        
        /* ドラッグ中のアイテムを表示 */
        dragOverlay.show(x, y, getViewAt(position));
         
        // Redraws all rows so the picked-up row shows its new state.
        invalidateViews();
        dragging = true;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /* 長押し開始位置のため保持 */
                lastTouchEvent = MotionEvent.obtain(event);
                break;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    /* ドロップ */
                    reorderAdapter.drop();
                    dragOverlay.hide();
                    invalidateViews();
                    dragging = false;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    /* moving event common */
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    
                    // pointToPosition needs view-local coordinates from getX and getY, while the
                    // overlay uses screen coordinates from getRawX and getRawY.
                    int position = this.pointToPosition((int) event.getX(), (int) event.getY());
                    if (position != ListView.INVALID_POSITION) {
                        reorderAdapter.moveTo(position);
                    }
                    dragOverlay.move(x, y);
                    invalidateViews();
                    
                    /* 以下 自動スクロールエリアを押下している間の処理 */
                    int scrollAmount = 0;
                    int touchY = (int) event.getY();
                    int height = this.getHeight();
                    int centerY = height / 2;
                    int centerX = this.getWidth() / 2;
                    // Example: height 900 gives fastZone 100 and slowZone 225, so a touch at y 50
                    // scrolls by -25 per move, at y 150 by -8, from 225 to 675 not at all, above
                    // 675 by 8 and above 800 by 25.
                    int fastZone = height / 9;
                    int slowZone = height / 4;

                    autoScroll: {
                        // Auto-scroll starts only 500 ms after the down event; before that
                        // scrollAmount stays 0 and the code below still re-anchors the centre row
                        // with no offset.
                        if (event.getEventTime() - event.getDownTime() >= 500L) {
                            if (touchY < slowZone) {
                                /* 上にスクロール */
                                if (touchY < fastZone) {
                                    scrollAmount = -25;
                                } else {
                                    scrollAmount = -8;
                                }
                            } else {
                                /* スクロールエリア外 */
                                if (touchY <= height - slowZone) {
                                    break autoScroll;
                                }
                                /* 下にスクロール */
                                if (touchY > height - fastZone) {
                                    scrollAmount = 25;
                                } else {
                                    scrollAmount = 8;
                                }
                            }
                        }

                        /* 中央のアイテムを基準に移動 */
                        int centerPosition = this.pointToPosition(centerX, centerY);
                        if (centerPosition == INVALID_POSITION) {
                            // A centre point that falls between rows gives INVALID_POSITION, so it
                            // tries again one divider height lower.
                            centerPosition = this.pointToPosition(centerX, this.getDividerHeight() + centerY);
                        }
                        
                        View v = getViewAt(centerPosition);
                        if (v != null) {
                            setSelectionFromTop(centerPosition, v.getTop() - scrollAmount);
                        }
                    }
                    
                    // Consumes every move while dragging, so the list's own scrolling does not
                    // also run.
                    return true;
                }
                break;
        }
        
        // Outside a drag, events go to ListView so normal scrolling, clicks and long-press
        // detection keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type raises a RuntimeException, since the drag code needs pickUp,
        // moveTo and drop.
        if (!(adapter instanceof DragListAdapter)) {
            throw new RuntimeException("引数adapterがDragListAdapterクラスではありません。");
        }
        super.setAdapter(adapter);
        reorderAdapter = (DragListAdapter) adapter;
    }
}
