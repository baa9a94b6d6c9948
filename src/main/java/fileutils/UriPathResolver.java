package fileutils;

import android.content.Context;
import android.net.Uri;

import com.dorvotor.lyricalvideo.activity.SelectImageActivity;

import java.io.IOException;

/**
 * Paths and text of the files a screen picks or unpacks. The work is SelectImageActivity's own
 * helpers, which already resolve file, content and document Uris and read a text file.
 */
public class UriPathResolver {

    /**
     * The filesystem path of a picked file, or null when the Uri gives none.
     */
    public static String getPath(Context context, Uri uri) {
        return SelectImageActivity.getFilePathFromUri(context, uri);
    }

    public static String readText(String path) throws IOException {
        return SelectImageActivity.readFileText(path);
    }

    /**
     * As readText, for callers that go on without the file: "" when it cannot be read.
     */
    public static String loadJson(String path) {
        try {
            return readText(path);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
