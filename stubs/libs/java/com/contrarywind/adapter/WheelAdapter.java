package com.contrarywind.adapter;

/**
 * Stand-in for the WheelAdapter of com.contrarywind's Android-PickerView (wheelview), which no
 * registry here serves: the items a WheelView shows.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
