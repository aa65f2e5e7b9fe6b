/*
 * Gson deserializer that reads a JSON object's "class_type" and builds the matching BaseItem
 * subclass. Each known value maps to one model class, and any other value falls to ItemUnsupport.
 * The subclass is built through the context, so its fields are read by Gson as normal.
 */
package com.cydelix.sk2.ui.item;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.cydelix.sk2.ui.item.model.ItemBanner;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.ui.item.model.ItemRecommendFeed;
import com.cydelix.sk2.ui.item.model.ItemTodayNew;
import com.cydelix.sk2.ui.item.model.ItemUnsupport;
import com.cydelix.sk2.ui.item.model.ItemWeeklyHot;

import java.lang.reflect.Type;

public class ItemDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeItem(json, typeOfT, context);
    }

    public BaseItem deserializeItem(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Needs the JSON to be an object with a string "class_type" member.
        String classType = json.getAsJsonObject().get("class_type").getAsString();
        if (TextUtils.isEmpty(classType)) {
            // This placeholder matches no case, so an empty type ends in the default branch.
            classType = "UNSUPPORT";
        }
        switch (classType) {
            case "item_banner_ad":
                // The cast assumes every model class listed here extends BaseItem.
                return (BaseItem) context.deserialize(json, ItemBanner.class);
            case "item_today_new":
                return (BaseItem) context.deserialize(json, ItemTodayNew.class);
            case "item_recommend_feed":
                return (BaseItem) context.deserialize(json, ItemRecommendFeed.class);
            case "item_weekly_hot":
                return (BaseItem) context.deserialize(json, ItemWeeklyHot.class);
            case "item_feed":
                return (BaseItem) context.deserialize(json, ItemFeed.class);
            default:
                return (BaseItem) context.deserialize(json, ItemUnsupport.class);
        }
    }
}
