/*
 * Extends RecyclerView so the focused child is drawn over its neighbours and D-pad UP/DOWN presses
 * move focus through its own focus search. Each constructor turns on custom drawing order, and
 * getChildDrawingOrder then swaps the focused child's slot with the last slot. dispatchKeyEvent
 * handles only key-down UP/DOWN. DOWN from the first row and UP from the second row go to the
 * default handling, with rows taken as 5 items wide. Otherwise it moves focus itself and consumes
 * the key.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

/**
 * 自定义控件，继承自 RecyclerView，处理上下键的焦点移动，并让获得焦点的子项最后绘制
 */
public class KeyFocusRecyclerView extends RecyclerView {

    public KeyFocusRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this the framework draws children in index order and does not ask
        // getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    public KeyFocusRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public KeyFocusRecyclerView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public final int getChildDrawingOrder(int childCount, int i) {
        RecyclerView.LayoutManager manager = getLayoutManager();
        int focused;
        if (manager == null) {
            focused = -1;
        } else {
            focused = indexOfChild(manager.getFocusedChild());
        }
        // Only the focused index and the last slot swap places. Example with 5 children and index
        // 2 focused: slot 4 returns 2, slot 2 returns 4, and slots 0, 1 and 3 keep the default. A
        // negative index, as when there is no layout manager, keeps the default order.
        if (focused >= 0) {
            if (i == childCount - 1) {
                // the last drawing slot takes the focused child's slot
                return Math.min(focused, i);
            } else if (i == focused) {
                // the focused child is drawn last
                return childCount - 1;
            }
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * Cleared on every key-down, then set only for UP/DOWN to the view the search found, which may
     * be null.
     */
    public View nextFocusView;
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = true;
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if(action == KeyEvent.ACTION_DOWN){
            nextFocusView = null;

            boolean isUp = false;
            boolean isDown = false;
            isUp = KeyEvent.KEYCODE_DPAD_UP == keyCode;
            isDown = KeyEvent.KEYCODE_DPAD_DOWN == keyCode;


            if(isUp || isDown) {
                View focusedView = getFocusedChild();
                // The search runs inside this RecyclerView. If it finds nothing, the focused
                // view's parent is asked through focusSearch.
                nextFocusView = FocusFinder.getInstance().findNextFocus(this, focusedView, isUp? View.FOCUS_UP :View.FOCUS_DOWN);
                if(nextFocusView == null && focusedView != null){
                    ViewParent parent = focusedView.getParent();
                    if (parent != null) {
                        nextFocusView = parent.focusSearch(focusedView, isUp? FOCUS_UP :FOCUS_DOWN);

                    }
                }
                Log.d("KeyFocusRecyclerView", "dispatchKeyEvent UP DOWN focusedView="+focusedView);
                Log.d("KeyFocusRecyclerView", "dispatchKeyEvent UP DOWN nextFocusView="+nextFocusView);
                ((GridLayoutManager)this.getLayoutManager()).findLastVisibleItemPosition();
                if(focusedView != null) {
                    // position is the adapter position of the focused item. Rows are taken as 5
                    // items wide: position 7 pressed UP gives 7 / 5 == 1, so the default handling
                    // runs.
                    int position = this.getChildAdapterPosition(focusedView);
                    Logger.w("dispatchKeyEvent UP DOWN childIndex=",position, "KeyFocusRecyclerView");
                    int lineCount = 5;
                    boolean consumeKey = false;
                    if(isUp){
                        consumeKey = (position / lineCount) == 1;//second row UP: default handling
                    }else {
                        // NO_POSITION (-1) is excluded here, and on UP it gives -1 / 5 == 0, so it
                        // skips the default handling there too. Example: position 3 with DOWN goes
                        // to super, while position 12 with UP (12 / 5 == 2) is handled below.
                        consumeKey = (position >= 0 && position < lineCount);//first row DOWN: default handling
                    }
                    if (consumeKey) {
                        res = super.dispatchKeyEvent(event);
                        return res;
                    }
                }
                // Focus moves to the found view, or is requested again on the current one so it
                // stays put. The key is consumed either way, even when no view takes focus.
                if(nextFocusView != null) {
                    nextFocusView.requestFocus();
                }
                else if(focusedView != null){
                    focusedView.requestFocus();
                }
                res = true;
            }else{
                res = super.dispatchKeyEvent(event);
            }
        }else{
            res = super.dispatchKeyEvent(event);
        }

        return res;
    }
}
