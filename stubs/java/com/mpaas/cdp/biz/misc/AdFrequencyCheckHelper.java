// Stand-in for the mPaaS CDP frequency check: whether a time falls in one of an ad's crontab entries
// ("minute hour day-of-month month day-of-week", each field *, a number, a range a-b or a list a,b;
// day-of-week 0 is Sunday), in the default time zone.
package com.mpaas.cdp.biz.misc;

import java.util.Calendar;
import java.util.List;

public class AdFrequencyCheckHelper {
    public static boolean isMatched(List<String> crontabList, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int[] now = {c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_WEEK) - 1};
        for (String crontab : crontabList) {
            String[] fields = crontab == null ? new String[0] : crontab.trim().split("\\s+");
            boolean match = fields.length == 5;
            for (int i = 0; match && i < 5; i++) {
                match = fieldMatches(fields[i], now[i]);
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    private static boolean fieldMatches(String field, int value) {
        for (String part : field.split(",")) {
            if (part.equals("*")) {
                return true;
            }
            try {
                String[] range = part.split("-");
                int from = Integer.parseInt(range[0]);
                int to = range.length > 1 ? Integer.parseInt(range[1]) : from;
                if (value >= from && value <= to) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // a part that is no number matches nothing
            }
        }
        return false;
    }
}
