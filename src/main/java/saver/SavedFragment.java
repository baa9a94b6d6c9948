package saver;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.common.AppUtils;

/**
 * The saver's Saved tab: the statuses the user saved, in the folder AppUtils names for
 * "WhatsappStatus". A tap opens them in FullViewActivity, which deletes them.
 */
public class SavedFragment extends StatusFragment {

    @Override
    protected List<File> folders() {
        return Collections.singletonList(new File(AppUtils.getNamedDownloadDir(requireContext(), "WhatsappStatus")));
    }

    @Override
    protected int statusMode() {
        return 1;
    }
}
