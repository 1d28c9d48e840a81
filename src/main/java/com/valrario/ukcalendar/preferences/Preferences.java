/*
 * Reads and writes app settings in one private SharedPreferences file named "Preferences", reached
 * through a lazily created single instance. Each method takes a Context, reopens the file into the
 * shared pref field, then gets or puts one key; holiday lists are turned into JSON with Gson on
 * write and parsed back into HolidayDataModel lists on read. Setters use apply, so a new value is
 * visible to later reads at once while the disk write happens in the background.
 */
package com.valrario.ukcalendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrario.ukcalendar.models.HolidayDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Preferences {

    /**
     * CALENDAR_INDEX is what getLastOpenScreen returns when nothing has been saved.
     */
    public static final int CALENDAR_INDEX = 1;
    public static final int NOTE_INDEX = 2;
    public static final int HOLIDAY_INDEX = 3;

    private static Preferences instance;

    private static final String PREFERENCE_NAME = "Preferences";
    /**
     * Overwritten by every method before use, so it carries no state between calls that a caller
     * can rely on.
     */
    private SharedPreferences pref;

    public static Preferences getInstance() {
        if(instance == null) {
            instance = new Preferences();
        }

        return instance;
    }

    /**
     * The key chooses the slot, so separate lists can be kept side by side, such as the current,
     * next and previous year lists read by LoadHolidaysUseCase.
     */
    public void setHoliday(Context context, List<HolidayDataModel> holidayList, String keyName) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        Gson gson = new Gson();
        String json = gson.toJson(holidayList);
        editor.putString(keyName, json);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored under the key, because Gson parses a null string to
     * null; callers must check for it.
     */
    public List<HolidayDataModel> getHoliday(Context context, String keyName) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(keyName, null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<HolidayDataModel>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Falls back to the default locale's country code, which is an empty string when the locale
     * has no country, and logs the result at debug level.
     */
    public String getHolidayCountry(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String countryCode = pref.getString("HolidayCountry", Locale.getDefault().getCountry());
        Log.d("Holiday", "Country code = " + countryCode);

        return countryCode;
    }

    public void setHolidayCountry(Context context, String countryCode) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("HolidayCountry", countryCode);
        editor.apply();
    }

    /**
     * Zero means no download time has been saved.
     */
    public long getLastDownloadedHolidayDate(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getLong("LastDownloadedHolidayDate", 0);
    }

    public void setLastDownloadedHolidayDate(Context context, long date) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putLong("LastDownloadedHolidayDate", date);
        editor.apply();
    }

    /**
     * Defaults to the first day of the week of a Calendar in the default locale, given as a
     * Calendar day constant such as Calendar.SUNDAY.
     */
    public int getStartWeek(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        Calendar cal = Calendar.getInstance();
        return pref.getInt("StartWeek", cal.getFirstDayOfWeek());
    }

    public void setStartWeek(Context context, int startWeek) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("StartWeek", startWeek);
        editor.apply();
    }

    /**
     * Ads count as not removed until setRemoveAds has been called with true.
     */
    public boolean isAdRemoved(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean("Remove_Ads", false);
    }

    public void setRemoveAds(Context context, boolean isRemove) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("Remove_Ads", isRemove);
        editor.apply();
    }

    public boolean isDarkTheme(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean("DarkTheme", false);
    }

    public void setDarkTheme(Context context, boolean isDarkTheme) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("DarkTheme", isDarkTheme);
        editor.apply();
    }

    public int getLastOpenScreen(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getInt("LastOpenScreen", CALENDAR_INDEX);
    }

    public void setLastOpenScreen(Context context, int index) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("LastOpenScreen", index);
        editor.apply();
    }
}
