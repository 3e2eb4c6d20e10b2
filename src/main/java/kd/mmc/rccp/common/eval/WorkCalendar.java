/*
 * The off days of a work calendar. A date is a work day unless it is listed; with no calendar
 * every day works. Dates are compared by day, whatever their time.
 */
package kd.mmc.rccp.common.eval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 工作日历
 */
public class WorkCalendar {
    private final Set<Date> offDays = new HashSet<>();

    public WorkCalendar(Iterable<Date> offDays) {
        for (Date offDay : offDays) {
            this.offDays.add(toDay(offDay));
        }
    }

    public boolean isWorkDay(Date date) {
        return !offDays.contains(toDay(date));
    }

    /**
     * 区间内（含两端）的工作日，按日期先后
     */
    public List<Date> getWorkDays(Date from, Date to) {
        List<Date> workDays = new ArrayList<>();
        for (Date day = toDay(from); !day.after(to); day = addDays(day, 1)) {
            if (isWorkDay(day)) {
                workDays.add(day);
            }
        }
        return workDays;
    }

    /**
     * 从给定日期起（含当天）按方向（1 向后，-1 向前）找到的第一个工作日
     */
    public Date findWorkDay(Date from, int direction) {
        Date day = toDay(from);
        while (!isWorkDay(day)) {
            day = addDays(day, direction);
        }
        return day;
    }

    /**
     * 日期当天零点
     */
    public static Date toDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
