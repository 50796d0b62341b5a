/*
 * Holds one calendar moment as separate numeric fields, taken from the current time in the
 * constructor. It renders that moment as packed integers for comparison, or as date and time
 * strings. month keeps Calendar's zero-based value, and only getDateString adds one to it.
 * dateInfo, dateTimeInfo and timeInfo are not set by this class.
 */
package galdelia.so.account.android.config.model;

import java.util.Calendar;

import mitetra.rtiai.util.common.StringHelper;

public class TimeModel {
    public int    year;
    public int    month;
    public int   day;
    public int    hour;
    public int    minite;
    public int    second;
    /**
     * Calendar.DAY_OF_WEEK value, where Sunday is 1.
     */
    public int    wk;
    public int   dayOfYear;;
    public String dateInfo;
    public String dateTimeInfo;
    public String timeInfo;

    public TimeModel() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minite = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        wk = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    }

    public int getDate(){
        // Packs the date as year, month and day digits using the zero-based month, e.g. year 1,
        // month 2, day 5 gives 10205; later dates always give larger numbers.
        return year*10000+month*100+day;
    }

    public int getTime(){
        // Packs the time the same way, e.g. 9:05:30 gives 90530.
        return hour*10000+minite*100+second;
    }

    public String getDateString(){
        // Adds one to month so it reads 1 to 12; StringHelper.getTime formats each part.
        return year+"-"+ StringHelper.getTime(month+1) +"-"+ StringHelper.getTime(day);
    }

    public String getTimeString(){
        return StringHelper.getTime(hour)+":"+ StringHelper.getTime(minite) +":"+ StringHelper.getTime(second);
    }

    public  String getDateTimeString(){
        return getDateString()+" "+getTimeString();
    }

    // 两个时间相差的天数（按每年365天、每月30天粗略计算）
    public String cha(TimeModel startTime,TimeModel endTime){
        String result;
        // A packed gap under 31 can only occur when both dates share year and month, because a
        // one-month step already adds at least 70 to the packed difference; the plain subtraction
        // is then the exact day count.
        if(endTime.getDate()>=startTime.getDate()){
            int days = endTime.getDate()-startTime.getDate();
            if(days<31){
                result = days+"天";
            }else{
                // Across months the count is approximated, e.g. start month 2 day 10, end month 3
                // day 5 gives 30+5-10 = 25 days.
                days = endTime.year*365+endTime.month*30+endTime.day-startTime.year*365-startTime.month*30-startTime.day;
                result = days+"天";
            }
        }else{
            // Within one month the positive gap gets an explicit minus sign, e.g. start day 20,
            // end day 12 gives "-8天".
            int days = startTime.getDate()-endTime.getDate();
            if(days<31){
                result = "-"+days+"天";
            }else{
                // Subtracts start from end, so the result is already negative, e.g. start month 3
                // day 5, end month 2 day 10 gives -25 with no added sign.
                days = endTime.year*365+endTime.month*30+endTime.day-startTime.year*365-startTime.month*30-startTime.day;
                result = days+"天";
            }
        }
        return result;
    }
}
