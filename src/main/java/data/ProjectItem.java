/*
 * Maps one row of the project table onto public fields that Room reads and writes by column name.
 * Some Java names differ from their columns: name maps to title and fileName to proj_folder_name.
 * The selection flag lives only in memory and is false in every object Room loads.
 */
package data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One saved project: a row of table project. Its files live in the folder fileName under
 * FileUtils.getProjectsDir. selected is the list's selection mark and is not stored.
 */
@Entity(tableName = "project")
public class ProjectItem {
    /**
     * An id of 0 marks a row not yet inserted; the DAO's insert then lets SQLite assign the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "bg_color")
    public int bgColor;

    @ColumnInfo(name = "parent_project_id")
    public int parentProjectId;

    @ColumnInfo(name = "folder_level")
    public int folderLevel;

    @ColumnInfo(name = "size")
    public long size;

    /**
     * Stored as a long together with size, and written by ProjectDao.updateSize.
     */
    @ColumnInfo(name = "date")
    public long date;

    @ColumnInfo(name = "title")
    public String name;

    @ColumnInfo(name = "thumb_name")
    public String thumbName;

    @ColumnInfo(name = "proj_folder_name")
    public String fileName;

    @ColumnInfo(name = "ranking")
    public int ranking;

    @Ignore
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
