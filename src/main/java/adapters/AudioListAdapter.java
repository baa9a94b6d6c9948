/*
 * Shows ModelAudio titles in a list and reports a tap on a row, or on its use button, to one
 * OnAudioSelectedListener, passing the position and the whole list. The list can be replaced
 * wholesale with setAudioList, or one entry swapped with updateAudio. Both methods notify
 * RecyclerView so the affected rows rebind with the current data.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.ModelAudio;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    Context context;
    ArrayList audioList;
    /**
     * Can be set directly or through setListener. Taps are ignored while it is null.
     */
    public OnAudioSelectedListener listener;

    public AudioListAdapter(Context context, ArrayList audioList) {
        this.context = context;
        this.audioList = audioList;
    }

    public void setAudioList(ArrayList audioList) {
        this.audioList = audioList;
        // Uses a full refresh because the new list may differ in size and content from the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.audio_list, parent, false);
        return new AudioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        bindAudio(holder, position);
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    // Inner ViewHolder
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView useButton;
        LinearLayout layoutParent;

        public AudioViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            useButton = itemView.findViewById(R.id.btn_use);
            layoutParent = itemView.findViewById(R.id.layout_parent);
        }
    }

    public void bindAudio(AudioViewHolder holder, int position) {
        try {
            ModelAudio model = (ModelAudio) audioList.get(position);
            holder.title.setText(model.getAudioTitle());
            // Being selected is what lets a TextView run a marquee scroll, if its layout sets
            // marquee ellipsizing for long titles.
            holder.title.setSelected(true);

            // Forwards to the row's own click, so both the button and the row go through the
            // single listener handler below.
            holder.useButton.setOnClickListener(v -> holder.itemView.performClick());

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAudioSelected(position, audioList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method เพื่อ update audio
    public void updateAudio(ModelAudio model, int position) {
        // position must lie within the current list, or ArrayList.set throws; nothing here catches
        // it. Only that one row is rebound.
        audioList.set(position, model);
        notifyItemChanged(position);
    }

    // Listener
    public interface OnAudioSelectedListener {
        void onAudioSelected(int position, ArrayList audioList);
    }

    public void setListener(OnAudioSelectedListener listener) {
        this.listener = listener;
    }
}
