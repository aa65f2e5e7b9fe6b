/*
 * Static helpers with no shared state except a letter table. They check calendar days, format
 * dates, durations, prices and counts, color keywords and media tags in text, mask phone numbers,
 * make random codes, check accounts, animate a view's width, copy lists and read a system
 * property. Timestamps are printed by new SimpleDateFormat instances, and formatRelativeTime picks
 * among those formatters by how far back the moment lies. Keyword highlighting starts in
 * highlightKeywordsFromHtml, which pulls words out of em tags and passes them to highlightKeywords
 * or highlightKeyword; both find positions through findKeywordIndices and then add color spans.
 */
package com.cydelix.sk2.util;

import timber.log.Timber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.SKApp;
import com.cydelix.sk2.data.remote.data.modul.EditData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Compares year, month and day-of-month of both instants in the device's default time zone, so
     * 23:59 and 00:01 of the next day count as different days though only two minutes apart. One
     * calendar is reused, and the first set of fields is read before it is reset.
     */
    public static boolean isSameDay(long dateTime1, long dateTime2) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(dateTime1);
        int y1 = calendar.get(Calendar.YEAR);
        int m1 = calendar.get(Calendar.MONTH);
        int d1 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(dateTime2);
        int y2 = calendar.get(Calendar.YEAR);
        int m2 = calendar.get(Calendar.MONTH);
        int d2 = calendar.get(Calendar.DAY_OF_MONTH);
        return y1 == y2 && m1 == m2 && d1 == d2;
    }

    /**
     * Start of the current local day as epoch millis, found by zeroing hour, minute, second and
     * millisecond of now.
     */
    public static long getTodayStartMillis() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * 将时长转成时间的形式，hh:mm:ss
     * @param duration 时长，以秒为单位
     * @return 以时间形式呈现时长
     */
    public static String formatDuration(int duration) {
        String timeStr = "";
        // Zero or negative seconds give 00:00.
        if (duration <= 0) {
            timeStr = "00:00";
        } else {
            int minute = duration / 60;
            // Under an hour the result is mm:ss, e.g. 125 seconds gives minute 2 and second 5, so
            // 02:05.
            if (minute < 60) {
                int second = duration % 60;
                timeStr = padTwoDigits(minute) + ":" + padTwoDigits(second);
            } else {
                // From an hour up the result is hh:mm:ss: for 3725 seconds minute is 62, hour 1,
                // minute becomes 2 and second 3725 - 3600 - 120 = 5, giving 01:02:05. Hours past
                // 99 print with more digits.
                int hour = minute / 60;
                minute = minute % 60;
                int second = duration - hour * 3600 - minute * 60;
                if (hour == 0) {
                    timeStr = padTwoDigits(minute) + ":" + padTwoDigits(second);
                } else {
                    timeStr = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
                }
            }
        }
        return timeStr;
    }

    /**
     * 补位
     */
    public static String padTwoDigits(int number) {
        String numberStr = "";
        // Only 0 to 9 get a leading zero; negatives and values of 10 or more print unchanged, so
        // -3 stays -3 and 100 stays 100.
        if (number >= 0 && number < 10) {
            numberStr = "0" + Integer.toString(number);
        } else {
            numberStr = number + "";
        }
        return numberStr;
    }

    /**
     * 将毫秒数转换成日期
     * @param millionSeconds 毫秒数
     * @return "yyyy/MM/dd"格式的日期
     */
    public static String formatDate(long millionSeconds) {
        Date date= new Date(millionSeconds);
        // These formatters are built per call and use the device's default time zone and locale,
        // so the same millis can print differently on devices in other zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * 将毫秒数转换成日期
     * @param millionSeconds 毫秒数
     * @return "MM/dd"格式的日期
     */
    public static String formatMonthDay(long millionSeconds) {
        Date date= new Date(millionSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        return sdf.format(date);
    }

    /**
     * 将毫秒数转换成时间
     * @param millionSeconds 毫秒数
     * @return "yyyy/MM/dd HH:mm"格式的时间
     */
    public static String formatDateTime(long millionSeconds) {
        Date date= new Date(millionSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 将毫秒数转换成时间
     * @param millionSeconds 毫秒数
     * @return "yyyy年MM月dd日 HH:mm"格式的时间
     */
    public static String formatChineseDateTime(long millionSeconds) {
        Date date = new Date(millionSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(date);
    }

    /**
     * 将毫秒数转换成时间
     * @param millionSeconds 毫秒数
     * @return "yyyy/MM/dd HH:mm"格式的时间
     */
    public static String formatFullDateTime(long millionSeconds) {
        Date date= new Date(millionSeconds);
        // Same pattern as formatDateTime, so both return identical text for the same input.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 将毫秒数转换成时间
     * @param millionSeconds 毫秒数
     * @return "MM/dd HH:mm"格式的时间
     */
    public static String formatMonthDayTime(long millionSeconds) {
        Date date= new Date(millionSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 将毫秒数转换成时间
     * @param millionSeconds 毫秒数
     * @return "HH:mm"格式的时间
     */
    public static String formatTime(long millionSeconds) {
        Date date= new Date(millionSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * 将当前日期距离到今天的天数，格式化成指定格式的对应日期
     * @param dayOffset 距离到今天的天数
     * @param pattern 日期的格式
     * @return 指定格式，距离今天dayOffset天的日期
     */
    public static String formatDateOffset(int dayOffset, String pattern) {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so a day-of-year past the end of the year or below 1
        // rolls into the next or previous year; on Dec 31 an offset of 1 gives Jan 1 of the next
        // year. Negative offsets give past days, and the time of day stays that of now.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + dayOffset);
        Date date= new Date(c.getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 将毫秒数转换成时间"MM/dd HH:mm"
     * @param millionSeconds 毫秒数
     * @return "MM/dd HH:mm"格式的时间
     */
    public static String formatDayTime(long millionSeconds) {
        Date date= new Date(millionSeconds);
        // Same pattern as formatMonthDayTime.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        return sdf.format(date);
    }


    /**
     * 将价格格式化为xx.xx的形式
     * @param price 初始价格
     * @return xx.xx的形式
     */
    public static String formatPrice(double price) {
        // Rounds to two places with DecimalFormat's default HALF_EVEN mode; the decimal separator
        // follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
        return decimalFormat.format(price);//format 返回的是字符串
    }

    /**
     * 将时间格式化成 x秒，x分钟，HH:mm，MM/dd HH:mm，yyyy/MM/dd HH:mm中的哪一种
     * @param millionSeconds 毫秒数
     * @return 对应的格式化后的字符串
     */
    public static String formatRelativeTime(long millionSeconds) {
        String formatedTime = "";
        // Zero or negative timestamps give an empty string.
        if (millionSeconds <= 0) {
            return formatedTime;
        }
        Calendar nowCalendar = Calendar.getInstance();
        Calendar createdTime = Calendar.getInstance();
        createdTime.setTimeInMillis(millionSeconds);

        // A moment in another year gets date and time with the year; one in this year but on
        // another day gets month, day and time.
        if(nowCalendar.get(Calendar.YEAR) != createdTime.get(Calendar.YEAR)) {
            formatedTime = formatDateTime(millionSeconds);
        } else if(nowCalendar.get(Calendar.MONTH) != createdTime.get(Calendar.MONTH) ||
                nowCalendar.get(Calendar.DAY_OF_MONTH) != createdTime.get(Calendar.DAY_OF_MONTH)) {
            formatedTime = formatMonthDayTime(millionSeconds);
        } else {
            long diffMillionSeconds = nowCalendar.getTimeInMillis() - createdTime.getTimeInMillis();
            // Same day: the text depends on the elapsed time. A moment not earlier than now, such
            // as one from a clock running ahead, shows as one second.
            if(diffMillionSeconds <= 0) {
                formatedTime = SKApp.getInstance().getResources().getString(R.string.feed_time_second, 1);
            } else if(diffMillionSeconds < 30 * 1000) {
                // Seconds are rounded down and then raised by one, so 12,500 ms shows as 13
                // seconds and 29,999 ms as 30.
                formatedTime = SKApp.getInstance().getResources().getString(R.string.feed_time_second, (int)(diffMillionSeconds / 1000) + 1);
            } else if(diffMillionSeconds < 60 * 1000) {
                // From 30 seconds to just under a minute shows as one minute.
                formatedTime = SKApp.getInstance().getResources().getString(R.string.feed_time_minute, 1);
            } else if(diffMillionSeconds < 30 * 60 * 1000) {
                // Whole minutes rounded down, so 125,000 ms gives 2. From 30 minutes on, the
                // same-day moment is shown as HH:mm.
                int minute = (int)(diffMillionSeconds / 60 / 1000);
                formatedTime = SKApp.getInstance().getResources().getString(R.string.feed_time_minute, minute);
            } else {
                formatedTime = formatTime(millionSeconds);
            }
        }
        return formatedTime;
    }

    /**
     *
     * @param keywordsTextView 用以高亮的TextView
     * @param normalText 原始text，目前用于解析html标签，找到服务器返回的关键词
     * @param keyword 用于高亮的关键词
     * @param color 高亮色
     */
    public static void highlightKeywordsFromHtml(TextView keywordsTextView, String normalText, String keyword, int color) {
        //把Html中相应的keywords找出来
        String regex = "<em>[^<>]*</em>";
        // The character class bars angle brackets, so each match is one em element holding plain
        // text and no nested tags.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(normalText);
        if(matcher.find()) {
            List<String> keywords = new ArrayList<>();
            do {
                String group = matcher.group();
                // Skips the four characters of the opening tag and stops before the closing one,
                // so <em>Foo</em> yields Foo. Empty elements and repeated words are dropped.
                String word = group.substring(4, group.lastIndexOf('<'));
                if(!TextUtils.isEmpty(word) && !keywords.contains(word)) {
                    keywords.add(word);
                }
            } while(matcher.find());
            // Tags are removed after the words are collected, so the spans land on the text the
            // user sees: a<em>Foo</em>b shows as aFoob with Foo colored.
            String originalText = normalText.replaceAll("<em>", "").replaceAll("</em>", "");
            CommonUtils.highlightKeywords(keywordsTextView, originalText, keywords, color);
        } else {
            // With no em element in the text, the caller's keyword is highlighted instead.
            CommonUtils.highlightKeyword(keywordsTextView, normalText, keyword, color);
        }
    }

    /**
     * Colors each case-insensitive occurrence of each keyword. A null view does nothing; a null or
     * empty keyword list, or null text, sets the text uncolored; empty text leaves the view
     * untouched.
     */
    public static void highlightKeywords(TextView keywordsTextView, String originalText, List<String> keywords, int color) {
        if(keywordsTextView != null && keywords != null && originalText != null && keywords.size() > 0) {
            if(!TextUtils.isEmpty(originalText)) {
                //<keyword, startIndexList>
                HashMap<String, List<Integer>> indexes = new HashMap<>();
                for(String keyword : keywords) {
                    List<Integer> keywordIndexes = indexes.get(keyword);
                    if(keywordIndexes == null) {
                        keywordIndexes = new ArrayList<>();
                        indexes.put(keyword, keywordIndexes);
                    }
                    // Both sides are lowercased only for the search. The span still uses the
                    // keyword's own length from each found start.
                    CommonUtils.findKeywordIndices(keywordIndexes, originalText.toLowerCase(), keyword.toLowerCase(), 0);
                }
                SpannableString spannableString = new SpannableString(originalText);
                for (String keyword : indexes.keySet()){
                    int keywordLength = keyword.length();
                    for (int startIndex : indexes.get(keyword)) {
                        // Each position gets its own span object, because setting one span object
                        // again would move it rather than add a second span.
                        spannableString.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                keywordsTextView.setText(spannableString);
            }
        } else if(keywordsTextView != null){
            keywordsTextView.setText(originalText);
        }
    }

    /**
     * Single-keyword form of highlightKeywords with the same null and empty handling. An empty
     * keyword finds no positions, so the text is set with no color.
     */
    public static void highlightKeyword(TextView keywordTextView, String originalText, String keyword, int color) {
        if(keywordTextView != null && keyword != null && originalText != null) {
            if(!TextUtils.isEmpty(originalText)) {
                List<Integer> keywordIndexes = new ArrayList<>();
                CommonUtils.findKeywordIndices(keywordIndexes, originalText.toLowerCase(), keyword.toLowerCase(), 0);
                int keywordLength = keyword.length();
                SpannableString spannableString = new SpannableString(originalText);
                for (int startIndex : keywordIndexes) {
                    spannableString.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                keywordTextView.setText(spannableString);
            }
        } else if(keywordTextView != null){
            keywordTextView.setText(originalText);
        }
    }

    /**
     * 递归实现寻找某一个关键词在字符串中出现的所有位置
     */
    public static void findKeywordIndices(List<Integer> keywordIndexes, String text, String keyword, int offset) {
        // Empty text or an empty keyword ends the search, and the list is left as it was.
        if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
            int index = text.indexOf(keyword);
            if(index != -1) {
                keywordIndexes.add(index + offset);
                // Searches only the text after this match and adds the cut-off length to offset,
                // so stored positions refer to the full string and matches never overlap. For abab
                // and ab, 0 is stored, then ab is searched with offset 2 and 2 is stored, then the
                // empty rest stops the recursion, whose depth equals the match count.
                findKeywordIndices(keywordIndexes, text.substring(index + keyword.length()), keyword, index + offset + keyword.length());
            }
        }
    }


    /**
     * Runs the getprop shell command and returns its first output line, or null when the command
     * cannot run or prints nothing.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // Closed and nulled here, so the finally block closes the reader only when reading
            // failed.
            input.close();
            input = null;
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * 实现手机号码区域内的号码用***打码
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // Null and empty values come back unchanged, as do values shorter than four characters.
        if(!TextUtils.isEmpty(phoneNumber)) {
            int length = phoneNumber.length();
            if(length >= 11) {
                // Eleven characters or more keep the first three and last four: 13812345678
                // becomes 138****5678.
                phoneNumber = phoneNumber.substring(0, 3) + CommonUtils.repeatStars(length - 7) + phoneNumber.substring(length - 4, length);
            } else if(length >= 4) {
                // Four to ten characters keep one character at each end: 123456 becomes 1****6.
                phoneNumber = phoneNumber.substring(0, 1) + CommonUtils.repeatStars(length - 2) + phoneNumber.substring(length - 1, length);
            }
        }
        return phoneNumber;
    }

    /**
     * 目的是得出 n 个 *，star.length == n
     */
    public static String repeatStars(int count) {
        // Zero or negative counts give null, not an empty string.
        if(count <= 0) {
            return null;
        }
        StringBuilder starBuilder = new StringBuilder();
        for(int i = 0; i < count; i++) {
            starBuilder.append('*');
        }
        return starBuilder.toString();
    }

    /**
     * Lowercase Latin alphabet; only these 26 letters appear in generateRandomCode output.
     */
    private static char[] letters = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    /**
     * The first character is a digit and the second a lowercase letter. Each later one is a digit
     * or a letter on a coin flip. Length 0 gives an empty string and length 1 a single digit.
     */
    public static String generateRandomCode(int length) {
        Random random = new Random();
        StringBuilder codeStr = new StringBuilder(length);
        for(int i = 0; i < length; i++) {
            if(i == 0) {
                codeStr.append(random.nextInt(10));
            } else if(i == 1) {
                codeStr.append(letters[random.nextInt(letters.length)]);
            } else {
                if(random.nextBoolean()) {
                    codeStr.append(random.nextInt(10));
                } else {
                    codeStr.append(letters[random.nextInt(letters.length)]);
                }
            }
        }
        return codeStr.toString();
    }

    /**
     * 是否为有效账号规则，账号只能由数字、大小写字母组成并且长度不能小于6
     */
    public static boolean isValidAccount(String account) {
        if(TextUtils.isEmpty(account)) {
            return false;
        } else {
            // The whole string must be ASCII letters or digits, at least six of them: abc123
            // passes, while abc12 and abc_123 fail.
            return account.matches("^[0-9A-Za-z]{6,}$");
        }
    }

    /**
     * 以动画方式改变view的宽度
     */
    public static void animateViewWidth(final View view, int oldWidth, int endWidht, long duration) {
        // Animates an int from oldWidth to endWidht and writes each frame into the view's own
        // layout params object, then applies them again.
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(oldWidth, endWidht);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 得到当前的宽度值
                int value = (int) animation.getAnimatedValue();
                // Frames that repeat the current width skip the layout pass.
                if (value != layoutParams.width) {
                    layoutParams.width = value;
                    view.setLayoutParams(layoutParams);
                    view.requestLayout();
                }
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    /**
     * 复制列表
     */
    public static <T> List<T> copyList(Collection<T> originalCollection) {
        // Null in gives null out. Otherwise the result is a new ArrayList holding the same element
        // references in iteration order, so changing the list leaves the source alone while the
        // elements stay shared.
        if(originalCollection == null) {
            return null;
        }
        List<T> newList = new ArrayList<>(originalCollection.size());
        for(T o : originalCollection) {
            newList.add(o);
        }
        return newList;
    }

    public static SpannableString buildMediaSummary(String data) {
        SpannableString mediaSummary = null;
        try {
            Gson gson = new Gson();
            Type mediaListType = new TypeToken<ArrayList<EditData>>() {}.getType();
            // Expects a JSON array of EditData. Malformed JSON or any other exception is logged
            // and gives null, as does a null or empty list.
            ArrayList<EditData> medias = gson.fromJson(data, mediaListType);
            if(medias != null && medias.size() >= 1) {
                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < medias.size(); i++) {
                    EditData editData = medias.get(i);
                    // Type 1 becomes an image tag and type 2 a video tag, each padded with spaces;
                    // any other type adds its data text as it is.
                    if(editData.getType() == 1) {
                        sb.append(" [图片] ");
                    } else if(editData.getType() == 2) {
                        sb.append(" [视频] ");
                    } else {
                        sb.append(editData.getData());
                    }
                }
                // The joined text is then passed to highlightMediaTags, which colors each tag with
                // a fixed opaque color.
                mediaSummary = highlightMediaTags(0xFF6A98EF, sb.toString());
            }
        } catch (Exception e) {
            Timber.w(e.getMessage());
        }
        return mediaSummary;
    }

    /**
     * Colors each image and video tag in content. The pattern escapes the brackets, so only the
     * literal tags match.
     */
    public static SpannableString highlightMediaTags(int color, String content) {
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile("\\[图片\\]|\\[视频\\]");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            //字符串去匹配前面的规范，如果包含则返回true
            int start = matcher.start();
            int end = matcher.end();
            // One new span per match.
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 如果 count 超过 maxAllowed，则只显示 (maxAllowed-1) + "+"
     */
    public static String formatCountWithPlus(int count, int maxAllowed) {
        // Counts up to the limit print as they are. Larger ones print one below the limit with a
        // plus, so 120 with a limit of 99 gives 98+, while 99 gives 99.
        if(count <= maxAllowed) {
            return String.valueOf(count);
        } else {
            return String.valueOf((maxAllowed - 1)) + "+";
        }
    }
}
