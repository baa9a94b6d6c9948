/*
 * Lists the picture files in the app's video output folder and shows them in a two-column grid.
 * onCreateView only inflates the layout. onViewCreated then reads the folder once, orders the
 * files and filters them, and passes the absolute paths to QuotesAdapter2. A file written while
 * the view is alive appears only after the view is rebuilt.
 */
package app.evnevia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.lyricalvideo.R;

import adapters.QuotesAdapter2;
import app.common.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved quote pictures (the images the quote screens write to the output folder), newest
 * first, each with share and delete through QuotesAdapter2.
 */
public class SavedQuotesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_quotes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList paths = new ArrayList();
        // listFiles returns null when the folder is missing or cannot be read. In that case the
        // grid gets an empty list.
        File[] files = new File(AppUtils.getVideoOutputDir(getActivity())).listFiles();
        if (files != null) {
            // Sorts descending by lastModified because b is compared with a, so a file stamped 200
            // comes before one stamped 100. Sorting runs before the extension filter, so the kept
            // paths stay newest first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // Lower-casing the name lets names such as PHOTO.JPG pass the extension checks.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new QuotesAdapter2(getActivity(), paths));
    }
}
