/*
 * Holds the string keys, request codes and holiday API endpoints shared across the app. The
 * endpoint URLs are fixed when the class initializes, so changing the system property after that
 * has no effect.
 */
package com.valrario.ukcalendar;

public class Constant {
    /**
     * Base address of the holiday API, read once from the JVM system property holiday.api.url
     * (e.g. http://127.0.0.1:8080 for a local stand-in), else the real service.
     */
    private static final String HOLIDAY_API_BASE =
            System.getProperty("holiday.api.url", "https://holidayapi.com");
    /**
     * Both endpoint URLs add a path to the same base, so one property redirects holiday and
     * country requests together.
     */
    public static final String BASE_HOLIDAY_API_URL = HOLIDAY_API_BASE + "/v1/holidays";
    public static final String BASE_COUNTRY_API_URL = HOLIDAY_API_BASE + "/v1/countries";
    public static final String API_KEY = "key";
    public static final String LANGUAGE_KEY = "language";
    public static final String COUNTRY_KEY = "country";
    public static final int DATE_DURATION_TO_DOWNLOAD_DATA = 14;

    /**
     * The current, previous and next holiday-list keys must stay distinct, or the three entries
     * would overwrite one another.
     */
    public static final String CURRENT_HOLIDAY_LIST_KEY = "current_holiday_list";
    public static final String PREVIOUS_HOLIDAY_LIST_KEY = "previous_holiday_list";
    public static final String NEXT_HOLIDAY_LIST_KEY = "next_holiday_list";

    public static final String NEW_NOTE_KEY = "new_note_key";
    public static final String PUT_DATE_KEY = "put_date_key";
    public static final String NOTE_CONTENT_KEY = "note_content_key";
    public static final String REQUEST_CODE_KEY = "request_code_key";
    public static final String SEARCH_TEXT_KEY = "search_text_key";

    /**
     * Two distinct codes that let a receiver tell a note dialog request apart from a note list
     * request.
     */
    public static final int NOTE_DIALOG = 1;
    public static final int NOTE_LIST = 2;
    public static final short REQUEST_WRITE_EXTERNAL_STORAGE = 100;

    public static final String HOLIDAY_NAME_KEY = "holiday_name_key";
    public static final String NOTE_ID_KEY = "note_id_key";

    public static final int DEFAULT_COLOR = 2;
}
