package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.constant.Group;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class ItemCollapse extends BaseItem {

    private final Group group;
    private TreeSet<CommonNotify> notifies;

    public ItemCollapse(Group group) {
        notifies = new TreeSet<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareNotifies((CommonNotify) o1, (CommonNotify) o2);
            }

            public int compareNotifies(CommonNotify o1, CommonNotify o2) {
                return o2.getId() - o1.getId();
            }
        });
        this.group = group;
    }

    public void add(CommonNotify item) {
        notifies.add(item);
        updateTime();
    }

    public TreeSet<CommonNotify> getNotifies() {
        return notifies;
    }

    public List<String> getWhoNames() {
        List<String> tmp = new ArrayList<>();
        for (CommonNotify item : notifies) {
            String name = item.getWhoName();
            if (!tmp.contains(name)) {
                tmp.add(name);
            }
        }
        return tmp;
    }

    public Group getGroup() {
        return group;
    }

    public String getFirstAvatar() {
        return notifies.first().getWhoAvatar();
    }

    private void updateTime() {
        setTimestamp(notifies.first().getTime());
    }
}
