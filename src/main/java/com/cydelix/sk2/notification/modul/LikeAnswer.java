package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.constant.Group;

public class LikeAnswer extends ItemCollapse {
    private Answer answer;

    public LikeAnswer(Group group) {
        super(group);
    }

    @Override
    public void add(CommonNotify item) {
        super.add(item);
        if (answer == null) {
            answer = item.getContent(Answer.class);
        }
    }

    public Answer getAnswer() {
        return answer;
    }
}
