/*
 * Room row for one note. Backups also serialize it with Gson, which uses the Java field names as
 * JSON keys while ColumnInfo fixes the SQL column names. Renaming a field therefore changes the
 * backup format but not the table.
 */
package com.valrario.ukcalendar.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One note. put_date is the reminder time and is null for a note without a reminder.
 */
@Entity(tableName = "notes")
public class NoteEntity {
    /**
     * 0 means "not yet stored": on insert, Room generates the next id. A nonzero id is written as
     * given, which is how edits and backup loads reuse existing rows.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "note_id")
    private int id;

    /**
     * Set once when the note is first made; editing a loaded note passes the original date through
     * again.
     */
    @ColumnInfo(name = "created_date")
    private Date createDate;

    @ColumnInfo(name = "put_date")
    private Date putDate;

    @ColumnInfo(name = "content")
    private String content;

    @ColumnInfo(name = "checked")
    private boolean checked;

    @ColumnInfo(name = "color_id")
    private int colorId;

    /**
     * Null until a loaded note is saved again; EditorViewModel then stamps it with the save time.
     */
    @ColumnInfo(name = "modified_date")
    private Date modifiedDate;

    /**
     * Room and Gson both build instances through this no-argument constructor and then fill the
     * fields.
     */
    public NoteEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getPutDate() {
        return putDate;
    }

    public void setPutDate(Date putDate) {
        this.putDate = putDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
