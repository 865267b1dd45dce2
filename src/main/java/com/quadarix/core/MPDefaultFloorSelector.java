/*
 * Displays floors as a vertical list that fades in and out with the map zoom. The adapter holds
 * the selection state: a row click sets its selected index, and the adapter's floor callback is
 * relayed to whichever external listener is registered. setList keeps a sorted copy of the floors
 * that lookups by z-index and scrolling rely on. The view starts hidden and transparent and only
 * appears once the zoom reaches 17 and at least one floor is loaded. Top and bottom gradients mark
 * a list that overflows its height.
 */
package com.quadarix.core;

import android.animation.Animator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MPDefaultFloorSelector extends FrameLayout implements MPFloorSelectorInterface {

    private ListView floorList;
    ImageView topGradient;
    ImageView bottomGradient;
    boolean shown;

    /**
     * External listener; may be null, in which case adapter selection callbacks are dropped.
     */
    OnFloorSelectionChangedListener floorSelectionListener;

    private FloorSelectorAdapter adapter;
    private List<MPFloor> floors;

    /**
     * Starts at 0, so the selector stays hidden until zoomLevelChanged reports a zoom of 17 or
     * more.
     */
    private float zoomLevel = 0.0f;

    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) ->
            MPDefaultFloorSelector.this.onFloorItemClick(parent, view, position, id);

    /**
     * Marks the clicked row as selected in the adapter and redraws the rows so the highlight
     * moves.
     */
    private void onFloorItemClick(AdapterView<?> parent, View view, int position, long l) {
        getAdapter().setSelectedIndex(position);
        getAdapter().notifyDataSetChanged();
    }

    private static void ignoreItemClick(AdapterView<?> parent, View view, int position, long l) {

    }

    public static void forwardItemClick(AdapterView<?> parent, View view, int position, long l) {
        //Accessor of the class private ignoreItemClick method
        ignoreItemClick(parent, view, position, l);
    }


    /**
     * A zoom of exactly 17 counts as sufficient; 16.9 does not.
     */
    private boolean isZoomSufficient() {
        return zoomLevel >= 17;
    }

    /**
     * Registered as the adapter's selection callback in initViews, so selection changes reach
     * floorSelectionListener only through here.
     */
    private final OnFloorSelectionChangedListener adapterListener = new OnFloorSelectionChangedListener() {
        @Override
        public void onFloorSelectionChanged(MPFloor floor) {
            if (floorSelectionListener != null)
                floorSelectionListener.onFloorSelectionChanged(floor);
        }
    };

    /**
     * Runs on every layout pass, so the gradients follow the list whenever its rows or size
     * change.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    topGradient.setVisibility(isListScrollable() ? VISIBLE : INVISIBLE);
                    bottomGradient.setVisibility(isListScrollable() ? VISIBLE : INVISIBLE);
                }
            };

    public MPDefaultFloorSelector(Context context) {
        super(context);
        initViews();
    }

    /**
     * Shared by both fade directions: the start handler makes the view visible so a fade-in can be
     * seen, and the end handler hides it only if shown is still false, so a fade-out overtaken by
     * show(true) leaves the view visible.
     */
    private final Animator.AnimatorListener animatorListener =
            new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (getVisibility() != VISIBLE)
                        setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!shown) {
                        setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing
                }
            };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On touch down the parent is told not to steal the gesture, so a drag scrolls the floor
        // list instead of the surrounding view; on touch up the parent gets gestures back.
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setList(List floors) {
        if (floors == null)
            return;
        this.floors.clear();
        this.floors.addAll(floors);
        Collections.sort(this.floors, new FloorComparator());
        Collections.reverse(this.floors);
        adapter.setFloors(this.floors);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnFloorSelectionChangedListener(OnFloorSelectionChangedListener listener) {
        this.floorSelectionListener = listener;
    }

    @Override
    public void setSelectedFloor(MPFloor floor) {
        adapter.setSelectedFloor(floor);
        scrollToFloor(floor);
    }

    /**
     * Matches by floor index, not by object; with no match the selection is cleared, and with no
     * floors loaded nothing changes.
     */
    @Override
    public void setSelectedFloorByZIndex(int zIndex) {
        if (this.floors != null && !this.floors.isEmpty()) {
            for (MPFloor floor : this.floors) {
                if (floor.getFloorIndex() == zIndex) {
                    setSelectedFloor(floor);
                    return;
                }
            }
            clearSelection();
        }
    }

    @Override
    public void setUserPositionFloor(int zIndex) {
        // The adapter keeps the user's floor as a z-index; the redraw lets its rows reflect it.
        adapter.setUserPositionFloor(zIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isAutoFloorChangeEnabled() {
        return true;
    }

    @Override
    public void show(boolean state, boolean animated) {
        // The zoom check overrides the caller: show(true, ...) at zoom 16 still hides the view.
        this.shown = state && isZoomSufficient();
        float alpha = getAlpha();

        // Fades in only if not already fully opaque, so a repeated show(true) at alpha 1 does
        // nothing.
        if (this.shown && alpha < 1f) {
            if (animated)
                this.animate()
                        .alpha(1f)
                        .setDuration(500)
                        .setListener(animatorListener)
                        .start();
            else {
                setVisibility(View.VISIBLE);
                setAlpha(1f);
            }

            floorList.setOnItemClickListener(itemClickListener);

        } else if (!this.shown) {

            // An animated fade-out only starts if alpha is above 0.1; an almost invisible view is
            // hidden at once.
            if (animated && alpha > 0.1f)
                this.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(animatorListener)
                        .start();
            else {
                setVisibility(View.INVISIBLE);
                setAlpha(0f);
            }

            // While hidden, row clicks go to a separate listener instead of itemClickListener;
            // fading in restores itemClickListener.
            floorList.setOnItemClickListener(new DefaultFloorSelectorItemClickListener());
        }
    }

    @Override
    public void zoomLevelChanged(float zoomLevel) {
        this.zoomLevel = zoomLevel;

        // Each zoom change re-evaluates visibility with animation, and an empty floor list keeps
        // the selector hidden at any zoom.
        if (this.isZoomSufficient() && !this.floors.isEmpty())
            this.show(true, true);
        else
            this.show(false, true);
    }

    private void initViews() {
        // The layout is inflated into this view, so the lookups below must come after it.
        inflate(getContext(), ResourceIds.layout.misdk_control_floor_selector, this);

        floors = new ArrayList<>();
        floorList = (ListView) findViewById(ResourceIds.id.misdk_floor_selector_list);
        bottomGradient = (ImageView) findViewById(ResourceIds.id.misdk_bottom_gradient);
        topGradient = (ImageView) findViewById(ResourceIds.id.misdk_top_gradient);

        adapter = new FloorSelectorAdapter(getContext(), ResourceIds.layout.misdk_control_floor_selector_button);
        adapter.setFloorSelectionCallback(adapterListener);

        floorList.setAdapter(adapter);
        floorList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        floorList.setOnItemClickListener(itemClickListener);

        // Hide the view by default
        this.setVisibility(INVISIBLE);
        // Alpha 0 together with INVISIBLE lets the first show fade in from fully transparent.
        setAlpha(0f);
    }

    public FloorSelectorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Estimates the content height as the first row's height times the floor count, e.g. 48 px × 6
     * floors = 288 px, which is scrollable in a 250 px list. With no rows laid out yet, it returns
     * false.
     */
    public boolean isListScrollable() {
        View targetView = this.floorList.getChildAt(0);
        if (targetView != null) {
            final int buttonHeight = targetView.getHeight();
            final int totalListHeight = buttonHeight * floors.size();
            return totalListHeight > floorList.getHeight();
        }
        return false;
    }

    /**
     * Compares floor indexes, so an equal but different MPFloor object is still found; returns -1
     * if absent.
     */
    private int indexOfFloor(MPFloor floor) {
        for (int i = 0; i < floors.size(); i++) {
            if (floors.get(i).getFloorIndex() == floor.getFloorIndex())
                return i;
        }
        return -1;
    }

    /**
     * A list that fits on screen is not scrolled.
     */
    private void scrollToFloor(MPFloor floor) {
        if (isListScrollable()) {
            int index = indexOfFloor(floor);
            floorList.smoothScrollToPosition(index);
        }
    }

    /**
     * Index -1 leaves no row selected.
     */
    private void clearSelection() {
        adapter.setSelectedIndex(-1);
    }
}
