/*
 * Lays out a row of status icons that follow a "more" child, hiding icons that do not fit and
 * counting them. After the normal layout it finds the right edge of the last visible child and the
 * left edge of the first visible child after the more child. If that span fits, the more child is
 * collapsed and the icons shift onto its place; otherwise icons left of a computed edge are
 * collapsed to zero width and the rest slide left. The hidden total goes into hiddenCount and
 * IconMergerUpdater is posted to run after layout.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class IconMerger extends LinearLayout {
	/**
	 * Bound to the thread that builds the view; used to defer the count update until this layout
	 * pass ends.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Never assigned here; onLayout needs it non-null whenever an icon gets hidden.
	 */
	StatusBarService statusBarService;
	StatusEntryView moreIcon;
	
	/**
	 * Hidden-icon total written by each onLayout.
	 */
	int hiddenCount;
	
	private Runnable updateRunnable = new IconMergerUpdater(this);
	
	public IconMerger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final int width = r - l;
        final int childCount = getChildCount();
		
        // Stays -1 when every child is gone.
        int iconRight = -1;
        
        /* 表示中の最後のアイコンの右端を得る */
        for (int i = childCount -1; i >= 0; --i ) {
        	final View child = getChildAt(i);
        	
            if (child.getVisibility() != View.GONE) {
            	iconRight = child.getRight();
            	break;
            }
        }
        
        View moreView = null;
        
        int iconLeft = -1;
        int moreIndex = -1;
        
        /* More アイコンと最初に表示されるアイコンを探す */
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            
            // The more child is recognised by its id equalling a framework drawable id; the icons
            // start right after it.
            if (android.R.drawable.stat_notify_more == child.getId()) {
            	/* More アイコンの直後から */
            	moreIndex = i + 1;
            	moreView = child;
            } else if (child.getVisibility() != View.GONE) {
            	/* 一番左のアイコンを得て抜ける */
            	iconLeft = child.getLeft();
            	break;
            }
        }
        
        // Layout cannot proceed without a more child and throws instead.
        if (moreView == null || moreIndex < 0) {
        	throw new RuntimeException("Status Bar / IconMerger moreView == null");
        }

        int padding = 0;

        // Fit case example: more child at 0 to 20, icons from 20 to 90, width 100; padding is 20,
        // so the edges become 0 and 70 and the more child is laid out with zero width.
        if (iconRight - iconLeft <= width) {
        	/* すべてのアイコンが収まるので More アイコンの位置まで詰める */
        	padding = iconLeft - moreView.getLeft();
        	
        	iconLeft -= padding;
        	iconRight -= padding;
            
        	/* More アイコンを非表示 */
        	moreView.layout(0, moreView.getTop(), 0, moreView.getBottom());
        }
        
        final int leftEdge = iconLeft;
        // Example without fit: l 0, r 100, iconLeft 20, iconRight 150 gives rightEdge 70, so icons
        // starting before 70 are hidden and the rest, 70 to 150, slide to 20 to 100.
        final int rightEdge = iconRight - r + iconLeft + padding;
        
        int newLeft = -1;
        
        int hiddenIconCount = 0;
        
        /* 表示アイコンを配置し直す */
        for (int i = moreIndex; i < childCount; ++i) {
        	final View child = getChildAt(i);
        	
        	if (child.getVisibility() != View.GONE) {
        	    int oldLeft = child.getLeft();
        	    int oldRight = child.getRight();
        	    
        	    if (oldLeft < rightEdge) {
            	    /* 左にはみ出すのでアイコンを非表示 */
        	    	child.layout(0, child.getTop(), 0, child.getBottom());
        	    	
                    // A result of 0 counts one icon, a positive result adds that many, and a
                    // negative result adds nothing.
                    final int entryNumber = this.statusBarService.indexOfView(child);
                    if (entryNumber == 0) {
                        hiddenIconCount++;
                        
                    } else if (entryNumber > 0) {
                        hiddenIconCount = hiddenIconCount + entryNumber;
                    }
        	    } else {
        	    	/* アイコンをスライド */
        	    	if (newLeft < 0) {
        	    		// The shift is fixed by the first kept icon, so all kept icons move by the
        	    		// same amount and keep their spacing.
        	    		newLeft = oldLeft - leftEdge;
        	    	}
	            	child.layout(oldLeft - newLeft, child.getTop(), 
	            			oldRight - newLeft, child.getBottom());
        	    }
            }
        }
        // Stored for the runnable posted next, which runs once this layout pass finishes.
        hiddenCount = hiddenIconCount;
        
       /* 非表示アイコン数の反映はレイアウト後に行う */
       handler.post(updateRunnable);
    }
}
