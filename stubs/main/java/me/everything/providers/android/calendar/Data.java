/*
 * Stand-in for the me.everything providers library: the rows a query returned.
 */
package me.everything.providers.android.calendar;

import java.util.List;

public class Data<T> {
    private final List<T> mList;

    Data(List<T> list) {
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }
}
