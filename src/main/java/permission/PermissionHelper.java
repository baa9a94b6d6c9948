package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

/**
 * The app's read access to the device's media (gallery images, status videos, audio): the
 * READ_MEDIA_* permissions from Android 13 on, READ_EXTERNAL_STORAGE before. The request goes
 * through the activity's RequestMultiplePermissions launcher, whose callback sees the result.
 */
public class PermissionHelper {
    private final Activity activity;
    private final ActivityResultLauncher<String[]> launcher;

    public PermissionHelper(Activity activity, ActivityResultLauncher<String[]> launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    private static String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public boolean hasPermission() {
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission() {
        launcher.launch(permissions());
    }
}
