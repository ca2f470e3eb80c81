// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), which no registry here
// serves: a small working replacement with only the members that the app calls.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
