/*
 * Stand-in for baoyz SwipeMenuListView's menu creator (not served by any registry), written from
 * this app's callers (DayHistoryActivity): fills the menu of each row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
