package com.valrario.ukcalendar.models;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * One country the holiday API supports.
 */
public class CountryDataModel {

    private String code;
    private String name;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Reads the API's answer. Returns null when it holds no country list, e.g. an error object or
     * bad JSON.
     */
    public static List<CountryDataModel> fromCurrentJson(String json) {
        try {
            CountryResponse response = new Gson().fromJson(json, CountryResponse.class);
            return response == null ? null : response.countries;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static class CountryResponse {
        List<CountryDataModel> countries;
    }
}
