/*
 * Builds three demo notes, each stamped as created now: one with a reminder one day ahead, one
 * three days ahead, and one with no reminder. note fills a fresh entity, and daysFromNow shifts
 * the current moment by whole calendar days.
 */
package com.valrario.ukcalendar;

import com.valrario.ukcalendar.database.NoteEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A few notes for AppRepository.addSampleData. Ids are left at 0 so Room generates them.
 */
public class SampleData {

    /**
     * The list order and the colour ids 0, 3 and 5 are fixed; the reminder times are relative to
     * the moment of the call.
     */
    public static List<NoteEntity> getNotes() {
        List<NoteEntity> notes = new ArrayList<>();
        notes.add(note("Buy a birthday present", daysFromNow(1), 0));
        notes.add(note("Dentist appointment", daysFromNow(3), 3));
        notes.add(note("Ideas for the garden", null, 5));
        return notes;
    }

    private static NoteEntity note(String content, Date putDate, int colorId) {
        NoteEntity note = new NoteEntity();
        note.setCreateDate(new Date());
        note.setPutDate(putDate);
        note.setContent(content);
        note.setColorId(colorId);
        return note;
    }

    /**
     * Calendar.add rolls over month and year ends and keeps the time of day. For example, 31
     * January at 10:15 plus 1 gives 1 February at 10:15.
     */
    private static Date daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
