/*
 * Checks the Gson parsing of the holiday API's JSON in HolidayDataModel and CountryDataModel,
 * without Android: well-formed answers map field by field, and every unexpected body yields null.
 */
package com.valrario.ukcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrario.ukcalendar.models.CountryDataModel;
import com.valrario.ukcalendar.models.HolidayDataModel;

import org.junit.Test;

import java.util.List;

public class HolidayJsonTest {

    // The API's answers are read field by field; "public" becomes isPublic.
    @Test
    public void readsApiAnswers() {
        // The fields "observed", "country" and "status" have no matching Java field and are
        // skipped by Gson.
        List<HolidayDataModel> days = HolidayDataModel.fromCurrentJson("{\"status\":200,\"holidays\":["
                + "{\"name\":\"Christmas Day\",\"date\":\"2026-12-25\",\"observed\":\"2026-12-25\",\"public\":true,\"country\":\"GB\"},"
                + "{\"name\":\"Halloween\",\"date\":\"2026-10-31\",\"observed\":\"2026-10-31\",\"public\":false,\"country\":\"GB\"}]}");
        assertEquals(2, days.size());
        assertEquals("Christmas Day", days.get(0).getName());
        assertEquals("2026-12-25", days.get(0).getDate());
        // Only the SerializedName annotation maps the JSON key "public", which is a Java keyword,
        // onto isPublic.
        assertTrue(days.get(0).isPublic);
        assertEquals("Halloween", days.get(1).name);
        assertFalse(days.get(1).isPublic);
        List<CountryDataModel> countries = CountryDataModel.fromCurrentJson(
                "{\"status\":200,\"countries\":[{\"code\":\"GB\",\"name\":\"United Kingdom\"}]}");
        assertEquals(1, countries.size());
        assertEquals("GB", countries.get(0).getCode());
        assertEquals("United Kingdom", countries.get(0).getName());
    }

    // Error objects, malformed text and empty bodies give null rather than a list or an exception.
    @Test
    public void unexpectedBodiesGiveNull() {
        // How each body reaches null: the error object lacks the list key, so the field stays
        // null. The HTML, the cut-off object, the top-level array and the numbers where a list
        // belongs each throw JsonParseException, which is caught. The empty string makes Gson
        // return null itself.
        for (String body : new String[]{"{\"status\":401,\"error\":\"Missing or invalid API key.\"}",
                "<html>Bad Gateway</html>", "{\"holidays\":[{\"name\":", "[]", "{\"countries\":5,\"holidays\":5}", ""}) {
            assertNull(body, HolidayDataModel.fromCurrentJson(body));
            assertNull(body, CountryDataModel.fromCurrentJson(body));
        }
    }
}
