package com.cydelix.sk2.ui.item;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.cydelix.sk2.ui.item.model.ItemBanner;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.ui.item.model.ItemRecommendFeed;
import com.cydelix.sk2.ui.item.model.ItemTodayNew;
import com.cydelix.sk2.ui.item.model.ItemUnsupport;
import com.cydelix.sk2.ui.item.model.ItemWeeklyHot;

import java.lang.reflect.Type;

public class ItemDeserializer implements j {

    @Override
    public Object deserialize(k json, Type typeOfT, i context) throws JsonParseException {
        return deserializeItem(json, typeOfT, context);
    }

    public BaseItem deserializeItem(k json, Type typeOfT, i context) throws JsonParseException {
        String classType = json.k().a("class_type").b();
        if (TextUtils.isEmpty(classType)) {
            classType = "UNSUPPORT";
        }
        switch (classType) {
            case "item_banner_ad":
                return (BaseItem) context.a(json, ItemBanner.class);
            case "item_today_new":
                return (BaseItem) context.a(json, ItemTodayNew.class);
            case "item_recommend_feed":
                return (BaseItem) context.a(json, ItemRecommendFeed.class);
            case "item_weekly_hot":
                return (BaseItem) context.a(json, ItemWeeklyHot.class);
            case "item_feed":
                return (BaseItem) context.a(json, ItemFeed.class);
            default:
                return (BaseItem) context.a(json, ItemUnsupport.class);
        }
    }
}
