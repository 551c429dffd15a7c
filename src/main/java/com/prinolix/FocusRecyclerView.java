/*
 * Extends RecyclerView so that D-pad navigation keeps the item about to gain focus centred, and so
 * that the focused item is drawn on top of its neighbours. On each D-pad key-down,
 * dispatchKeyEvent finds the next focus target. When that target is a direct child under a
 * LinearLayoutManager and some items are not fully shown, it scrolls the list so the target's
 * centre meets the list centre computed in onSizeChanged. The event then goes to the normal
 * RecyclerView handling, which moves focus. getChildDrawingOrder swaps the focused child into the
 * last drawing slot, and a flag checked when scrolling goes idle can hand focus to the remembered
 * target.
 */
package com.prinolix;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

public class FocusRecyclerView extends RecyclerView {

    private static final String TAG="KeyFocusRecyclerView";

    /**
     * Half of the list's height and half of its width, in its own coordinates, set in
     * onSizeChanged and 0 until the first size change; the pre-scroll aims item centres at these
     * points.
     */
    private int verCenterPos;
    private int horCenterPos;
    /**
     * Target found by the latest D-pad key-down; it is reset on every key-down and otherwise kept
     * for onScrollStateChanged.
     */
    private View nextFocusView;
    /**
     * When true, the next idle scroll state gives focus to nextFocusView and clears this flag.
     */
    private boolean nextFocusViewReqFocus;

    public FocusRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public FocusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Without enabling custom drawing order, getChildDrawingOrder below is not consulted and the
     * focused item may be drawn underneath its neighbours.
     */
    private void init() {
        //子类中可重写getChildDrawingOrder方法改变顺序
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Asks FocusFinder for the nearest focusable view in the given direction within this list; if
     * none is found there, falls back to focusSearch on the focused child's parent, which may
     * return a view that is not a direct child of this list, or null when nothing qualifies.
     */
    private View findNextFocusView(View focusedChild, int focusD){
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedChild, focusD);
        if(null == nextFocus && null != focusedChild){
            ViewParent vp = focusedChild.getParent();
            if(null!=vp){
                nextFocus = vp.focusSearch(focusedChild, focusD);
            }
        }
        return nextFocus;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyC = event.getKeyCode();
        // Only key-down is handled here; key-up and every other action go straight to the
        // superclass, and the remembered target is reset on each key-down, including presses of
        // non-D-pad keys.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            nextFocusView = null;
            if(KeyEvent.KEYCODE_DPAD_LEFT == keyC || KeyEvent.KEYCODE_DPAD_RIGHT == keyC) {
                boolean left = KeyEvent.KEYCODE_DPAD_LEFT == keyC;
                int focusD = left ? FOCUS_LEFT : FOCUS_RIGHT;
                // getFocusedChild returns the direct child that holds or contains focus, or null
                // when nothing in the list is focused.
                View focusedChild = getFocusedChild();
                nextFocusView = findNextFocusView(focusedChild, focusD);
                if(null!=nextFocusView){
                    // Only a target inside this list is centred; one found outside it is left to
                    // the normal focus move.
                    if(getLayoutManager() instanceof LinearLayoutManager && nextFocusView.getParent() == this){
                        LinearLayoutManager llm = (LinearLayoutManager)getLayoutManager();
                        int w = nextFocusView.getWidth();
                        int horOffset;
                        // Scrolls only when some item is not completely visible; when every item
                        // fits, the offset stays 0 and the list does not move. Example: a list
                        // 1000 wide gives horCenterPos 500; a target at left 700 with width 200
                        // has its centre at 800, so horOffset is 300 and scrollBy(300, 0) shifts
                        // the content left until that centre sits at 500.
                        if(llm.findFirstCompletelyVisibleItemPosition()>0||llm.findLastCompletelyVisibleItemPosition()<getAdapter().getItemCount()-1){
                            //水平方向中心滚动
                            int viewRealLeft = nextFocusView.getLeft(); //焦点子项所在位置距左侧边
                            horOffset = viewRealLeft+w/2 - horCenterPos;
                        }else{
                            horOffset = 0;
                        }
                        Log.d(TAG, "dispatchKeyEvent horOffset="+horOffset);
                        Log.d(TAG, "dispatchKeyEvent horCenterPos="+horCenterPos);
                        if (0 != horOffset) {
                            try{
                                // The scroll happens before super.dispatchKeyEvent moves focus, so
                                // the target is already centred when it gains focus; an exception
                                // from scrollBy is caught and the key is still dispatched.
                                scrollBy(horOffset, 0);
                            }catch (Exception e){
                            }
                        }
                    }
                    Log.d(TAG, "dispatchKeyEvent nextFocusView="+nextFocusView);
                    if(null==nextFocusView){
                        //当前焦点保持
                        if(null!=focusedChild){
                            focusedChild.requestFocus();
                        }
                        return true;
                    }
                }
            }else if(KeyEvent.KEYCODE_DPAD_UP == keyC || KeyEvent.KEYCODE_DPAD_DOWN == keyC) {
                boolean up = KeyEvent.KEYCODE_DPAD_UP == keyC;
                int focusD = up ? FOCUS_UP : FOCUS_DOWN;
                View focusedChild = getFocusedChild();
                nextFocusView = findNextFocusView(focusedChild, focusD);
                if(null!=nextFocusView){
                    if(getLayoutManager() instanceof LinearLayoutManager && nextFocusView.getParent() == this){
                        LinearLayoutManager llm = (LinearLayoutManager)getLayoutManager();
                        int h = nextFocusView.getHeight();
                        int verOffset;
                        if(llm.findFirstCompletelyVisibleItemPosition()>0||llm.findLastCompletelyVisibleItemPosition()<getAdapter().getItemCount()-1){
                            //垂直方向中心滚动
                            int viewRealTop = nextFocusView.getTop(); //焦点子项所在位置距顶部
                            // Same centring, done vertically: a list 600 high gives verCenterPos
                            // 300, and a target at top 450 with height 100 has its centre at 500,
                            // giving verOffset 200.
                            verOffset = (viewRealTop+h/2 - verCenterPos);
                        }else{
                            verOffset = 0;
                        }
                        if(0!=verOffset){
                            try{
                                scrollBy(0, verOffset);
                            }catch(Exception e){
                            }
                        }
                    }
                    Log.d(TAG, "dispatchKeyEvent nextFocusView="+nextFocusView);
                    if(null==nextFocusView){
                        if(null!=focusedChild){
                            focusedChild.requestFocus();
                        }
                        return true;
                    }
                }
            }
        }
        // After any pre-scroll, the event goes to the standard RecyclerView handling, which
        // performs the focus move itself.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int posFocus;
        if(null == layoutManager){
            posFocus = -1;//没有布局管理器
        }else{
            // Yields -1 when no child holds focus, in which case the parent order is used
            // unchanged.
            posFocus = indexOfChild(layoutManager.getFocusedChild());
        }
        //焦点子项与最后一个位置互换 使焦点子项最后绘制
        if(posFocus>=0) {
            if (i==childCount-1) {//最后一个位置
                return Math.min(posFocus, i);
            }else if(posFocus==i){
                return childCount-1;
            }
        }
        //其它情况用父类的顺序
        return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * RecyclerView的滚动状态改变
     * @param state stop idle
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        Logger.logValue("onScrollStateChanged ", state, TAG);
        if(state==SCROLL_STATE_IDLE){
            // The flag is cleared before focus is requested so that later idle states do not
            // repeat the request; focus is given only if a target was remembered.
            if(nextFocusViewReqFocus) {
                nextFocusViewReqFocus = false;
                if (null != nextFocusView) {
                    nextFocusView.requestFocus();
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged w=" + w + " h=" + h + " oldw=" + oldw + " oldh=" + oldh);
        // getRight() minus getLeft() equals the new width w, so the centres are w/2 and h/2, with
        // integer division rounding down.
        int left = getLeft();
        int top = getTop();
        //中心位置
        // in this list's own coordinates, as its children's positions are
        horCenterPos = (getRight()-left)/2;
        verCenterPos = (getBottom()-top)/2;
    }

}
