/*
 * Stand-in for the WheelView library (not served by the registry): told the index a wheel came to
 * rest on after the user moved it.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
