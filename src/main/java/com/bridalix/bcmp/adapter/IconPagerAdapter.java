package com.bridalix.bcmp.adapter;

/**
 * Supplies an icon resource for each page, along with the page count.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
