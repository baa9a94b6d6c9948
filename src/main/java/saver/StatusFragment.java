package saver;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.lyricalvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.StatusAdapter;

/**
 * The saver's Status tab: the pictures and videos of the statuses that WhatsApp and WhatsApp
 * Business keep on the device, newest first. A tap opens them in FullViewActivity, which saves
 * them. The list is read again whenever the tab comes back.
 */
public class StatusFragment extends Fragment {
    RecyclerView statusList;

    /**
     * WhatsApp's status folders: under Android/media since Android 11, at the storage root before.
     */
    protected List<File> folders() {
        File root = Environment.getExternalStorageDirectory();
        return Arrays.asList(
                new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"),
                new File(root, "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses"),
                new File(root, "WhatsApp/Media/.Statuses"),
                new File(root, "WhatsApp Business/Media/.Statuses"));
    }

    /**
     * The isStatus extra of FullViewActivity: 0 downloads the shown file into the saved folder.
     */
    protected int statusMode() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        statusList = view.findViewById(R.id.rvStatus);
        statusList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<File> files = new ArrayList<>();
        for (File folder : folders()) {
            File[] found = folder.listFiles((dir, name) -> name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".mp4"));
            if (found != null) {
                files.addAll(Arrays.asList(found));
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        statusList.setAdapter(new StatusAdapter(requireActivity(), files, statusMode()));
    }
}
