/*
 * Declares the Room queries and writes on the notes table; LiveData results emit again whenever
 * the table changes.
 */
package com.valrario.ukcalendar.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

@Dao
public interface NoteDao {
  @Query("SELECT * FROM notes ORDER BY created_date DESC")
  LiveData<List<NoteEntity>> getAll();


  @Query("SELECT * FROM notes")
  List<NoteEntity> getAllNotesInDb();

  @Query("SELECT * FROM notes WHERE note_id=:id")
  NoteEntity getNoteById(int id);

  /**
   * The range is half-open: a note at fromDate is included and one at toDate is not, so
   * consecutive ranges never count a note twice. Dates compare as milliseconds through
   * DateConverter, and notes with no put_date never match.
   */
  @Query("SELECT * FROM notes WHERE put_date >= :fromDate AND put_date < :toDate")
  LiveData<List<NoteEntity>> getNoteFromDate(Date fromDate, Date toDate);

  @Query("SELECT * FROM notes WHERE put_date >= :fromDate AND put_date < :toDate")
  List<NoteEntity> getNoteListFromDate(Date fromDate, Date toDate);

  /**
   * Room stores checked as 0 or 1, so unchecked notes come first, and within each group later
   * reminders come first.
   */
  @Query("SELECT * FROM notes ORDER BY checked ASC, put_date DESC")
  LiveData<List<NoteEntity>> getAllNoteSortByPutDate();

  @Insert
  void insertAll(List<NoteEntity> notes);

  // A note whose id already exists replaces that row, so an edit keeps its id.
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insertNote(NoteEntity note);

  @Delete
  void deleteNote(NoteEntity note);

  @Query("DELETE FROM notes")
  int deleteAll();

  @Query("SELECT COUNT(note_id) from notes")
  int getCount();

  /**
   * Wraps q in % wildcards so it matches anywhere inside the content, with the newest notes first.
   */
  @Query("SELECT * from notes WHERE content LIKE '%' || :q || '%' ORDER BY created_date DESC")
  LiveData<List<NoteEntity>> findNote(String q);
}
