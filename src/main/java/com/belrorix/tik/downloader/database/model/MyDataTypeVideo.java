/*
 * Parcelable holder for a video's path and thumbnail path, written and read as two strings.
 */
package com.belrorix.tik.downloader.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved video: its file path (below Android 10) or content URI, and its thumbnail's path.
 */
public class MyDataTypeVideo implements Parcelable {
    public String videoPath;
    public String thumbnailPath;

    public MyDataTypeVideo() {
    }

    protected MyDataTypeVideo(Parcel in) {
        // Must read in the same order writeToParcel writes: video path first, then thumbnail path.
        videoPath = in.readString();
        thumbnailPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(thumbnailPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unparcels this type through the static CREATOR; without it, reading the object from
     * a Parcel would fail.
     */
    public static final Creator<MyDataTypeVideo> CREATOR = new Creator<MyDataTypeVideo>() {
        @Override
        public MyDataTypeVideo createFromParcel(Parcel in) {
            return new MyDataTypeVideo(in);
        }

        @Override
        public MyDataTypeVideo[] newArray(int size) {
            return new MyDataTypeVideo[size];
        }
    };
}
