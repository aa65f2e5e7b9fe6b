/*
 * Maps BaseItem class_type keys to ItemUi classes and builds row views for a RecyclerView. A
 * static block registers each UI class, after checking it has an (LayoutInflater, ViewGroup)
 * constructor. getViewType turns an item into a view-type int by packing this factory's base id
 * with the key's index in the registry. createItemUi unpacks that index and builds the class by
 * reflection. Anything unknown or failing becomes ItemUnsupportUi.
 */
package com.cydelix.sk2.ui.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cydelix.sk2.ui.item.view.ItemBannerUi;
import com.cydelix.sk2.ui.item.view.ItemFeedLargeUi;
import com.cydelix.sk2.ui.item.view.ItemFeedPageUi;
import com.cydelix.sk2.ui.item.view.ItemFeedSmallUi;
import com.cydelix.sk2.ui.item.view.ItemTitleUi;
import com.cydelix.sk2.ui.item.view.ItemUnsupportUi;

import java.lang.reflect.Constructor;

import com.cydelix.sk2.util.Logger;

public class ItemUiFactory {

    /**
     * Drawn once when the class loads; it fills the low 8 bits of every view type made here.
     */
    private final static int baseViewType = ItemViewType.nextId();
    private final static Class[] constructorParams = {LayoutInflater.class, ViewGroup.class};
    /**
     * ArrayMap indices follow its internal key order, not registration order. They stay fixed
     * because the map is only written in the static block.
     */
    private final static android.support.v4.util.ArrayMap<String, Class<? extends ItemUi>> viewTypeRegistry = new android.support.v4.util.ArrayMap<>(5);

    static {
        register("item_banner_ad", ItemBannerUi.class);
        register("item_large_feed", ItemFeedLargeUi.class);
        register("item_feed", ItemFeedSmallUi.class);
        register("item_title", ItemTitleUi.class);
        register("item_feedpage", ItemFeedPageUi.class);
        register("item_unsupport", ItemUnsupportUi.class);
    }

    private static void register(String key, Class<? extends ItemUi> itemUiClass) {
        try {
            // Checked up front so a class without the required constructor is logged and never
            // registered.
            itemUiClass.getConstructor(constructorParams);
            viewTypeRegistry.put(key, itemUiClass);
        } catch (NoSuchMethodException e) {
            Logger.error(e, "ItemUi must has constructor ItemUi(LayoutInflater, ViewGroup)");
        }
    }

    public static int getViewType(BaseItem item) {
        String key = item.getClass_type();
        int index = viewTypeRegistry.indexOfKey(key);
        // An unregistered class_type uses the item_unsupport entry's index instead.
        if (index < 0) {
            index = viewTypeRegistry.indexOfKey("item_unsupport");
        }
        return ItemViewType.pack(baseViewType, index);
    }

    public static ItemUi<? extends BaseItem> createItemUi(int viewType, LayoutInflater inflater, ViewGroup parent) {
        int index = ItemViewType.extractIndex(viewType);
        // Covers view types not made by getViewType, such as an index past the registry's end,
        // which get the unsupported row.
        if (index < 0 || index >= viewTypeRegistry.size()) {
            return new ItemUnsupportUi(inflater, parent);
        }

        Class<? extends ItemUi> clazz = viewTypeRegistry.valueAt(index);
        ItemUi result;
        try {
            Constructor constructor = clazz.getConstructor(constructorParams);
            result = (ItemUi) constructor.newInstance(inflater, parent);
        } catch (Exception e) {
            Logger.error(e, "create item ui error");
            result = new ItemUnsupportUi(inflater, parent);
        }

        return result;
    }
}
