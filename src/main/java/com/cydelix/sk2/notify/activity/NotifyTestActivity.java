/*
 * Screen whose buttons fabricate sample notifications and push them through local storage, display
 * and the event bus. Each button registered in onCreate maps in onClick to one or more
 * NotifyTestDataCreator calls. Each builder wraps a fixed JSON payload, a small code and a message
 * type into a CommonNotify stamped with the current time and user id. dispatchNotify then filters
 * it, stores the notify and its derived group, resolves display fields through NotifyManager and
 * hands them to NotifyDispatcher, and finally posts bus events so open pages can refresh.
 */
package com.cydelix.sk2.notify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.AppContext;
import com.cydelix.sk2.app.AppUser;
import com.cydelix.sk2.db.NotifyDbHelper;
import com.cydelix.sk2.db.NotifyGroupDao;
import com.cydelix.sk2.entry.event.UpdateNewMsgCount;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.NotifyGroup;
import com.cydelix.sk2.util.Logger;
import com.cydelix.sk2.util.NotifyDispatcher;
import com.cydelix.sk2.util.BusHolder;
import com.cydelix.sk2.notify.NotifyManager;
import com.cydelix.sk2.notify.receiver.NotifyFilter;

import java.util.Locale;
import org.xutils.x;

public class NotifyTestActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_test);

        // Every button registered here needs a matching case in onClick; an id without one falls
        // to the empty default.
        findViewById(R.id.test_goumai_yours).setOnClickListener(this);
        findViewById(R.id.test_you_goumai).setOnClickListener(this);
        findViewById(R.id.test_other_daini_goumai).setOnClickListener(this);
        findViewById(R.id.test_daichong).setOnClickListener(this);
        findViewById(R.id.test_tixian).setOnClickListener(this);

        findViewById(R.id.test_renzheng_success).setOnClickListener(this);
        findViewById(R.id.test_renzheng_failure).setOnClickListener(this);

        findViewById(R.id.test_share).setOnClickListener(this);

        findViewById(R.id.test_zhuanfa).setOnClickListener(this);
        findViewById(R.id.test_pinglun).setOnClickListener(this);
        findViewById(R.id.test_huifu).setOnClickListener(this);

        findViewById(R.id.test_guanzhu_doc).setOnClickListener(this);
        findViewById(R.id.test_guanzhu_xuesheng).setOnClickListener(this);

        findViewById(R.id.test_zan).setOnClickListener(this);
        findViewById(R.id.test_shenhe).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Most buttons send one notification; the two certify buttons send three each and the
        // share button sends two.
        switch (v.getId()) {
            case R.id.test_goumai_yours:
                // The three buy buttons share one payload and differ only in the message type 901,
                // 902 or 903.
                NotifyTestDataCreator.sendBuyNotify(901);
                break;
            case R.id.test_you_goumai:
                NotifyTestDataCreator.sendBuyNotify(902);
                break;
            case R.id.test_other_daini_goumai:
                NotifyTestDataCreator.sendBuyNotify(903);
                break;
            case R.id.test_daichong:
                NotifyTestDataCreator.sendRechargeNotify();
                break;
            case R.id.test_tixian:
                NotifyTestDataCreator.sendWithdrawNotify();
                break;
            case R.id.test_renzheng_success:
                // Sends certification results for items 1 to 3; the second argument, 0 here and 1
                // in the failure case, becomes the result field.
                NotifyTestDataCreator.sendCertifyNotify(1, 0);
                NotifyTestDataCreator.sendCertifyNotify(2, 0);
                NotifyTestDataCreator.sendCertifyNotify(3, 0);
                break;
            case R.id.test_renzheng_failure:
                NotifyTestDataCreator.sendCertifyNotify(1, 1);
                NotifyTestDataCreator.sendCertifyNotify(2, 1);
                NotifyTestDataCreator.sendCertifyNotify(3, 1);
                break;
            case R.id.test_share:
                // Sends both recipient variants, to 1 first and then to 2.
                NotifyTestDataCreator.sendShareNotify(1);
                NotifyTestDataCreator.sendShareNotify(2);
                break;
            case R.id.test_zhuanfa:
                NotifyTestDataCreator.sendForwardNotify();
                break;
            case R.id.test_pinglun:
                NotifyTestDataCreator.sendCommentNotify();
                break;
            case R.id.test_huifu:
                NotifyTestDataCreator.sendReplyNotify();
                break;
            case R.id.test_guanzhu_doc:
                // true selects the user object with type 1, false the one with type 2.
                NotifyTestDataCreator.sendFollowNotify(true);
                break;
            case R.id.test_guanzhu_xuesheng:
                NotifyTestDataCreator.sendFollowNotify(false);
                break;
            case R.id.test_zan:
                NotifyTestDataCreator.sendLikeNotify();
                break;
            case R.id.test_shenhe:
                NotifyTestDataCreator.sendVideoNotify();
                break;
            default:
                break;
        }
    }

    /**
     * Static builders for test payloads. In each CommonNotify call the first argument is the
     * current second, the second a code from 2 to 9 paired with message types in the same hundred
     * (5 with 501 and 502, 6 with 601), the third the message type, then the send time in
     * milliseconds, the JSON content and the user id.
     */
    public static class NotifyTestDataCreator {

        public static void sendBuyNotify(int type) {
            // sendTime keeps millisecond precision while the first constructor argument uses whole
            // seconds from currentTimeSeconds.
            long sendTime = System.currentTimeMillis();
            CommonNotify notify1 = new CommonNotify(currentTimeSeconds(),
                    9, type, sendTime, "{\"video\":{\"id\":8,\"thumb\":\"/uploads/718/video/1473231941.jpg\",\"title\":\"这个是测试的标题c\",\"creator\":{\"id\":718,\"name\":\"李明\",\"avatar\":\"uploads/temp/d6c83384d5139fef190190d1a1668725.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"price\":0.02,\"fid\":8,\"time\":1473231941000,\"length\":198},\"who\":{\"id\":714,\"name\":\"王芳\",\"avatar\":\"uploads/temp/b05827059fcd989a3072af209ad267da.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1}}",
                    AppContext.getInstance().getUserId());
            // Each builder ends by calling dispatchNotify, which may still drop the notify through
            // NotifyFilter.
            dispatchNotify(notify1);
        }

        public static void sendRechargeNotify() {
            long sendTime = System.currentTimeMillis();
            // Recharge (904) and withdraw (905) share the code 9 with the buy types; their JSON
            // carries an amount and a ready-made msg string.
            CommonNotify notify1 = new CommonNotify(currentTimeSeconds(),
                    9, 904, sendTime,
                    "{\"amount\":304.1,\"who\":{\"id\":718,\"name\":\"李明\"},\"msg\":\"李明给您充了304.1元\"}",
                    AppContext.getInstance().getUserId());
            dispatchNotify(notify1);

        }

        public static void sendWithdrawNotify() {
            long sendTime = System.currentTimeMillis();
            CommonNotify notify1 = new CommonNotify(currentTimeSeconds(),
                    9, 905, sendTime,
                    "{\"amount\":300.1,\"msg\":\"您提现300.1元到工行\"}", AppContext.getInstance().getUserId());
            dispatchNotify(notify1);
        }

        public static void sendCertifyNotify(int certifyItem, int result) {
            // Worked example: sendCertifyNotify(2, 1) fills the template with result first, giving
            // {"result":1,"type":2}, so certifyItem lands in the type field.
            String jsonTemplate = "{\"result\":%d,\"type\":%d}";
            // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale, so the JSON
            // stays parseable.
            String json = String.format(Locale.ENGLISH, jsonTemplate, result, certifyItem);
            long sendTime = System.currentTimeMillis();
            CommonNotify notify = new CommonNotify(currentTimeSeconds(), 8,
                    801, sendTime, json, AppContext.getInstance().getUserId());
            dispatchNotify(notify);
        }

        public static void sendShareNotify(int to) {
            String jsonTemplate = "{\"to\":2,\"video\":{\"id\":8,\"thumb\":\"/uploads/718/video/1473231941.jpg\",\"title\":\"这个是测试的标题c\",\"creator\":{\"id\":718,\"name\":\"李明\",\"avatar\":\"uploads/temp/d6c83384d5139fef190190d1a1668725.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"price\":0.02,\"fid\":8,\"time\":1473231941000,\"length\":198},\"who\":{\"id\":714,\"name\":\"王芳\",\"avatar\":\"uploads/temp/b05827059fcd989a3072af209ad267da.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1}}";
            String jsonTemplate1 = "{\"to\":1,\"video\":{\"id\":8,\"thumb\":\"/uploads/718/video/1473231941.jpg\",\"title\":\"这个是测试的标题c\",\"creator\":{\"id\":718,\"name\":\"李明\",\"avatar\":\"uploads/temp/d6c83384d5139fef190190d1a1668725.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"price\":0.02,\"fid\":8,\"time\":1473231941000,\"length\":198},\"who\":{\"id\":714,\"name\":\"王芳\",\"avatar\":\"uploads/temp/b05827059fcd989a3072af209ad267da.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1}}";

            // to == 2 selects the payload whose to field is 2, and any other value selects the one
            // with to 1, so sendShareNotify(5) behaves like sendShareNotify(1).
            String json = (to == 2) ? jsonTemplate : jsonTemplate1;
            long sendTime = System.currentTimeMillis();
            CommonNotify notify = new CommonNotify(currentTimeSeconds(), 7,
                    701, sendTime, json, AppContext.getInstance().getUserId());
            dispatchNotify(notify);
        }

        public static void sendForwardNotify() {
            long sendTime = System.currentTimeMillis();
            // Message type 601 matches the forward branch in DirectReplyActivity, whose
            // ForwardContent reads the video id present in this payload.
            CommonNotify notify = new CommonNotify(currentTimeSeconds(),
                    6, 601, sendTime,
                    "{\"video\":{\"id\":8,\"thumb\":\"/uploads/718/video/1473231941.jpg\",\"title\":\"这个是测试的标题c\",\"creator\":{\"id\":718,\"name\":\"李明\",\"avatar\":\"uploads/temp/d6c83384d5139fef190190d1a1668725.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"price\":0.02,\"fid\":8,\"time\":1473231941000,\"length\":198},\"who\":{\"id\":714,\"name\":\"王芳\",\"avatar\":\"uploads/temp/b05827059fcd989a3072af209ad267da.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"content\":\"转发视频是的评论内容\"}",
                    AppContext.getInstance().getUserId());
            dispatchNotify(notify);
        }

        public static void sendCommentNotify() {
            long sendTime = System.currentTimeMillis();
            // Type 501 is the comment case in DirectReplyActivity, which reads the video id, the
            // comment id and the comment creator id from this payload.
            CommonNotify notify = new CommonNotify(currentTimeSeconds(),
                    5, 501, sendTime,
                    "{\"video\":{\"id\":8,\"thumb\":\"/uploads/718/video/1473231941.jpg\",\"title\":\"这个是测试的标题c\",\"creator\":{\"id\":718,\"name\":\"李明\",\"avatar\":\"uploads/temp/d6c83384d5139fef190190d1a1668725.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"price\":0.02,\"fid\":8,\"time\":1473231941000,\"length\":198},\"comment\":{\"id\":47,\"content\":\"好不好，云信呢好不好，云信呢好不好\",\"creator\":{\"id\":703,\"name\":\"赵强\",\"avatar\":\"uploads/temp/66612ead8fcd5078a1617ff1778db25f.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"time\":1473751919544},\"baseComment\":{\"id\":47,\"content\":\"非常精彩，很专业的手术\",\"creator\":{\"id\":714,\"name\":\"王芳\",\"avatar\":\"uploads/temp/b05827059fcd989a3072af209ad267da.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"time\":1473751919544}}",
                    AppContext.getInstance().getUserId());
            dispatchNotify(notify);
        }

        public static void sendReplyNotify() {
            long sendTime = System.currentTimeMillis();
            // Same payload as sendCommentNotify with only the type changed to 502, so the two
            // differ in how DirectReplyActivity builds the reply.
            CommonNotify notify = new CommonNotify(currentTimeSeconds(),
                    5, 502, sendTime,
                    "{\"video\":{\"id\":8,\"thumb\":\"/uploads/718/video/1473231941.jpg\",\"title\":\"这个是测试的标题c\",\"creator\":{\"id\":718,\"name\":\"李明\",\"avatar\":\"uploads/temp/d6c83384d5139fef190190d1a1668725.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"price\":0.02,\"fid\":8,\"time\":1473231941000,\"length\":198},\"comment\":{\"id\":47,\"content\":\"好不好，云信呢好不好，云信呢好不好\",\"creator\":{\"id\":703,\"name\":\"赵强\",\"avatar\":\"uploads/temp/66612ead8fcd5078a1617ff1778db25f.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"time\":1473751919544},\"baseComment\":{\"id\":47,\"content\":\"非常精彩，很专业的手术\",\"creator\":{\"id\":714,\"name\":\"王芳\",\"avatar\":\"uploads/temp/b05827059fcd989a3072af209ad267da.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"time\":1473751919544}}",
                    AppContext.getInstance().getUserId());
            dispatchNotify(notify);
        }

        public static void sendFollowNotify(boolean toDoc) {
            String jsonDo = "{\"id\":714,\"name\":\"王芳\",\"avatar\":\"uploads/temp/b05827059fcd989a3072af209ad267da.png\",\"type\":1,\"hospitalId\":92,\"sectionId\":41,\"jobLevel\":2}";
            String jsonSt = "{\"id\":40,\"name\":\"陈静\",\"avatar\":\"uploads/temp/30ca687827c6601315aa9792f27d0bee.png\",\"type\":2,\"schoolId\":3}";

            String json = toDoc ? jsonDo : jsonSt;
            long sendTime = System.currentTimeMillis();
            CommonNotify notify = new CommonNotify(currentTimeSeconds(),
                    4, 401, sendTime, json,
                    AppContext.getInstance().getUserId());
            dispatchNotify(notify);
        }

        public static void sendLikeNotify() {
            long sendTime = System.currentTimeMillis();
            // Type 301 with a video, a liked comment including baseCId 7, and a who object whose
            // avatar is null.
            CommonNotify notify = new CommonNotify(currentTimeSeconds(),
                    3, 301, sendTime,
                    "{\"video\":{\"id\":8,\"thumb\":\"/uploads/718/video/1473231941.jpg\",\"title\":\"这个是测试的标题c\",\"creator\":{\"id\":718,\"name\":\"李明\",\"avatar\":\"uploads/temp/d6c83384d5139fef190190d1a1668725.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"price\":0.02,\"fid\":8,\"time\":1473231941000,\"length\":198},\"comment\":{\"id\":47,\"baseCId\":7,\"content\":\"好不好，云信呢好不好，云信呢好不好\",\"creator\":{\"id\":703,\"name\":\"赵强\",\"avatar\":\"uploads/temp/66612ead8fcd5078a1617ff1778db25f.png\",\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1},\"time\":1473751919544},\"who\":{\"id\":714,\"name\":\"王芳\",\"avatar\":null,\"type\":1,\"hospitalId\":92,\"hospitalNName\":\"阜外\",\"sectionId\":41,\"jobLevel\":1}}",
                    AppContext.getInstance().getUserId());
            dispatchNotify(notify);
        }

        public static void sendVideoNotify() {
            long sendTime = System.currentTimeMillis();
            // Type 201 carries a bare video object with no creator, price or who.
            CommonNotify notify = new CommonNotify(currentTimeSeconds(),
                    2, 201, sendTime,
                    "{\"id\":8,\"thumb\":\"/uploads/718/video/1473231941.jpg\",\"title\":\"这个是测试的标题c\",\"time\":1473231941000,\"length\":198}",
                    AppContext.getInstance().getUserId());
            dispatchNotify(notify);
        }

        /**
         * Truncates milliseconds to whole seconds, for example 5,999 ms gives 5, then narrows the
         * result to int.
         */
        private static int currentTimeSeconds() {
            return (int)(System.currentTimeMillis() / 1000);
        }

        /**
         * Null and filter-rejected notifications stop before any write, so nothing is stored,
         * shown or posted for them.
         */
        public static void dispatchNotify(CommonNotify notify) {
            if(notify == null)
                return;

            if(!NotifyFilter.getInstance().accept(notify))
                return;

            // 保存通知
            NotifyDbHelper helper = new NotifyDbHelper(x.app());
            // The notification row is saved before its group is derived and saved, then resolved
            // for display, then announced on the bus.
            helper.save(notify);
            // The id is logged after save, so it shows whatever id the notify holds once stored.
            Logger.log("NotifyTestDataCreater", "notify id: " + notify.getId());

            // 保存通知分组
            NotifyGroup group = NotifyFilter.toGroup(notify);
            NotifyGroupDao groudao = new NotifyGroupDao(x.app());
            groudao.save(group);

            // The callback forwards the resolved id, title, content, ticker, group, type and time
            // to NotifyDispatcher; this method does not fix whether it runs before the bus posts
            // below.
            NotifyManager.resolve(notify, new NotifyManager.NotifyCallback(){
                @Override
                public void onResolved(NotifyManager.NotifyFields fields) {
                    NotifyDispatcher.dispatch(fields.id, fields.title, fields.content, fields.ticker, fields.groupId, fields.msgType, fields.time, AppUser.getInstance(), AppUser.getInstance());
                }
            });

            // 更新页面
            BusHolder.getInstance().getBus().post(notify);
            BusHolder.getInstance().getBus().post(new UpdateNewMsgCount(UpdateNewMsgCount.TYPE_NOTIFY));
        }
    }

}
