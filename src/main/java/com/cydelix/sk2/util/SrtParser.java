/*
 * Reads SRT subtitle text into a list of SrtEntry objects, one per timing line, each holding the
 * text lines that follow it. Every line is classed as an index number, a timing line or text. A
 * timing line closes the current entry and opens a new one, so the last entry is added after the
 * loop. Any exception drops the partial result and returns null.
 */
package com.cydelix.sk2.util;

import com.cydelix.sk2.media.SrtEntry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class SrtParser {

    public static ArrayList<SrtEntry> parseSrt(InputStream in) {
        ArrayList<SrtEntry> entries = new ArrayList<SrtEntry>();

        String identifer = "";

        try {

            SrtEntry srtentry = null;
            BufferedReader items;

            items = new BufferedReader(new InputStreamReader(in));

            String line;
            String lastIdentifer = "";
            while ((line = items.readLine()) != null) {
                if (line.equals(""))
                    continue;

                // A line of digits only is taken as an entry index, so a subtitle line made only
                // of digits is not kept as text.
                if (Pattern.matches("[0-9]+", line)) {
                    identifer = line;
                }else if(Pattern.matches("[0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9][0-9] --> [0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9][0-9]", line)){
                    // The start time sits at characters 0-11 and the end time at 17-28, both in
                    // HH:MM:SS,mmm form as the pattern above guarantees.
                    String start =line.substring(0,12);
                    String end = line.substring(17,29);
                    // Start is moved 500 ms earlier: 00:01:02,300 parses to 62300 and becomes
                    // 61800.
                    int startTime = parseTimestamp(start)-500;
                    int endTime = parseTimestamp(end);

                    // The previous entry is complete once a new timing line arrives. Text before
                    // the first timing line is dropped because srtentry is still null.
                    if(srtentry != null){
                        entries.add(srtentry);
                    }
                    srtentry = new SrtEntry();
                    srtentry.setStartTime(startTime);
                    srtentry.setEndTime(endTime);
                }else {
                    if (!lastIdentifer.equals(identifer)) {
                        byte[] bt = line.getBytes();
                        String lowercaseStr;
                        lowercaseStr = new String(bt, "utf-8");
                        if (srtentry != null) {
                            // Removes every {...} span in turn, so {b}Hi becomes Hi. A lone brace,
                            // or a closing brace before an opening one, is left in place.
                            while (lowercaseStr.contains("{") && lowercaseStr.contains("}") && lowercaseStr.indexOf("{") < lowercaseStr.indexOf("}")) {
                                lowercaseStr = lowercaseStr.replace(lowercaseStr.substring(lowercaseStr.indexOf("{"), lowercaseStr.indexOf("}") + 1), "");
                            }
                            // A line reduced to a single ■ is not kept as text.
                            if (!lowercaseStr.equalsIgnoreCase("■")) {
                                srtentry.addText(lowercaseStr);
                            }
                        }
                    } else {
                        byte[] bt = line.getBytes();
                        String lowercaseStr;
                        lowercaseStr = new String(bt, "utf-8");
                        if (srtentry != null) {
                            while (lowercaseStr.contains("{") && lowercaseStr.contains("}") && lowercaseStr.indexOf("{") < lowercaseStr.indexOf("}")) {
                                lowercaseStr = lowercaseStr.replace(lowercaseStr.substring(lowercaseStr.indexOf("{"), lowercaseStr.indexOf("}") + 1), "");
                            }
                            if (!lowercaseStr.equalsIgnoreCase("■")) {
                                srtentry.addText(lowercaseStr);
                            }
                        }
                    }
                    lastIdentifer = identifer;
                }
            }
            if (srtentry != null) {
                entries.add(srtentry);
            }
            items.close();
        } catch (Exception e) {
            e.printStackTrace();
            entries = null;
        }
        return entries;
    }

    /**
     * Converts HH:MM:SS,mmm to milliseconds by fixed positions: 01:00:00,250 gives 3600000 + 250 =
     * 3600250.
     */
    private static int parseTimestamp(String s){
        int timestamp =
                Integer.parseInt(s.substring(0, 2)) * 60 * 60 * 1000
                        + Integer.parseInt(s.substring(3, 5)) * 60 * 1000
                        + Integer.parseInt(s.substring(6, 8)) * 1000
                        + Integer.parseInt(s.substring(9, 12));
        return timestamp;
    }
}
