package com.cydelix.sk2.notification.adapter;

import com.cydelix.sk2.notification.modul.BaseItem;

public interface ItemListener {
    void onItemChanged(BaseItem item);

    void onItemRemoved(BaseItem item);
}
