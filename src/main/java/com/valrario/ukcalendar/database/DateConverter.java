/*
 * Lets Room store Date fields as epoch milliseconds and read them back, mapping null to null in
 * both directions.
 */
package com.valrario.ukcalendar.database;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
