package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.entry.notify.CommonNotify;

public class AnswerNotification extends BaseNotification {
    private Answer answer;

    public AnswerNotification(CommonNotify commonNotify) {
        super(commonNotify);
        answer = commonNotify.getContent(Answer.class);
    }

    public Answer getAnswer() {
        return answer;
    }
}
