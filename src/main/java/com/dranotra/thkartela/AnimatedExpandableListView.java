/*
 * Adds animated versions of group expand and collapse to ExpandableListView. Each one first
 * changes the group through the platform call and then plays a short alpha animation on the whole
 * list. The nested adapter seals the platform's child callbacks and forwards them to abstract
 * methods, so every child view and count comes from what a subclass supplies.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that opens and closes a group with a short fade of the list.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Fade length in milliseconds, passed to setDuration.
     */
    private static final int ANIMATION_DURATION = 150;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        // The boolean from expandGroup is returned unchanged, but the fade plays whether or not
        // the group state changed.
        boolean expanded = expandGroup(groupPos);
        fade();
        return expanded;
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        boolean collapsed = collapseGroup(groupPos);
        fade();
        return collapsed;
    }

    private void fade() {
        // Starts at half opacity and returns to full, so the list dims briefly rather than
        // vanishing.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
        animation.setDuration(ANIMATION_DURATION);
        startAnimation(animation);
    }

    /**
     * Adapter whose children are given by getRealChildView and getRealChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
