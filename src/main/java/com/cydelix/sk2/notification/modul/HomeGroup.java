package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.notification.constant.Group;

public class HomeGroup extends BaseItem {
    private final Group group;
    private int count;
    private float progress;

    public HomeGroup(Group group) {
        this(group, 0, 0);
    }

    public HomeGroup(Group group, int count, float progress) {
        this.group = group;
        this.count = count;
        this.progress = progress;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public Group getGroup() {
        return group;
    }

    public int getCount() {
        return count;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null) {
            if (obj == this) {
                ret = true;
            } else if (obj instanceof HomeGroup) {
                ret = ((HomeGroup) obj).getGroup() == getGroup();
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return group.id * 31 + group.hashCode();
    }
}
