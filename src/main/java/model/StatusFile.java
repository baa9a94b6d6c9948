package model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One WhatsApp status or saved status file: its content Uri, its plain file path, and its document
 * path (a document Uri string whose last "%2F" segment is the file name).
 */
public class StatusFile implements Parcelable {
    private final Uri uri;
    private final String filePath;
    private final String documentPath;

    public StatusFile(Uri uri, String filePath, String documentPath) {
        this.uri = uri;
        this.filePath = filePath;
        this.documentPath = documentPath;
    }

    protected StatusFile(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        filePath = in.readString();
        documentPath = in.readString();
    }

    public static final Creator<StatusFile> CREATOR = new Creator<StatusFile>() {
        @Override
        public StatusFile createFromParcel(Parcel in) {
            return new StatusFile(in);
        }

        @Override
        public StatusFile[] newArray(int size) {
            return new StatusFile[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(filePath);
        dest.writeString(documentPath);
    }
}
