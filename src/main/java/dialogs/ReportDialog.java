package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.dorvotor.lyricalvideo.R;

/**
 * Plain untitled dialog in the app's dialog style; the caller sets its content (the report form,
 * the watermark choice before saving).
 */
public class ReportDialog extends Dialog {

    public ReportDialog(Activity activity) {
        super(activity, R.style.MyAlertDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
