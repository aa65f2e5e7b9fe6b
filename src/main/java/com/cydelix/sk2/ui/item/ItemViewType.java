/*
 * Hands out small base ids and packs a base id and an index into one view-type int. The low 8 bits
 * hold the base and the higher bits hold the index.
 */
package com.cydelix.sk2.ui.item;

import java.util.concurrent.atomic.AtomicInteger;

public class ItemViewType {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public static int nextId() {
        // Masking to 8 bits makes the id wrap after 255, so it always fits the low byte that pack
        // uses.
        return idCounter.getAndIncrement() & 0xFF;
    }

    // Low 8 bits hold the base id, the remaining bits hold the index
    public static int pack(int baseViewType, int index) {
        // For example base 1 and index 2 give (2 << 8) | 1 = 513.
        return (index << 8) | baseViewType;
    }

    public static int extractIndex(int viewType) {
        // Drops the base byte; 513 >>> 8 gives back index 2.
        return viewType >>> 8;
    }
}
