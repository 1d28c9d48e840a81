/*
 * Groups the stored holiday list for one year by month number. execute picks the stored list for
 * the current, next or previous year from Preferences, then getHolidaysWithMonth scans it once per
 * month, and only non-empty months go into a LinkedHashMap keyed 1 to 12 in ascending order.
 */
package com.valrario.ukcalendar.models;

import android.content.Context;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.preferences.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadHolidaysUseCase {

    public Map<Integer, List<HolidayDataModel>> execute(Context context, int year) {
        Map<Integer, List<HolidayDataModel>> map = new LinkedHashMap<>();

        List<HolidayDataModel> allHolidays = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);

        // Any other year leaves allHolidays as an empty list, and a key with nothing stored makes
        // getHoliday return null; both end in an empty map.
        if(year == currentYear) {
            allHolidays = Preferences.getInstance().getHoliday(context, Constant.CURRENT_HOLIDAY_LIST_KEY);
        } else if(year == (currentYear + 1)) {
            allHolidays = Preferences.getInstance().getHoliday(context, Constant.NEXT_HOLIDAY_LIST_KEY);
        } else if(year == (currentYear - 1)) {
            allHolidays = Preferences.getInstance().getHoliday(context, Constant.PREVIOUS_HOLIDAY_LIST_KEY);
        }

        if(allHolidays != null) {
            for (int i=1; i<=12; i++) {
                List<HolidayDataModel> monthHolidays = getHolidaysWithMonth(allHolidays, i);
                if(monthHolidays.size() > 0) {
                    map.put(i, monthHolidays);
                }
            }
        }

        return map;
    }

    private List<HolidayDataModel> getHolidaysWithMonth(List<HolidayDataModel> allHolidays, int month) {
        List<HolidayDataModel> holidays = new ArrayList<>();
        for(HolidayDataModel holiday : allHolidays) {
            // Expects a dash-separated date with the month as the second part: a part "03" loses
            // its leading zero and parses to 3.
            String[] date = holiday.getDate().split("-");
            int m = Integer.valueOf(date[1].replaceFirst("^0*",""));
            if(m == month) {
                holidays.add(holiday);
            }
        }

        return holidays;
    }
}
