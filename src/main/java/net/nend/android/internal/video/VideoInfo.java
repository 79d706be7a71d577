/*
 * Holds one video ad's settings, read from a JSON config or restored from a Parcel, plus local
 * file paths set later through setFilePaths. The creation time is stamped at construction and
 * carried through parceling, so isAvailable can combine a file-existence check with an age check
 * that still holds after the object is passed between components.
 */
package net.nend.android.internal.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 動画ファイルを表すクラスです。
 */
public class VideoInfo implements Parcelable {

    public final String id;
    public final String clickUrl;
    /**
     * 広告の向きです。
     */
    public final int orientation;
    public final String videoUrl;
    public final int viewEventTime;

    public String videoFilePath;
    public String imageFilePath;
    private final long createdAtMillis;

    public VideoInfo() {
        this.id = "";
        this.clickUrl = "";
        this.orientation = 0;
        this.videoUrl = "";
        this.viewEventTime = 0;
        // Long.MAX_VALUE makes the elapsed time in isExpired negative, so this instance never
        // counts as expired.
        this.createdAtMillis = Long.MAX_VALUE;
    }

    public VideoInfo(JSONObject configJSON) throws JSONException {
        this.id = configJSON.getString("id");
        this.videoUrl = configJSON.getString("videoUrl");
        this.clickUrl = configJSON.getString("clickUrl");
        this.orientation = configJSON.getInt("orientation");
        // isNull is also true when the key is absent, so both a missing and a null viewEventTime
        // become -1.
        if (!configJSON.isNull("viewEventTime")) {
            this.viewEventTime = configJSON.getInt("viewEventTime");
        } else {
            this.viewEventTime = -1;
        }
        this.createdAtMillis = System.currentTimeMillis();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing only one of the two
     * orders corrupts the restored values.
     */
    public VideoInfo(Parcel source) {
        this.id = source.readString();
        this.clickUrl = source.readString();
        this.orientation = source.readInt();
        this.videoUrl = source.readString();
        this.viewEventTime = source.readInt();
        this.videoFilePath = source.readString();
        this.imageFilePath = source.readString();
        this.createdAtMillis = source.readLong();
    }

    /**
     * True only when every set file path exists on disk and the entry is not past its age limit.
     */
    public boolean isAvailable() {
        return filesExist() && !isExpired();
    }

    public void setFilePaths(String videoFilePath, String imageFilePath) {
        this.videoFilePath = videoFilePath;
        this.imageFilePath = imageFilePath;
    }

    public boolean filesExist() {
        List<String> filePathList = Arrays.asList(videoFilePath, imageFilePath);
        for (String path : filePathList) {
            // Null or empty paths are skipped, so unset paths count as present; with both paths
            // unset the result is true.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(clickUrl);
        dest.writeInt(orientation);
        dest.writeString(videoUrl);
        dest.writeInt(viewEventTime);
        dest.writeString(videoFilePath);
        dest.writeString(imageFilePath);
        // createdAtMillis travels with the parcel, so a restored copy keeps its original age
        // instead of restarting it.
        dest.writeLong(createdAtMillis);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    // 作成から72時間（3日）経過で期限切れ
    public boolean isExpired() {
        return (System.currentTimeMillis() - createdAtMillis) >= 259200000L;
    }
}
