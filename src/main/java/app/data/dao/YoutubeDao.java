/*
 * Room access to YouTube types and their videos. A type insert that clashes on id or on the unique
 * unique_id replaces the old row. Videos insert plainly with generated ids, so inserting a page
 * again without clearVideos adds duplicate rows. getVideos returns a paging factory that follows
 * the table, in id (insertion) order.
 */
package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.data.entities.Video;
import app.data.entities.YoutubeType;

/**
 * The YouTube channels and playlists (types) and their videos.
 */
@Dao
public interface YoutubeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTypes(List<YoutubeType> types);

    @Query("SELECT * FROM youtube_types ORDER BY id")
    List<YoutubeType> getTypes();

    @Insert
    void insertVideos(List<Video> videos);

    @Query("SELECT COUNT(*) FROM videos WHERE type_id = :typeId")
    int countVideos(int typeId);

    @Query("DELETE FROM videos WHERE type_id = :typeId")
    void clearVideos(int typeId);

    @Query("SELECT * FROM videos WHERE type_id = :typeId ORDER BY id")
    DataSource.Factory<Integer, Video> getVideos(int typeId);
}
