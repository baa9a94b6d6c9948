/*
 * Lists audio tracks and turns a chosen range of one into a trimmed MP3 for the video editor.
 * Tracks come either from the device's MediaStore or, when the fragment is created for online use,
 * from a paged web API filtered by category, with each online track downloaded to internal storage
 * on its first tap. A tap goes through loadTrack, which prepares the one shared MediaPlayer and
 * opens a trim dialog whose range bar writes trimStart and trimEnd in milliseconds. Confirming
 * runs FFmpeg asynchronously, and onCropFinished stores the output path and title in
 * VideoEditorActivity's static fields before finishing the activity with RESULT_OK. setupDialog
 * must run before any track is loaded, because loadTrack fills and shows the dialog's views.
 */
package app.evnevia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.VideoEditorActivity;
import com.dorvotor.lyricalvideo.model.CategoryImg;
import com.dorvotor.lyricalvideo.model.CategoryResponse;
import com.dorvotor.lyricalvideo.model.ModelAudio;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import adapters.AudioListAdapter;
import adapters.CategoryAdapter2;
import app.common.AppUtils;

import config.AdConfig;
import p4.EndlessScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fileutils.UriPathResolver;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

/**
 * The host activity must contain a view with id btnPick, because onViewCreated looks it up on the
 * activity rather than in the fragment's own layout.
 */
public class MusicFragment extends Fragment {

    private RecyclerView songListView;
    private LinearLayoutManager layoutManager;

    private EditText searchInput;
    private RecyclerView categoryListView;
    /**
     * Trim bounds in milliseconds for the track in the dialog. loadTrack resets them to 0 and the
     * full duration, onRangeChanged moves them, the progress poll stops at trimEnd and rewinds to
     * trimStart, and cropSelected turns them into FFmpeg times.
     */
    int trimStart = 0, trimEnd = 0;
    private ImageView backView;
    /**
     * Set from the "is_from_online" argument in onCreateView. True selects paged online loading,
     * categories, the scroll listener and the download step; false selects the MediaStore query.
     */
    boolean fromOnline = false;

    /**
     * One-based page sent to getAllMusic. The scroll listener raises it before loadMoreMusic, a
     * failed page lowers it again, and picking a category resets it to 1.
     */
    private Integer pageNumber = 1;
    /**
     * Category filter sent with each page request. It starts at -1, and -1 is also sent when the
     * first, prepended "Latest" entry is picked.
     */
    private Integer categoryId = -1;
    /**
     * Returned by the scroll listener's isLoading, so only one extra page request is pending at a
     * time. loadMoreMusic clears it when its answer or its failure arrives.
     */
    boolean loadingMore = false;
    private Activity activity;
    /**
     * Raw list of ModelAudio items behind the song list. It is replaced by queryLocalAudio's
     * result or by a new list in loadOnlineMusic, and filterAudio searches it without changing it.
     */
    ArrayList audioList;
    AudioListAdapter audioAdapter;
    /**
     * Reads the duration metadata of a local file as a string of milliseconds, or null when the
     * file carries none. loadTrack later parses this string as a number.
     */
    private static String extractDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }
    /**
     * String.valueOf turns a null title into "null", and both slash kinds become underscores, so
     * the title adds no directory levels. For example, "Rock/Pop Mix" gives "Rock_Pop Mix.mp3".
     * The same name is used for the existence check, the download and the finished path, so a
     * track downloaded once is found again.
     */
    private static String audioFileName(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_') + ".mp3";
    }
    LottieAnimationView loadingAnimation;
    Dialog cutDialog;
    AppCompatImageView cancelButton;
    CardView selectCard;
    TextView musicTitleView;
    TextView durationView;
    ImageView playPauseView;
    AdConfig adConfig;


    RangeSeekBar rangeSeekBar;
    /**
     * The single preview player. loadTrack releases the previous instance before creating the
     * next, and onDestroy releases the last one.
     */
    MediaPlayer mediaPlayer;
    /**
     * Main-thread handler that runs the progress poll. It is created in onViewCreated, before any
     * track can be tapped or picked.
     */
    Handler handler;
    /**
     * Holds the latest poll, so the pause branch can cancel exactly that callback with
     * removeCallbacks.
     */
    Runnable progressRunnable;


    /**
     * Finds the views of the fragment layout. onViewCreated calls it first because every later
     * step uses these fields.
     */
    private void bindViews(View view) {
        songListView = view.findViewById(R.id.rv_songList);
        loadingAnimation = view.findViewById(R.id.lottieAnimation);
        searchInput = view.findViewById(R.id.et_search);
        categoryListView = view.findViewById(R.id.rv_category);
        backView = view.findViewById(R.id.back);
    }

    /**
     * Request code 12 has to match the check in onActivityResult, which handles the picked item.
     */
    private void openAudioPicker(View view) {
        final int REQUEST_CODE_PICK_AUDIO = 12;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Music pick..."), REQUEST_CODE_PICK_AUDIO);
    }

    /**
     * Only the search action filters, and an empty box shows a message instead. Returning false
     * leaves the action unconsumed, so the editor's default handling still runs.
     */
    private boolean onSearchSubmit(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchInput.getText() == null || searchInput.getText().toString().isEmpty()) {
                Toast.makeText(activity, "Please enter text", Toast.LENGTH_SHORT).show();
            } else {
                filterAudio(searchInput.getText().toString());
            }
        }
        return false;
    }

    /**
     * The bar's range is set in milliseconds, so thumb values map straight to trim bounds. Only
     * user drags count, so the setValue call in loadTrack does not change them. Seeking to the
     * left thumb makes the next play start at the new start; for example, a left value of 15000.7
     * gives trimStart 15000 and the label "00:15".
     */
    private void onRangeChanged(RangeSeekBar bar, float left, float right, boolean fromUser) {
        if (fromUser) {
            mediaPlayer.seekTo((int) left);
            trimStart = (int) left;
            trimEnd = (int) right;
            rangeSeekBar.setLeftProgressDescription(formatMillis(trimStart));
            rangeSeekBar.setRightProgressDescription(formatMillis(trimEnd));
        }
    }

    /**
     * Closing the dialog only pauses the player. It stays prepared until the next loadTrack or
     * onDestroy.
     */
    private void dismissDialog(View view) {
        cutDialog.dismiss();
        pausePlayback();
    }

    /**
     * Output goes to a ".tempSound" folder under the cache directory, created on demand, with the
     * current time in the file name so each crop gets a new file. The length is the span between
     * the thumbs: trimStart 15000 and trimEnd 75000 give start "00:00:15" and duration "00:01:00".
     * getPath returns the file path for the file-path URIs stored by queryLocalAudio, the download
     * step and onActivityResult.
     */
    private void cropSelected(ArrayList list, int position, View view) {
        cutDialog.dismiss();
        String baseDir = activity.getCacheDir() + "/.tempSound";
        File dir = new File(baseDir);
        if (!dir.exists()) dir.mkdirs();
        int duration = trimEnd - trimStart;
        mediaPlayer.pause();
        String outputPath = baseDir + "/trimmedAudio" + System.currentTimeMillis() + ".mp3";
        cropAudio(
                ((ModelAudio) list.get(position)).getaudioUri().getPath(),
                formatMillisHms(trimStart),
                formatMillisHms(duration),
                outputPath,
                ((ModelAudio) list.get(position)).getAudioTitle()
        );
    }

    /**
     * The result goes back through static fields on VideoEditorActivity. They are set before
     * finish(), so the caller reads them once it gets RESULT_OK. A failed crop closes the progress
     * dialog and shows its return code.
     */
    private void onCropFinished(String outputPath, ProgressDialog dialog, String title, long executionId, int returnCode) {
        // executionId is not used; only the FFmpeg return code decides between handing the file
        // back and reporting the failure.
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            VideoEditorActivity.audioPath = outputPath;
            dialog.dismiss();
            VideoEditorActivity.musicTitle = title;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            dialog.dismiss();
            Toast.makeText(activity, "Failed to crop the music: " + returnCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs each statistics update from FFmpeg under the tag "FFMPEG". cropAudio registers it.
     */
    private static void logStatistics(Statistics statistics) {
        Log.d("FFMPEG", "apply: " + statistics);
    }

    /**
     * The "is_from_online" key must match the one onCreateView reads.
     */
    public static MusicFragment newInstance(boolean isFromOnline) {
        Bundle args = new Bundle();
        args.putBoolean("is_from_online", isFromOnline);
        MusicFragment fragment = new MusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void pausePlayback() {
        pauseIfPlaying();
    }

    /**
     * Builds a new adapter over the current audioList on every call and hides the loading
     * animation, so it also redisplays a freshly loaded page.
     */
    private void setupAdapter() {
        loadingAnimation.setVisibility(View.GONE);
        audioAdapter = new AudioListAdapter(activity, audioList);
        songListView.setAdapter(audioAdapter);
        // The tapped item is read from the list passed to the listener, not from audioList. Any
        // preview that is playing is paused first and its icon reset.
        audioAdapter.setListener((position, list) -> {
            ModelAudio audio = (ModelAudio) list.get(position);
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                playPauseView.setImageResource(R.drawable.play);
            }
            if (fromOnline) {
                // The dialog is non-cancelable so the user waits out the download. It is shown
                // only when the file has to be fetched.
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Downloading...");
                progressDialog.setCancelable(false);
                // Downloaded tracks are cached in the internal "audio" folder under their
                // title-based name, so a second tap skips the network.
                String filePath = AppUtils.getInternalDir(activity, "audio") + "/" + audioFileName(audio.getAudioTitle());
                if (!new File(filePath).exists()) {
                    progressDialog.show();
                    PRDownloader.download(
                            audio.getAudioUrl(),
                            AppUtils.getInternalDir(activity, "audio"),
                            audioFileName(audio.getAudioTitle())
                    ).build().start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            String path = AppUtils.getInternalDir(activity, "audio") + "/" + MusicFragment.audioFileName(audio.getAudioTitle());
                            // A downloaded track gets its duration and a file-path URI from the
                            // local copy. updateAudio writes the changed item back to the adapter
                            // before loadTrack reads it.
                            audio.setaudioDuration(MusicFragment.extractDuration(new File(path)));
                            audio.setaudioUri(Uri.parse(path));
                            audioAdapter.updateAudio(audio, position);
                            progressDialog.dismiss();
                            loadTrack(position, list);
                        }

                        @Override
                        public void onError(Error error) {
                            progressDialog.dismiss();
                            // On a download error nothing is loaded and no dialog opens.
                            Toast.makeText(activity, "Download Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    audio.setaudioDuration(extractDuration(new File(filePath)));
                    audio.setaudioUri(Uri.parse(filePath));
                    audioAdapter.updateAudio(audio, position);
                    progressDialog.dismiss();
                    loadTrack(position, list);
                }
            } else {
                // Local tracks already carry a URI and a duration from MediaStore, so they go
                // straight to loadTrack.
                loadTrack(position, list);
            }
        });
    }

    /**
     * The duration string must be a whole number of milliseconds. It is parsed as long, float and
     * int, so a null or non-numeric value throws here. Each call releases the previous MediaPlayer
     * and creates a new one for the chosen track; a track that cannot be prepared shows a message
     * and opens no dialog.
     */
    private void loadTrack(int position, ArrayList list) {
        // Set title and duration
        musicTitleView.setText(((ModelAudio) list.get(position)).getAudioTitle());
        // The label first shows the full length; for example, "245000" gives "04:05". The poll
        // below overwrites it with the play position.
        durationView.setText("" + formatMillis(Long.parseLong(((ModelAudio) list.get(position)).getaudioDuration())));

        // Reset seek bar values
        rangeSeekBar.setProgressDescription("0");
        // The range and both thumbs cover the whole track, matching trimStart 0 and a trimEnd
        // equal to the duration, both set below.
        rangeSeekBar.setRange(0f, Float.parseFloat(((ModelAudio) list.get(position)).getaudioDuration()));
        rangeSeekBar.setValue(0f, Float.parseFloat(((ModelAudio) list.get(position)).getaudioDuration()));

        trimStart = 0;
        trimEnd = Integer.parseInt(((ModelAudio) list.get(position)).getaudioDuration());
        // The listener is set again on every load, so drags always update the bounds of the
        // current track.
        rangeSeekBar.setOnRangeChangedListener((RangeSeekBar view1, float min, float max, boolean isFromUser) -> MusicFragment.this.onRangeChanged(view1, min, max, isFromUser));

        // Prepare the media player; the previous track's player is released first
        if (mediaPlayer != null) {
            // Releasing first keeps only one native player alive. The old instance must not be
            // used after this.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            // prepare is synchronous, so the player is ready before the dialog opens.
            mediaPlayer.setDataSource(activity, ((ModelAudio) list.get(position)).getaudioUri());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to play this music", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog opens only for a prepared track. The listeners are rebound here so that
        // Select crops this track from this list.
        cutDialog.show();
        cancelButton.setOnClickListener(view -> MusicFragment.this.dismissDialog(view));
        selectCard.setOnClickListener(view -> MusicFragment.this.cropSelected(list, position, view));

        // A fresh player is not playing yet, so playback starts at once with a new poll.
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playPauseView.setImageResource(R.drawable.pause);
                // Every 500 ms the poll shows the position. Once the position passes trimEnd, it
                // pauses, stops reposting and seeks back to trimStart; with trimStart 15000 and
                // trimEnd 75000, a position of 75400 stops playback and rewinds to 15000.
                progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            durationView.setText(formatMillis(mediaPlayer.getCurrentPosition()));
                            if (mediaPlayer.getCurrentPosition() > trimEnd) {
                                mediaPlayer.pause();
                                playPauseView.setImageResource(R.drawable.play);
                                handler.removeCallbacks(progressRunnable);
                                mediaPlayer.seekTo(trimStart);
                            } else {
                                handler.postDelayed(this, 500);
                            }
                        } catch (Exception e) {
                            // An exception from the player ends the poll, because the catch block
                            // posts nothing again.
                            e.printStackTrace();
                        }
                    }
                };
                handler.postDelayed(progressRunnable, 500);
            } else {
                handler.removeCallbacks(progressRunnable);
                mediaPlayer.pause();
                playPauseView.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * Builds the trim dialog once per view creation and binds its views. loadTrack only fills and
     * shows it.
     */
    private void setupDialog() {
        // Initialize the cutDialog
        cutDialog = new Dialog(activity);
        cutDialog.setContentView(R.layout.dailog_audio_cut);

        // Configure Dialog Window
        Window window = cutDialog.getWindow();
        // A transparent window background lets the layout's own shape show, and the window fills
        // the screen.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Set Windows Animation
        window.getAttributes().windowAnimations = R.style.DialogAnimation;

        // Configure the Window layout
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // View bindings inside the dialog
        rangeSeekBar = cutDialog.findViewById(R.id.rangeSeekBar); // Use cutDialog to access views
        musicTitleView = cutDialog.findViewById(R.id.music_title);
        durationView = cutDialog.findViewById(R.id.music_duration);
        durationView.setText("00:00");
        playPauseView = cutDialog.findViewById(R.id.dl_playpause);
        cancelButton = cutDialog.findViewById(R.id.cancel);
        selectCard = cutDialog.findViewById(R.id.dl_select);

        // Play Pause Button Click Logic
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start resumes from the current position, which the poll has rewound to trimStart
                // after reaching trimEnd. Each start stores a new poll in progressRunnable, so the
                // pause branch cancels that one.
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        playPauseView.setImageResource(R.drawable.pause);
                        progressRunnable = new Runnable() {
                            @Override
                            public void run() {
                                durationView.setText(formatMillis(mediaPlayer.getCurrentPosition()));
                                if (mediaPlayer.getCurrentPosition() > trimEnd) {
                                    mediaPlayer.pause();
                                    playPauseView.setImageResource(R.drawable.play);
                                    handler.removeCallbacks(progressRunnable);
                                    mediaPlayer.seekTo(trimStart);
                                } else {
                                    handler.postDelayed(this, 500);
                                }
                            }
                        };
                        handler.postDelayed(progressRunnable, 500);
                    } else {
                        handler.removeCallbacks(progressRunnable);
                        mediaPlayer.pause();
                        playPauseView.setImageResource(R.drawable.play);
                    }
                }
            }
        });
    }

    /**
     * The check makes it safe to call when no player exists and a no-op when nothing is playing,
     * so the lifecycle callbacks can call it at any time.
     */
    private void pauseIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Matching is a case-insensitive substring test on titles, so "love" matches "Lovely Day". An
     * empty query matches every item, which restores the full list when the box is cleared. Null
     * entries are skipped, and audioList itself stays unchanged; only the adapter gets the
     * filtered list.
     */
    void filterAudio(String query) {
        ArrayList filtered = new ArrayList();

        for (ModelAudio audio : (ArrayList<ModelAudio>) audioList) {
            if (audio != null) {
                String title = audio.getAudioTitle().toLowerCase();

                if (title.contains(query.toLowerCase())) {
                    filtered.add(audio);
                }
            }
        }
        if (audioAdapter != null) {
            audioAdapter.setAudioList(filtered);
        }
    }

    /**
     * Reads every audio row of external MediaStore, newest first by DATE_ADDED. A null or empty
     * cursor gives an empty list, and the cursor is closed either way. It runs on the calling
     * thread and hides the loading animation when done.
     */
    public ArrayList queryLocalAudio() {
        ArrayList audioList = new ArrayList<>();

        ContentResolver contentResolver = activity.getContentResolver();
        Uri externalUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String sortOrder = MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC";

        // A null projection returns all columns. The four needed columns are looked up by name,
        // and getColumnIndexOrThrow throws if one is missing.
        Cursor cursor = contentResolver.query(
                externalUri,
                null,
                null,
                null,
                sortOrder
        );

        if (cursor != null && cursor.moveToFirst()) {
            do {

                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                String audioDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                // DATA holds a file path. For a plain path, the URI parsed from it gives that path
                // back through getPath when cropSelected passes it to FFmpeg.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                ModelAudio audio = new ModelAudio();
                audio.setaudioTitle(title);
                audio.setaudioArtist(artist);
                audio.setaudioUri(Uri.parse(path));
                audio.setaudioDuration(audioDuration);
                audioList.add(audio);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        loadingAnimation.setVisibility(View.GONE);
        return audioList;
    }


    /**
     * Fetches the "music" categories and shows them in a horizontal row. A "Latest" entry with id
     * "-2" is put first, so the server's categories start at index 1. An unsuccessful response
     * leaves the row without an adapter.
     */
    public void loadCategories() {
        categoryListView.setVisibility(View.VISIBLE);
        Call<CategoryResponse> call = APIClient.getInterface().getAllCategory("music");
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<CategoryImg> categoryList = new ArrayList<>();
                    categoryList.add(new CategoryImg("-2", "Latest", AppUtils.getResourceUri(activity, R.drawable.ic_latest1)));
                    categoryList.addAll(response.body().getMsg());

                    CategoryAdapter2 categoryAdapter = new CategoryAdapter2(activity, categoryList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
                    categoryListView.setLayoutManager(layoutManager);
                    categoryListView.setAdapter(categoryAdapter);

                    // The listener's id is the tapped index. Index 0, the "Latest" entry, maps to
                    // categoryId -1; any other index uses that item's id, which must be a numeric
                    // string. Paging restarts at page 1, and the list is cleared before reloading.
                    categoryAdapter.setListener((id, list) -> {
                      if (id == 0) {
                          categoryId = -1;
                      } else {
                          categoryId = Integer.valueOf(((CategoryImg) list.get(id)).getId());
                      }
                      pageNumber = 1;
                      loadingMore = false;
                      audioList.clear();
                      if (audioAdapter != null) {
                          audioAdapter.notifyDataSetChanged();
                      }
                      loadOnlineMusic();
                  });
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                Toast.makeText(activity, "Failed to load Music: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Requests page pageNumber for categoryId into a new audioList. On success setupAdapter builds
     * a fresh adapter over it, and the loading animation is hidden on every outcome.
     */
    public void loadOnlineMusic() {
        loadingAnimation.setVisibility(View.VISIBLE);
        audioList = new ArrayList<>();
        APIClient.getInterface().getAllMusic(pageNumber, "YOUR_APP_PACKAGE_NAME", categoryId).enqueue(new Callback<ArrayList<ModelAudio>>() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    audioList.addAll((Collection) response.body());
                    setupAdapter();
                }
                loadingAnimation.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                loadingAnimation.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * The page is appended to audioList. An empty page leaves the list unchanged. loadingMore is
     * cleared after every answer so the scroll listener can request the next page; after a failed
     * one the page number goes back, so the same page is requested again.
     */
    public void loadMoreMusic() {
        APIClient.getInterface().getAllMusic(pageNumber, "YOUR_APP_PACKAGE_NAME", categoryId).enqueue(new Callback<ArrayList<ModelAudio>>() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An empty page appends nothing but still clears loadingMore and keeps the
                    // raised page number. With pages 1 to 4 filled and page 5 empty, the next
                    // scroll asks for page 6.
                    if (!((List) response.body()).isEmpty()) {
                        audioList.addAll((Collection) response.body());
                        // The adapter receives the whole accumulated list, not only the new page.
                        audioAdapter.setAudioList(audioList);
                    }
                    loadingMore = false;
                } else {
                    // Undoes the increment the scroll listener made before the request.
                    pageNumber--;
                    loadingMore = false;
                }
                loadingAnimation.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                pageNumber--;
                loadingMore = false;
                loadingAnimation.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Label format: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, "01:02:05", while 245000 ms
     * has no hours and gives "04:05". Leftover milliseconds are dropped.
     */
    public String formatMillis(long millis) {
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        int seconds = (int) ((millis % (1000 * 60)) / 1000);
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Always writes three fields, a form that FFmpeg's -ss and -t accept. 15999 ms becomes
     * "00:00:15", so the start and the length are cut to whole seconds.
     */
    public String formatMillisHms(long millis) {
        int hours = (int) (millis / 3600000L);
        int minutes = (int) ((millis / 60000L) % 60L);
        int seconds = (int) ((millis % 60000L) / 1000L);
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }


    public void cropAudio(String inputPath, String startTime, String duration, String outputPath, String title) {
        // -ss before -i seeks the input before decoding, and -t limits the output length. The
        // audio is re-encoded as MP3, and "-map 0:a:0" keeps only the first audio stream of the
        // input.
        String[] command = {"-ss", startTime, "-i", inputPath, "-t", duration, "-c:a", "libmp3lame", "-map", "0:a:0", outputPath};
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Cropping the music");
        progressDialog.setCancelable(false);
        // The dialog is not cancelable. It is dismissed only in onCropFinished, which FFmpeg calls
        // when the asynchronous run ends.
        progressDialog.show();
        FFmpeg.executeAsync(command, (executionId, returnCode) -> onCropFinished(outputPath, progressDialog, title, executionId, returnCode));

        // The statistics callback is set through the static Config, after the run has been queued.
        Config.enableStatisticsCallback(newStatistics -> logStatistics(newStatistics));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the picker's request code 12, and only when it comes back with RESULT_OK
        // and data.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri filePathUri = data.getData();
                // The picked content URI is turned into a file path, since MediaMetadataRetriever
                // and the file URI below both need one.
                String fileSelected = UriPathResolver.getPath(getContext(), filePathUri);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(fileSelected);

                ModelAudio audio = new ModelAudio();
                File file = new File(fileSelected);

                // The title is the file name with its extension. The picked track is wrapped in a
                // one-item list so loadTrack can index it at 0.
                audio.setaudioTitle(file.getName());
                audio.setaudioUri(Uri.fromFile(new File(fileSelected)));
                audio.setaudioDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                ArrayList audioList = new ArrayList();
                audioList.add(audio);

                retriever.release();
                if (!audioList.isEmpty()) {
                    loadTrack(0, audioList);
                }
            } catch (Exception e) {
                // Any exception, including a duration that loadTrack cannot parse, is logged and
                // no dialog opens.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is read here, before onViewCreated, which branches on it.
        if (getArguments() != null) {
            fromOnline = getArguments().getBoolean("is_from_online");
        }

        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    /**
     * The progress polling is removed, and the player is stopped if it is playing, then released
     * so its native resources are freed with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            handler.removeCallbacksAndMessages(null);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Each lifecycle callback pauses a playing preview, so it stops sounding while the fragment is
     * paused or stopped; onStart and onResume leave it paused as well.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseIfPlaying();
    }

    @Override
    public void onResume() {
        super.onResume();
        pauseIfPlaying();
    }

    @Override
    public void onStart() {
        super.onStart();
        pauseIfPlaying();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseIfPlaying();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views are bound, the activity is stored, and the dialog is built before
        // any list load, because a tap can reach loadTrack as soon as an adapter exists.
        bindViews(view);

        activity = getActivity();
        adConfig = new AdConfig(activity);

        // Set the RecyclerView to VERTICAL layout
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        songListView.setLayoutManager(layoutManager);

        // Initialize the dialog
        setupDialog();

        // Pick a track from the device
        activity.findViewById(R.id.btnPick).setOnClickListener(view1 -> MusicFragment.this.openAudioPicker(view1));

        // Load music from online or local storage
        if (fromOnline) {
            loadOnlineMusic();
            loadCategories();
        } else {
            // The local query runs synchronously and fills the list before setupAdapter, whereas
            // the online load fills its list in a callback.
            audioList = queryLocalAudio(); // Local file access
            setupAdapter();
        }

        handler = new Handler(Looper.getMainLooper());

        if (fromOnline) {
            // Endless paging applies only to the online list.
            songListView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public boolean isLoading() {
                    return loadingMore;
                }

                @Override
                public void loadMore() {
                    // The page number is raised before the request, and loadingMore blocks further
                    // calls until loadMoreMusic clears it. The request follows 100 ms later on the
                    // main thread.
                    pageNumber++;
                    loadingMore = true;
                    loadingAnimation.setVisibility(View.VISIBLE);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> loadMoreMusic(), 100L);
                }
            });
        }

        searchInput.setOnEditorActionListener((v, actionId, event) -> MusicFragment.this.onSearchSubmit(v, actionId, event));

        // Filtering runs on every text change, so the list narrows while typing, separately from
        // the search action.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null) {
                    filterAudio(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
