/*
 * Splits a list of notes into up to three groups keyed "Upcoming", "No alert" and "Past", by
 * comparing each note's put date with the current clock. execute calls getFilterEvents once per
 * group, each pass scanning the whole list, and puts the non-empty results into a LinkedHashMap so
 * iteration order is Upcoming, No alert, Past.
 */
package com.valrario.ukcalendar.models;

import com.valrario.ukcalendar.database.NoteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadEventsUseCase {
    private static final String UPCOMING = "Upcoming";
    private static final String PAST = "Past";
    private static final String NO_ALERT = "No alert";

    /**
     * Returns an empty map for a null list; a group with no members is left out rather than stored
     * as an empty list.
     */
    public Map<String, List<NoteEntity>> execute(List<NoteEntity> allEvents) {
        Map<String, List<NoteEntity>> map = new LinkedHashMap<>();

        if(allEvents != null) {
            List<NoteEntity> upcomingEventList = getFilterEvents(allEvents, UPCOMING);
            if (upcomingEventList.size() > 0) {
                map.put(UPCOMING, upcomingEventList);
            }

            List<NoteEntity> noAlertEventList = getFilterEvents(allEvents, NO_ALERT);
            if (noAlertEventList.size() > 0) {
                map.put(NO_ALERT, noAlertEventList);
            }

            List<NoteEntity> pastEventList = getFilterEvents(allEvents, PAST);
            if (pastEventList.size() > 0) {
                map.put(PAST, pastEventList);
            }
        }

        return map;
    }

    /**
     * A note without a put date goes only to No alert; dated notes are compared with the clock
     * read at each check, so one timed at exactly that millisecond lands in neither Upcoming nor
     * Past.
     */
    private List<NoteEntity> getFilterEvents(List<NoteEntity> allEvents, String type) {
        List<NoteEntity> filterList = new ArrayList<>();

        for(NoteEntity event : allEvents) {
            Date putDate = event.getPutDate();
            if(putDate == null) {
                if(type.equalsIgnoreCase(NO_ALERT)) {
                    filterList.add(event);
                }
            } else if(type.equalsIgnoreCase(UPCOMING)) {
                if (putDate.getTime() > System.currentTimeMillis()) {
                    filterList.add(event);
                }
            } else if(type.equalsIgnoreCase(PAST)) {
                if (putDate.getTime() < System.currentTimeMillis()) {
                    filterList.add(event);
                }
            }
        }

        // upcoming events in ascending order, past events in descending order
        if(filterList.size() > 1 && type.equalsIgnoreCase(UPCOMING)) {
            // Only dated notes reach these two lists, so getPutDate is non-null in both
            // comparators; the Past comparator swaps its arguments to reverse the order, so times
            // 5 and 9 sort as 9, 5.
            Collections.sort(filterList, (NoteEntity leftE, NoteEntity rightE) -> leftE.getPutDate().compareTo(rightE.getPutDate()));
        } else if(filterList.size() > 1 && type.equalsIgnoreCase(PAST)) {
            Collections.sort(filterList, (NoteEntity leftE, NoteEntity rightE) -> rightE.getPutDate().compareTo(leftE.getPutDate()));
        }

        return filterList;
    }
}
