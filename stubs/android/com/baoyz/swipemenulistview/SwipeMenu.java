// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry here
// serves: a small working replacement with only the members that the app calls.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The items that a row's swipe reveals, made by the list's SwipeMenuCreator. */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
