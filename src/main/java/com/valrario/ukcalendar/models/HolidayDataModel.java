package com.valrario.ukcalendar.models;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One holiday from the holiday API. The fields are plain so Preferences can store lists of these
 * with Gson.
 */
public class HolidayDataModel {

    public String name;
    /**
     * "yyyy-MM-dd".
     */
    public String date;
    /**
     * False for days the API lists that are not public holidays.
     */
    @SerializedName("public")
    public boolean isPublic;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /**
     * Reads the API's answer. Returns null when it holds no holiday list, e.g. an error object or
     * bad JSON.
     */
    public static List<HolidayDataModel> fromCurrentJson(String json) {
        try {
            HolidayResponse response = new Gson().fromJson(json, HolidayResponse.class);
            return response == null ? null : response.holidays;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static class HolidayResponse {
        List<HolidayDataModel> holidays;
    }
}
