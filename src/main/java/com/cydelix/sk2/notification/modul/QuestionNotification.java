package com.cydelix.sk2.notification.modul;

import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.entry.notify.CommonNotify;

public class QuestionNotification extends BaseNotification {
    private Question question;

    public QuestionNotification(CommonNotify commonNotify) {
        super(commonNotify);
        question = commonNotify.getContent(Question.class);
    }

    public Question getQuestion() {
        return question;
    }
}
