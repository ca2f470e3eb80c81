// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry here
// serves: a small working replacement with only the members that the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows show their menu items (made by the SwipeMenuCreator) after a left swipe;
 * tapping an item calls the OnMenuItemClickListener with the row's position, its menu and the
 * item's index. Returning false from the listener closes the menu.
 */
public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Stored but never read: the menu shows and hides at once, while the library slides the row
     * closed with this interpolator.
     */
    private Interpolator closeInterpolator;
    private int swipeDirection = DIRECTION_LEFT;
    private int openPosition = INVALID_POSITION;
    private int downPosition = INVALID_POSITION;
    private float downX, downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = (ev.getX() - downX) * swipeDirection;
                if (downPosition != INVALID_POSITION && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)
                        && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A swipe past the touch slop shows the whole menu at once; in the library the
                    // row follows the finger and opens or closes when released.
                    openMenu(dx < 0 ? downPosition : INVALID_POSITION);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        downPosition = INVALID_POSITION;
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(int position) {
        openPosition = position;
        ((MenuAdapter) getAdapter()).notifyChanged();
    }

    /** Wraps each row of the app's adapter with its menu, shown only for the open row. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        private final DataSetObservable observers = new DataSetObservable();
        private int count;

        MenuAdapter(final ListAdapter adapter) {
            this.adapter = adapter;
            count = adapter.getCount();
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // rows came or went: the open menu no longer belongs to its row
                    if (adapter.getCount() != count) {
                        count = adapter.getCount();
                        openPosition = INVALID_POSITION;
                    }
                    observers.notifyChanged();
                }

                @Override
                public void onInvalidated() {
                    observers.notifyInvalidated();
                }
            });
        }

        void notifyChanged() {
            observers.notifyChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            LinearLayout menuView;
            if (row == null || row.getChildAt(0) != content) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                menuView = new LinearLayout(getContext());
                row.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                menuView = (LinearLayout) row.getChildAt(1);
            }
            menuView.removeAllViews();
            final SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                // The creator runs on every getView here; the library calls it only when it makes
                // a new row view, reusing that menu for recycled rows.
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setText(item.title);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                button.setGravity(Gravity.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            openMenu(INVALID_POSITION);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(position == openPosition && !menu.getMenuItems().isEmpty() ? VISIBLE : GONE);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observers.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.unregisterObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
