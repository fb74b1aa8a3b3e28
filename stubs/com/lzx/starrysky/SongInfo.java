/*
 * Part of the music-player stand-in (see MusicPlayer): one song of the play queue.
 */
package com.lzx.starrysky;

public class SongInfo {
    private String songId = "";
    private String songUrl = "";

    public String getSongId() { return songId; }
    public void setSongId(String songId) { this.songId = songId; }
    public String getSongUrl() { return songUrl; }
    public void setSongUrl(String songUrl) { this.songUrl = songUrl; }
}
