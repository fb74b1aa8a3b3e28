package app.storage.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SoundEntity {
    /**
     * Room fills this in on insert while it is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int autoId;

    @ColumnInfo(name = "sound_share_url")
    public String soundShareUrl;

    public String soundName;
}
