/*
 * Contract for an object that breaks itself into a list of BaseItems.
 */
package com.cydelix.sk2.ui.item;

import java.util.List;

public interface ItemSplitter {
    List<BaseItem> split();
}
