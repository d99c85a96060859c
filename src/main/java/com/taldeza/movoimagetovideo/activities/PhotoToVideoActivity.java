/*
 * Turns a list of chosen images into an animated slideshow screen and saves it as an MP4, with a
 * theme, a background (color, texture or blur), an aspect ratio and optional music. Saving starts
 * in onClick(save). The animation layout's callbacks then start a 70 ms loop that draws
 * recordLayout into bitmaps, and SaveFrameTask writes them as numbered JPEGs into imagesDir. When
 * the animation reports its end, waitForFrames waits for every write, and encodeVideo runs FFmpeg
 * over the frames. If music was chosen, the video then goes through loopWithMusic,
 * mergeAudioAndVideo and possibly processVideoVolume before onVideoReady clears the frames and
 * opens the share screen. imagePaths and the index-aligned blurImagePaths are shared by the lists,
 * the preview and the edit screens. Progress moves through 40-, 30- and 30-point phases built on
 * progressBase.
 */
package com.taldeza.movoimagetovideo.activities;

import Jni.FFmpegCmd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.adapters.AudioListAdapter;
import com.taldeza.movoimagetovideo.adapters.ColorsListAdapter2;
import com.taldeza.movoimagetovideo.adapters.CropRatioAdapter;
import com.taldeza.movoimagetovideo.adapters.ImageAdapter;
import com.taldeza.movoimagetovideo.adapters.TextureAdapter;
import com.taldeza.movoimagetovideo.adapters.ThemeAdapter;
import com.taldeza.movoimagetovideo.listeners.AnimRecordListener;
import com.taldeza.movoimagetovideo.listeners.ImageActionListener;
import com.taldeza.movoimagetovideo.listeners.ItemClickListener;
import com.taldeza.movoimagetovideo.models.BitmapFrame;
import com.taldeza.movoimagetovideo.models.MusicTrack;
import com.taldeza.movoimagetovideo.models.SettingsHelper;
import com.taldeza.movoimagetovideo.models.ThemeItem;
import com.taldeza.movoimagetovideo.permissions.PermissionCallback;
import com.taldeza.movoimagetovideo.permissions.PermissionManager;
import com.taldeza.movoimagetovideo.utils.DisplayUtils;
import com.taldeza.movoimagetovideo.utils.FileNameUtils;
import com.taldeza.movoimagetovideo.utils.FileUtils;
import com.taldeza.movoimagetovideo.utils.ImageUtils;
import com.taldeza.movoimagetovideo.utils.RecyclerItemClickListener;
import com.taldeza.movoimagetovideo.utils.VideoCommands;
import com.taldeza.movoimagetovideo.fallingView.SnowfallView;
import com.taldeza.movoimagetovideo.fragments.ShareFragment;
import com.taldeza.movoimagetovideo.widgets.AnimFrameLayout;
import com.taldeza.movoimagetovideo.widgets.CustomFrameLayout;
import com.taldeza.movoimagetovideo.widgets.StartPointSeekBar;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ringdroid.RingdroidSelectActivity;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

public class PhotoToVideoActivity extends AppCompatActivity {
    final int accentColorRes = R.color.colorAccent;
    final int selectedColorRes = R.color.selected;
    @BindView(R.id.loading_indicator_view)
    RelativeLayout loading_indicator_view;
    @BindView(R.id.title_main)
    TextView title_main;
    @BindView(R.id.title_sub)
    TextView title_sub;
    /**
     * Length of the recorded animation, read in onSetStart or given by onSaveEnd; encodeVideo
     * divides it by secondsPerImage × 1000 and multiplies by the image count, and onVideoReady
     * resets it to 0.
     */
    int clipDuration;
    /**
     * Set on save to imageProgress divided by the image count, using integer division; 3 images
     * give 13 each, so the image phase tops out at 39 rather than 40.
     */
    int progressPerImage = 0;
    /**
     * The three phase shares add up to 100: imageProgress for the animation pass, encodeProgress
     * for FFmpeg encoding and mergeProgress for the audio steps. encodeVideo sets encodeProgress
     * to 60 when there is no music, so 40 + 60 still reaches 100 without a merge phase.
     */
    int imageProgress = 40;
    int encodeProgress = 30;
    int mergeProgress = 30;
    /**
     * Last value passed to updateProgress; each phase adds its share on top of it, and
     * onVideoReady resets it to 0.
     */
    int progressBase = 0;
    /**
     * Index in imagePaths of the image sent to MainActivity under request code 34; -1 means none,
     * and onActivityResult then leaves the list as it is.
     */
    int selectedImageIndex = -1;
    /**
     * savingStarted and savingFinished make onSaveStart and onSaveEnd act once per save; both are
     * cleared after encoding, on failure and in onVideoReady.
     */
    boolean savingStarted = false;
    boolean savingFinished = false;
    /**
     * Copy of the selected image that is handed to MainActivity instead of the listed file; on
     * result 34 it takes the place of the entry at selectedImageIndex.
     */
    File editedFile = null;
    boolean readyFlag = false;
    /**
     * Measured width of mainCover from the first layout pass, used for both sides of the square
     * cover and as the scale target for main.
     */
    int coverWidth = 0;
    int coverHeight = 0;
    /**
     * Ratio chosen in applyAspectRatio; it starts at 1 for a square layout.
     */
    float aspectRatio = 1.0f;
    /**
     * Seconds each image is shown while saving; onClick(save) sets it to 2, which doubles the
     * animation duration, halves the snow speed and enters the frame-rate calculation in
     * encodeVideo.
     */
    float secondsPerImage = 2;
    /**
     * Path of the chosen audio, or null for none; encodeVideo treats null or empty as no music and
     * finishes right after encoding.
     */
    String musicPath = null;
    /**
     * Frames captured and handed to a SaveFrameTask in the current save.
     */
    int savedFrameCount = 0;
    /**
     * SaveFrameTask runs that have finished, whether or not they wrote a file; waitForFrames waits
     * until this equals savedFrameCount.
     */
    int writtenFrameCount = 0;
    /**
     * Number for the next frame file name; reset to 0 on each save so names start at image000.jpg.
     */
    int frameIndex = 0;
    ImageUtils imageUtils;
    /**
     * Maps a texture's drawable resource id to the path of its rendered file, so each texture is
     * drawn to disk once.
     */
    HashMap<Integer, String> textureCache = new HashMap<>();
    /**
     * While false, captureRunnable keeps posting itself again; onSaveEnd sets it so the loop stops
     * at its next tick.
     */
    boolean skipTimer = false;
    /**
     * Runs the capture loop; it is created in onCreate, so postLoop must not run before that.
     */
    Handler handler;
    /**
     * Frame folder inside the app folder; assigned only once storage access is granted, and
     * emptied before and after each save.
     */
    File imagesDir;
    /**
     * Folder named after the app on external storage where finished videos are written.
     */
    File outputDir;
    /**
     * Slideshow image paths in display order; the list is shared with the image adapter, the
     * animation layout and the edit screens, and LoadImagesTask swaps entries for resized copies.
     */
    private ArrayList<String> imagePaths;
    /**
     * Blurred copies built by BlurTask, meant to match imagePaths by index; an image that fails to
     * decode gets no entry, so this list can be shorter.
     */
    private ArrayList<String> blurImagePaths = new ArrayList<>();
    /**
     * Frames that saveBitmapToFile actually wrote in this save; waitForFrames compares its size
     * with savedFrameCount before encoding.
     */
    ArrayList<String> savedImagePaths = new ArrayList<>();
    /**
     * Built-in tracks; setMusicPath writes a chosen file's path into entry 0, the slot that opens
     * the picker.
     */
    List<MusicTrack> musicTracks = MusicTrack.getTracks();
    SettingsHelper settings;
    @BindView(R.id.rv_theme)
    RecyclerView rv_theme;
    ThemeAdapter themeAdapter;
    @BindView(R.id.recordLayout)
    CustomFrameLayout recordLayout;
    @BindView(R.id.rv_imageList)
    RecyclerView rv_imageList;
    ImageAdapter imageAdapter;
    @BindView(R.id.adView)
    AdView adView;
    AudioListAdapter audioAdapter;
    @BindView(R.id.llMusicOptions)
    public ViewGroup llMusicOptions;
    @BindView(R.id.cv_volume)
    public ViewGroup cv_volume;
    @BindView(R.id.cv_trim_music)
    public ViewGroup cv_trim_music;
    @BindView(R.id.cv_delete_music)
    public ViewGroup cv_delete_music;
    @BindView(R.id.cv_add_music)
    public ViewGroup cv_add_music;
    @BindView(R.id.rlSubTool)
    public ViewGroup rlSubTool;
    @BindView(R.id.sbVolume)
    public StartPointSeekBar sbVolume;
    @BindView(R.id.rv_audio)
    public RecyclerView rv_audio;
    /**
     * Playback position saved by pausePlayer and reset to 0 by releasePlayer.
     */
    int musicPosition;
    @BindView(R.id.rv_crop)
    RecyclerView rv_crop;
    CropRatioAdapter cropAdapter;
    @BindView(R.id.rv_bg_color)
    RecyclerView rv_bg_color;
    @BindView(R.id.rv_bg_texture)
    RecyclerView rv_bg_texture;
    @BindView(R.id.cb_bg_color)
    CheckBox cb_bg_color;
    @BindView(R.id.cb_bg_texture)
    CheckBox cb_bg_texture;
    @BindView(R.id.cb_blur)
    CheckBox cb_blur;
    @BindView(R.id.iv_background)
    ImageView iv_background;
    ColorsListAdapter2 colorAdapter;
    TextureAdapter textureAdapter;
    @BindView(R.id.animatedCircleLoadingView)
    AnimatedCircleLoadingView animatedCircleLoadingView;
    @BindView(R.id.animFrameLayout)
    AnimFrameLayout animFrameLayout;
    @BindView(R.id.snowview)
    SnowfallView snowview;
    @BindView(R.id.mainCover)
    ViewGroup mainCover;
    @BindView(R.id.main)
    ViewGroup main;
    @BindView(R.id.bottomToolbar)
    ViewGroup bottomToolbar;
    @BindView(R.id.catTheme)
    ViewGroup catTheme;
    @BindView(R.id.catEdit)
    ViewGroup catEdit;
    @BindView(R.id.catMusic)
    ViewGroup catMusic;
    @BindView(R.id.catSettings)
    ViewGroup catSettings;
    @BindView(R.id.category)
    ViewGroup category;
    @BindView(R.id.tab_content)
    ViewGroup tab_content;
    @BindView(R.id.tlcatLayout)
    TabLayout tlcatLayout;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.subcatBg)
    ViewGroup subcatBg;
    private MediaPlayer mediaPlayer;
    /**
     * Maps the 0–100 slider to a 0–1 player volume, so 50 gives 0.5 on both channels; it only acts
     * once a player with a non-zero duration exists. The stored volume later decides whether
     * processVideoVolume runs.
     */
    private StartPointSeekBar.OnSeekBarChangeListener volumeListener = new StartPointSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(StartPointSeekBar seekBar, float progress) {
            if (seekBar == PhotoToVideoActivity.this.sbVolume && PhotoToVideoActivity.this.mediaPlayer != null && PhotoToVideoActivity.this.mediaPlayer.getDuration() != 0) {
                PhotoToVideoActivity.this.volume = progress / 100.0f;
                PhotoToVideoActivity.this.mediaPlayer.setVolume(PhotoToVideoActivity.this.volume, PhotoToVideoActivity.this.volume);
            }
        }

        @Override
        public void onStopTrackingTouch(StartPointSeekBar seekBar, float progress) {
        }
    };
    /**
     * Runs the waitForFrames polls, separate from the capture loop's handler.
     */
    Handler uiHandler = new Handler();
    boolean shareLaunched = false;
    /**
     * Index into ThemeItem.getTextures() of the chosen texture; reset to -1 when a color or blur
     * background is chosen.
     */
    int textureIndex = -1;
    /**
     * One tick draws a frame and posts the next tick 70 ms later, about 14 frames per second,
     * until skipTimer is set. onSaveStart starts the loop through postLoop(0).
     */
    private Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            if (!PhotoToVideoActivity.this.skipTimer) {
                PhotoToVideoActivity.this.captureFrame();
                PhotoToVideoActivity.this.postLoop(70);
            }
        }
    };
    /**
     * Whether onVideoReady has already set the snow speed back to 2 after a save; onClick(save)
     * clears it when it slows the snow.
     */
    boolean snowStarted = false;
    /**
     * Whether any loading screen has been shown; the first one calls a() on the loading view, and
     * later ones only call a(0, false).
     */
    boolean loadingShown = false;
    int pendingIndex = 0;
    /**
     * Music volume from 0 to 1 set by the slider; any value other than 1.0 adds the
     * processVideoVolume step after the merge.
     */
    float volume = 1.0f;

    /**
     * Moves the image list into the app folder off the UI thread: each path outside
     * FileUtils.getAppDir() is swapped in place for a copy resized to fit 1024×1024, and then the
     * preview, list and blur copies are refreshed.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        private LoadImagesTask() {
        }

        @Override
        protected void onPreExecute() {
            PhotoToVideoActivity.this.showPrepLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!(PhotoToVideoActivity.this.imagePaths == null || PhotoToVideoActivity.this.imagePaths.size() == 0)) {
                for (int i = 0; i < PhotoToVideoActivity.this.imagePaths.size(); i++) {
                    String path = PhotoToVideoActivity.this.imagePaths.get(i);
                    Log.e("im,mc", path);
                    // Paths already inside the app folder are left as they are, so a second run
                    // after addImages only converts entries that are still outside it.
                    if (!path.contains(FileUtils.getAppDir())) {
                        // Removing and adding at the same index keeps the order; resizeToFile also
                        // receives the index i.
                        PhotoToVideoActivity.this.imagePaths.remove(i);
                        PhotoToVideoActivity.this.imagePaths.add(i, ImageUtils.getInstance().resizeToFile(path, 1024, 1024, i));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // The animation is cleared before it gets the new list and is then restarted, so it
            // shows the converted paths.
            if (!(PhotoToVideoActivity.this.imagePaths == null || PhotoToVideoActivity.this.imagePaths.size() == 0 || PhotoToVideoActivity.this.animFrameLayout == null)) {
                PhotoToVideoActivity.this.animFrameLayout.clear();
                PhotoToVideoActivity.this.animFrameLayout.setImageList(PhotoToVideoActivity.this.imagePaths);
                PhotoToVideoActivity.this.animFrameLayout.play();
            }
            if (PhotoToVideoActivity.this.imageAdapter != null) {
                PhotoToVideoActivity.this.imageAdapter.setImages(PhotoToVideoActivity.this.imagePaths);
            }
            // While blur is on, the blurred copies are rebuilt after every reload, because the
            // image paths have changed.
            if (PhotoToVideoActivity.this.cb_blur != null && PhotoToVideoActivity.this.cb_blur.isChecked()) {
                new BlurTask().execute();
            }
            // The prep overlay is hidden here, but a BlurTask started just above shows its own
            // overlay in onPreExecute.
            PhotoToVideoActivity.this.hideLoading();
        }
    }

    /**
     * Builds one blurred copy per image into blurImagePaths, then gives them to the animation and
     * shows the first one as the background. An OutOfMemoryError ends the run, and a toast is
     * shown instead.
     */
    private class BlurTask extends AsyncTask<Void, Void, Boolean> {
        Bitmap blurredBitmap;
        Bitmap sourceBitmap;

        private BlurTask() {
        }

        @Override
        protected void onPreExecute() {
            PhotoToVideoActivity.this.showBlurLoading();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The list is rebuilt from scratch on each run so its indices follow imagePaths
                // again.
                if (PhotoToVideoActivity.this.blurImagePaths == null) {
                    PhotoToVideoActivity.this.blurImagePaths = new ArrayList<>();
                } else {
                    PhotoToVideoActivity.this.blurImagePaths.clear();
                }
                if (!(PhotoToVideoActivity.this.imagePaths == null || PhotoToVideoActivity.this.imagePaths.size() == 0)) {
                    for (int i = 0; i < PhotoToVideoActivity.this.imagePaths.size(); i++) {
                        // The previous image's bitmap is recycled before the next decode, so only
                        // one source bitmap is held at a time.
                        if (!(this.sourceBitmap == null || this.sourceBitmap.isRecycled())) {
                            this.sourceBitmap.recycle();
                        }
                        this.sourceBitmap = BitmapFactory.decodeFile(PhotoToVideoActivity.this.imagePaths.get(i));
                        // Only images larger than 1500 in both directions are decoded again at a
                        // reduced size; a 2000×1000 image is blurred at full size.
                        if (this.sourceBitmap != null && this.sourceBitmap.getWidth() > 1500 && this.sourceBitmap.getHeight() > 1500) {
                            this.sourceBitmap.recycle();
                            this.sourceBitmap = ImageUtils.getInstance().decodeScaled(PhotoToVideoActivity.this.imagePaths.get(i), 1500, 1500, 0);
                        }
                        if (this.sourceBitmap != null) {
                            // A decoded bitmap may be immutable, so a mutable copy is made before
                            // filtering.
                            if (!this.sourceBitmap.isMutable()) {
                                this.sourceBitmap = this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true);
                            }
                            if (!(this.blurredBitmap == null || this.blurredBitmap.isRecycled())) {
                                this.blurredBitmap.recycle();
                            }
                            // The filter works on its own mutable copy and saveBitmap gets a copy
                            // of the result, so the two bitmaps kept in fields stay available for
                            // recycling on the next pass or in onPostExecute.
                            this.blurredBitmap = CGENativeLibrary.filterImage_MultipleEffects(this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true), "#unpack @blur lerp 0.75", 1.0f);
                            // Each blurred image goes to a new, freshly named file in the app
                            // folder.
                            String path = new File(FileUtils.getAppDir(), FileUtils.newFileName()).getAbsolutePath();
                            PhotoToVideoActivity.this.imageUtils.saveBitmap(this.blurredBitmap.copy(this.blurredBitmap.getConfig(), true), path);
                            PhotoToVideoActivity.this.blurImagePaths.add(path);
                        }
                    }
                }
                return true;
            } catch (OutOfMemoryError e) {
                Log.e("OutOfMemoryError", e.getMessage());
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The overlay is hidden and the last two bitmaps are freed on both success and
            // failure.
            PhotoToVideoActivity.this.hideLoading();
            if (!(this.blurredBitmap == null || this.blurredBitmap.isRecycled())) {
                this.blurredBitmap.recycle();
            }
            if (!(this.sourceBitmap == null || this.sourceBitmap.isRecycled())) {
                this.sourceBitmap.recycle();
            }
            if (result) {
                // The first blurred image becomes the background, center-cropped into
                // iv_background.
                if (!(PhotoToVideoActivity.this.blurImagePaths == null || PhotoToVideoActivity.this.blurImagePaths.size() == 0 || PhotoToVideoActivity.this.animFrameLayout == null)) {
                    PhotoToVideoActivity.this.animFrameLayout.setBlurImageList(PhotoToVideoActivity.this.blurImagePaths);
                    Glide.with(PhotoToVideoActivity.this).load(PhotoToVideoActivity.this.blurImagePaths.get(0)).centerCrop().into(PhotoToVideoActivity.this.iv_background);
                }
                return;
            }
            Toast.makeText(PhotoToVideoActivity.this, "Can't apply blur mode on these pictures", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes one captured frame off the UI thread. onPostExecute raises writtenFrameCount whatever
     * the result, and waitForFrames compares that count with savedFrameCount.
     */
    private class SaveFrameTask extends AsyncTask<BitmapFrame, Void, Boolean> {
        private SaveFrameTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(BitmapFrame... args) {
            // A missing or already recycled bitmap is skipped but still counts as finished.
            if (args == null || args.length == 0 || args[0].getBitmap() == null || args[0].getBitmap().isRecycled()) {
                return false;
            }
            PhotoToVideoActivity.this.saveBitmapToFile(args[0]);
            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            PhotoToVideoActivity.this.writtenFrameCount++;
        }
    }

    /**
     * Deletes the frame JPEGs in imagesDir off the UI thread, after a video is finished or a save
     * fails.
     */
    private class ClearImagesTask extends AsyncTask<Void, Void, Void> {
        private ClearImagesTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FileUtils.clearDirectory(PhotoToVideoActivity.this.imagesDir.getAbsolutePath());
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * The theme grid passes the clicked index, and that theme's animation is applied to
     * recordLayout.
     */
    private void initThemeList() {
        this.themeAdapter = new ThemeAdapter(this, ThemeItem.getThemes(), new ItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                PhotoToVideoActivity.this.recordLayout.setAnimation(ThemeItem.getThemes().get((Integer) o).animation);
            }
        });
        this.rv_theme.setAdapter(this.themeAdapter);
    }

    /**
     * Builds the image list with three actions. Select and edit both work on a new copy in the app
     * folder rather than the listed file. Remove keeps blurImagePaths aligned with imagePaths by
     * index.
     */
    private void initImageList() {
        this.imageAdapter = new ImageAdapter(this, this.imagePaths, new ImageActionListener() {
            @Override
            public void onSelect(Object o) {
                PhotoToVideoActivity.this.selectedImageIndex = (Integer) o;
                // A new file is made for each selection, and its path is kept in editedFile for
                // onActivityResult.
                File selectedFile = new File(PhotoToVideoActivity.this.imagePaths.get(PhotoToVideoActivity.this.selectedImageIndex));
                PhotoToVideoActivity.this.editedFile = new File(FileUtils.getAppDir(), FileUtils.newFileName());
                try {
                    FileUtils.copyFile(selectedFile, PhotoToVideoActivity.this.editedFile, false);
                    if (PhotoToVideoActivity.this.editedFile.exists()) {
                        Intent intent = new Intent(PhotoToVideoActivity.this, MainActivity.class);
                        intent.putExtra("SELECTED_IMAGES", PhotoToVideoActivity.this.editedFile.getAbsolutePath());
                        // With request code 34, onActivityResult puts editedFile back at
                        // selectedImageIndex.
                        PhotoToVideoActivity.this.startActivityForResult(intent, 34);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onEdit(Object o) {
                int indexToEdit = (Integer) o;
                File selectedFile = new File(PhotoToVideoActivity.this.imagePaths.get(indexToEdit));
                File croppedFile = new File(FileUtils.getAppDir(), FileUtils.newFileName());
                try {
                    FileUtils.copyFile(selectedFile, croppedFile, false);
                    if (croppedFile.exists()) {
                        // The copy takes the image's place before cropping starts, so the list and
                        // preview already point at the file the crop will overwrite.
                        PhotoToVideoActivity.this.imagePaths.remove(indexToEdit);
                        PhotoToVideoActivity.this.imagePaths.add(indexToEdit, croppedFile.getAbsolutePath());
                        PhotoToVideoActivity.this.imageAdapter.setImages(PhotoToVideoActivity.this.imagePaths);
                        if (PhotoToVideoActivity.this.animFrameLayout != null) {
                            PhotoToVideoActivity.this.animFrameLayout.setImageList(PhotoToVideoActivity.this.imagePaths);
                        }
                        // Source and destination are the same file, so the crop result replaces
                        // the copy in place; on return, request 32 only triggers a media scan.
                        PhotoToVideoActivity.this.startCrop(PhotoToVideoActivity.this, Uri.fromFile(croppedFile), Uri.fromFile(croppedFile), 32);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onRemove(Object o) {
                int indexToRemove = (Integer) o;
                PhotoToVideoActivity.this.imagePaths.remove(indexToRemove);
                // The blur entry is removed only if the blur list reaches that index, since it can
                // be shorter than imagePaths.
                if (!(PhotoToVideoActivity.this.blurImagePaths == null || indexToRemove >= PhotoToVideoActivity.this.blurImagePaths.size())) {
                    PhotoToVideoActivity.this.blurImagePaths.remove(indexToRemove);
                }
                PhotoToVideoActivity.this.rv_imageList.invalidate();
                PhotoToVideoActivity.this.imageAdapter.setImages(PhotoToVideoActivity.this.imagePaths);
                if (PhotoToVideoActivity.this.animFrameLayout != null) {
                    PhotoToVideoActivity.this.animFrameLayout.setImageList(PhotoToVideoActivity.this.imagePaths);
                }
            }
        });
        this.rv_imageList.setAdapter(this.imageAdapter);
    }

    /**
     * Tints the option's compound drawables and text with the given color and sets its parent's
     * clickable flag; onClick checks that flag before acting on the add, delete and volume
     * options.
     */
    private void styleMusicOption(TextView optionTV, int color, boolean enabled) {
        for (Drawable drawable : optionTV.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN);
            }
        }
        optionTV.setTextColor(getResources().getColor(color));
        ((ViewGroup) optionTV.getParent()).setClickable(enabled);
    }

    /**
     * Adds audio to the encoded video and writes a new timestamped MP4 to outputDir, passing the
     * player's duration to VideoCommands.mergeAudio. With the volume at 1.0 the merged file is
     * finished as it is; otherwise processVideoVolume runs on it. If the merge fails, the video
     * without music is delivered.
     */
    private void mergeAudioAndVideo(final String videoPath, final String audioPath) {
        final String mergedVideoPath = this.outputDir + "/" + "Video_" + FileUtils.getTimestamp() + ".mp4";
        VideoCommands.mergeAudio(videoPath, audioPath, mergedVideoPath, this.mediaPlayer.getDuration(), new a.b_2() {
            @Override
            public void a() {
                try {
                    Log.e("process3", "success");
                    if (PhotoToVideoActivity.this.volume == 1.0f) {
                        PhotoToVideoActivity.this.onVideoReady(mergedVideoPath);
                    } else {
                        // The volume step is posted to the UI thread and starts after a further
                        // 500 ms delay.
                        PhotoToVideoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Log.e("to", "run");
                                            PhotoToVideoActivity.this.processVideoVolume(mergedVideoPath, audioPath);
                                        } catch (Exception e) {
                                            Log.e("ex", "" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            }
                        });
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void a(float p) {
                // The fraction becomes a whole percentage and is mapped into the merge share.
                // Example: with progressBase 70, 0.5 gives 50, and 30 × 50 / 100 = 15, so the
                // circle shows 85.
                int progress = Math.round(p * 100.0f);
                Log.e("progress1", progress + "");
                if (progress > 0 && progress <= 100) {
                    int progressValue = (PhotoToVideoActivity.this.mergeProgress * progress) / 100;
                    // The shown value must rise, stay within the three phases together and stay
                    // below 100, so this callback never shows 100.
                    if ((progressValue + PhotoToVideoActivity.this.progressBase) > PhotoToVideoActivity.this.progressBase && progressValue + PhotoToVideoActivity.this.progressBase <= PhotoToVideoActivity.this.imageProgress + PhotoToVideoActivity.this.encodeProgress + PhotoToVideoActivity.this.mergeProgress && progressValue + PhotoToVideoActivity.this.progressBase < 100) {
                        PhotoToVideoActivity.this.updateProgress(PhotoToVideoActivity.this.progressBase + progressValue);
                    }
                }
            }

            @Override
            public void b() {
                try {
                    Log.e("process3", "fail");
                    // The video without audio is still passed on as the result.
                    PhotoToVideoActivity.this.onVideoReady(videoPath);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Runs VideoCommands.changeVolume on the merged video with 0.0 and the chosen volume and
     * writes another timestamped MP4. It reports progress in the same merge band and finishes with
     * the new file, or with the merged file if this step fails.
     */
    private void processVideoVolume(final String videoPath, final String audioPath) {
        Log.e("process3", "started");
        final String mergedVideoPath = this.outputDir + "/" + "Video_" + FileUtils.getTimestamp() + ".mp4";
        VideoCommands.changeVolume(videoPath, audioPath, mergedVideoPath, 0.0f, this.volume, new a.b_2() {
            @Override
            public void a() {
                Log.e("process4", "success");
                PhotoToVideoActivity.this.onVideoReady(mergedVideoPath);
            }

            @Override
            public void a(float p) {
                int progress = Math.round(p * 100.0f);
                Log.e("progress2", progress + "");
                if (progress > 0 && progress <= 100) {
                    int progressValue = (PhotoToVideoActivity.this.mergeProgress * progress) / 100;
                    if ((progressValue + PhotoToVideoActivity.this.progressBase) > PhotoToVideoActivity.this.progressBase && progressValue + PhotoToVideoActivity.this.progressBase <= PhotoToVideoActivity.this.imageProgress + PhotoToVideoActivity.this.encodeProgress + PhotoToVideoActivity.this.mergeProgress && progressValue + PhotoToVideoActivity.this.progressBase < 100) {
                        PhotoToVideoActivity.this.updateProgress(PhotoToVideoActivity.this.progressBase + progressValue);
                    }
                }
            }

            @Override
            public void b() {
                try {
                    Log.e("process4", "fail");
                    PhotoToVideoActivity.this.onVideoReady(videoPath);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * First audio step: VideoCommands.loopAudio builds a file in the app folder from the video and
     * musicPath, and mergeAudioAndVideo then combines the video with that file. If looping fails,
     * the merge uses musicPath directly.
     */
    private void loopWithMusic(final String inputPath) {
        final String loopedVideoPath = FileNameUtils.buildPath(FileUtils.getAppDir(), "_loop");
        VideoCommands.loopAudio(inputPath, this.musicPath, loopedVideoPath, new a.b_2() {
            @Override
            public void a() {
                try {
                    Log.e("process2", "success");
                    PhotoToVideoActivity.this.mergeAudioAndVideo(inputPath, loopedVideoPath);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void a(float p) {
            }

            @Override
            public void b() {
                try {
                    Log.e("process2", "fail");
                    PhotoToVideoActivity.this.mergeAudioAndVideo(inputPath, PhotoToVideoActivity.this.musicPath);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Wires the color and texture pickers. Each click checks its own checkbox, and that checkbox's
     * listener in onCreate unchecks the other background kinds and clears their selection.
     */
    public void initBackgroundLists() {
        this.rv_bg_color.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        this.colorAdapter = new ColorsListAdapter2(this, ColorsListAdapter2.Shape.RECT, getResources().getIntArray(R.array.color_list), 0, new ItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                int color = (Integer) o;
                // The image is removed so the plain color shows through.
                PhotoToVideoActivity.this.iv_background.setImageBitmap(null);
                PhotoToVideoActivity.this.iv_background.setBackgroundColor(color);
                PhotoToVideoActivity.this.cb_bg_texture.setChecked(false);
                // Checking cb_bg_color also resets textureIndex to -1 and unchecks blur through
                // its listener; the blur listener then finds color checked and keeps this color.
                PhotoToVideoActivity.this.cb_bg_color.setChecked(true);
            }
        });
        this.rv_bg_color.setAdapter(this.colorAdapter);
        this.rv_bg_texture.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.textureAdapter = new TextureAdapter(this, ThemeItem.getTextures(), new ItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                // The click passes the texture's index in ThemeItem.getTextures().
                PhotoToVideoActivity.this.textureIndex = (Integer) o;
                int resID = ThemeItem.getTextures().get(PhotoToVideoActivity.this.textureIndex);
                if (PhotoToVideoActivity.this.textureCache == null) {
                    PhotoToVideoActivity.this.textureCache = new HashMap<>();
                }
                // Color is unchecked before texture is checked; the texture listener then unchecks
                // blur, and the blur listener keeps the texture because cb_bg_texture is already
                // checked.
                PhotoToVideoActivity.this.cb_bg_color.setChecked(false);
                PhotoToVideoActivity.this.cb_bg_texture.setChecked(true);
                if (PhotoToVideoActivity.this.textureIndex != -1) {
                    RequestBuilder<Drawable> requestBuilder;
                    // A texture rendered earlier is loaded from its cached file, which keeps the
                    // size recordLayout had when the texture was first picked.
                    if (PhotoToVideoActivity.this.textureCache.size() != 0 && PhotoToVideoActivity.this.textureCache.containsKey(resID)) {
                        requestBuilder = Glide.with(PhotoToVideoActivity.this).load(PhotoToVideoActivity.this.textureCache.get(resID));
                    } else {
                        Drawable drawable = PhotoToVideoActivity.this.getResources().getDrawable(ThemeItem.getTextures().get(PhotoToVideoActivity.this.textureIndex));
                        // render the texture at the size of the recording area and cache the file path
                        String texturePath = PhotoToVideoActivity.this.imageUtils.saveDrawable(drawable, new Point(PhotoToVideoActivity.this.recordLayout.getWidth(), PhotoToVideoActivity.this.recordLayout.getHeight()));
                        PhotoToVideoActivity.this.textureCache.put(resID, texturePath);
                        requestBuilder = Glide.with(PhotoToVideoActivity.this).load(texturePath);
                    }
                    requestBuilder.into(PhotoToVideoActivity.this.iv_background);
                }
            }
        });
        this.rv_bg_texture.setAdapter(this.textureAdapter);
    }

    /**
     * Draws recordLayout into a bitmap and queues a SaveFrameTask for a copy of it.
     * savedFrameCount is raised before the draw and lowered again if no bitmap came back, so it
     * counts only frames actually handed off. Nothing happens while the layout has no size.
     */
    public void captureFrame() {
        if (this.recordLayout.getHeight() > 0 && this.recordLayout.getWidth() > 0) {
            this.savedFrameCount++;
            Bitmap bitmapFromView = createBitmapFromView(this.recordLayout);
            if (bitmapFromView != null) {
                // frame files are numbered with a zero-padded three-digit index
                BitmapFrame bitmapFrame = new BitmapFrame(bitmapFromView.copy(bitmapFromView.getConfig(), true), this.imagesDir + "/image" + (this.frameIndex > 99 ? "" : this.frameIndex > 9 ? "0" : "00") + this.frameIndex + ".jpg");
                // The task owns the copy and recycles it after writing; the original is freed here
                // at once.
                bitmapFromView.recycle();
                // frameIndex advances only for frames handed off, so the names have no gaps: index
                // 7 gives image007.jpg and 42 gives image042.jpg.
                this.frameIndex++;
                new SaveFrameTask().execute(bitmapFrame);
                return;
            }
            this.savedFrameCount--;
        }
    }

    /**
     * Drops the chosen music and its player, greys out volume, trim and delete and makes them
     * unclickable, and leaves only the add option enabled.
     */
    public void resetMusicOptions() {
        this.musicPath = null;
        releasePlayer();
        styleMusicOption((TextView) this.cv_volume.getChildAt(0), R.color.music_unselected, false);
        styleMusicOption((TextView) this.cv_trim_music.getChildAt(0), R.color.music_unselected, false);
        styleMusicOption((TextView) this.cv_delete_music.getChildAt(0), R.color.music_unselected, false);
        styleMusicOption((TextView) this.cv_add_music.getChildAt(0), R.color.music_selected, true);
    }

    /**
     * Turns the written frames into an MP4 with FFmpeg. Example: clipDuration 4000,
     * secondsPerImage 2 and 5 images give 4000 / 2000 × 5 = 10; 140 frames then give a rate of 14.
     * On success the save state is reset and either music is added or the video is finished. On
     * failure the frames are deleted and the failure screen is shown.
     */
    public void encodeVideo() {
        float duration = (this.clipDuration / (this.secondsPerImage * 1000.0f)) * this.imagePaths.size();
        // frame rate that fits all captured frames into the clip length
        int encodeFrameRate = Math.round(this.savedImagePaths.size() / duration);
        // A rate of 2 or less, such as 20 frames over 10, ends the save as a failure without
        // calling FFmpeg.
        if (encodeFrameRate > 2) {
            // The input pattern uses the same imagesDir and "image" prefix as the frame names in
            // captureFrame.
            final String encodeFrameInput = this.imagesDir + "/" + "image%3d.jpg";
            final String outputVideo = this.outputDir + "/" + "Video_" + FileUtils.getTimestamp() + ".mp4";
            // Without music the encode phase takes 60 points, so progress can reach 100 after the
            // 40-point image phase; with music it takes 30, and the merge phase takes the last 30.
            if (musicPath == null || musicPath.equals("")) {
                encodeProgress = 60;
            } else {
                encodeProgress = 30;
            }
            // The second argument is the duration value multiplied by 1,000,000, so 10 gives
            // 10,000,000.
            FFmpegCmd.exec(VideoCommands.imagesToVideoCommand(encodeFrameInput, outputVideo, encodeFrameRate), (long) ((1000.0f * duration) * 1000.0f), new a.b_2() {
                @Override
                public void a() {
                    try {
                        // The counters and flags are cleared before the next step so that a new
                        // save can begin.
                        PhotoToVideoActivity.this.savedImagePaths.clear();
                        PhotoToVideoActivity.this.savedFrameCount = 0;
                        PhotoToVideoActivity.this.writtenFrameCount = 0;
                        PhotoToVideoActivity.this.savingFinished = false;
                        PhotoToVideoActivity.this.savingStarted = false;
                        if (PhotoToVideoActivity.this.musicPath != null && !PhotoToVideoActivity.this.musicPath.equals("")) {
                            PhotoToVideoActivity.this.loopWithMusic(outputVideo);
                        } else {
                            PhotoToVideoActivity.this.onVideoReady(outputVideo);
                        }
                        Log.e("process1", "success");
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void a(float p) {
                    int progress = Math.round(100.0f * p);
                    if (progress > 0 && progress <= 100) {
                        int progressValue = (PhotoToVideoActivity.this.encodeProgress * progress) / 100;
                        // Encode progress is capped at imageProgress + encodeProgress, the end of
                        // this phase. Example: with base 40 and encodeProgress 30, 0.5 gives 30 ×
                        // 50 / 100 = 15, shown as 55.
                        if ((progressValue + PhotoToVideoActivity.this.progressBase) > PhotoToVideoActivity.this.progressBase && progressValue + PhotoToVideoActivity.this.progressBase <= PhotoToVideoActivity.this.imageProgress + PhotoToVideoActivity.this.encodeProgress && progressValue + PhotoToVideoActivity.this.progressBase < 100) {
                            PhotoToVideoActivity.this.updateProgress(PhotoToVideoActivity.this.progressBase + progressValue);
                        }
                    }
                }

                @Override
                public void b() {
                    Log.e("process1", "fail");
                    // The failure screen changes views, so it is posted to the UI thread, while
                    // the frame folder is cleared here right away.
                    PhotoToVideoActivity.this.runOnUiThread(PhotoToVideoActivity.this::showFailure);
                    FileUtils.clearDirectory(PhotoToVideoActivity.this.imagesDir.getAbsolutePath());
                }
            });
            return;
        }
        showFailure();
    }

    public void hideLoading() {
        try {
            if (this.loading_indicator_view != null) {
                this.loading_indicator_view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows "Process failed!" on the overlay for 1.5 seconds and then hides it. The view calls are
     * inside try, so a missing view does not stop the reset above.
     */
    public void showFailure() {
        // A failed save ends it, so the next save starts from zero as after a finished one.
        this.savedImagePaths.clear();
        this.savedFrameCount = 0;
        this.writtenFrameCount = 0;
        this.savingFinished = false;
        this.savingStarted = false;
        try {
            if (this.title_main != null) {
                this.title_main.setText("Process failed!");
            }
            if (this.title_sub != null) {
                this.title_sub.setText("Please try again");
            }
            // a() is called on the loading view only if no loading screen was shown before; a(0,
            // false) is then called in every case.
            if (!this.loadingShown) {
                this.animatedCircleLoadingView.a();
            }
            this.animatedCircleLoadingView.a(0, false);
            this.loading_indicator_view.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PhotoToVideoActivity.this.loading_indicator_view != null) {
                        PhotoToVideoActivity.this.loading_indicator_view.setVisibility(View.INVISIBLE);
                    }
                }
            }, 1500);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the overlay with the blur titles. Like the other loading screens, it sets loadingShown
     * so that later screens skip the a() call.
     */
    public void showBlurLoading() {
        try {
            if (this.animatedCircleLoadingView != null) {
                if (this.title_main != null) {
                    this.title_main.setText(R.string.blur_mode);
                }
                if (this.title_sub != null) {
                    this.title_sub.setText(R.string.please_wait);
                }
                this.loading_indicator_view.setVisibility(View.VISIBLE);
                if (!this.loadingShown) {
                    this.animatedCircleLoadingView.a();
                }
                this.animatedCircleLoadingView.a(0, false);
            }
        } catch (Exception ignored) {
        }
        this.loadingShown = true;
    }

    /**
     * Overlay shown by LoadImagesTask while images are being converted.
     */
    public void showPrepLoading() {
        try {
            this.loading_indicator_view.setVisibility(View.VISIBLE);
            if (this.animatedCircleLoadingView != null) {
                if (this.title_main != null) {
                    this.title_main.setText(R.string.prep_for_anim);
                }
                if (this.title_sub != null) {
                    this.title_sub.setText(R.string.please_wait);
                }
                if (!this.loadingShown) {
                    this.animatedCircleLoadingView.a();
                }
                this.animatedCircleLoadingView.a(0, false);
            }
        } catch (Exception ignored) {
        }
        this.loadingShown = true;
    }

    /**
     * Overlay shown when saving starts; with more than 10 images the subtitle switches to the note
     * about a longer wait.
     */
    public void showSavingLoading() {
        try {
            if (this.animatedCircleLoadingView != null) {
                if (this.title_main != null) {
                    this.title_main.setText(R.string.saving_video);
                }
                if (this.title_sub != null) {
                    if (this.imagePaths.size() > 10) {
                        this.title_sub.setText(R.string.note_more_images);
                    } else {
                        this.title_sub.setText(R.string.please_wait);
                    }
                }
                this.loading_indicator_view.setVisibility(View.VISIBLE);
                if (!this.loadingShown) {
                    this.animatedCircleLoadingView.a();
                }
                this.animatedCircleLoadingView.a(0, false);
            }
        } catch (Exception ignored) {
        }
        this.loadingShown = true;
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. Any exception, such as a
     * zero width or height rejected by Bitmap.createBitmap, gives null, and captureFrame then
     * takes back its count.
     */
    public Bitmap createBitmapFromView(View v) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Writes the frame as a JPEG at quality 100 to its path, recycles the bitmap and records the
     * path in savedImagePaths. On an exception the bitmap is still recycled, nothing is recorded
     * and null is returned, which waitForFrames later sees as a count mismatch.
     */
    public String saveBitmapToFile(BitmapFrame bitmapFrame) {
        if (!(bitmapFrame == null || bitmapFrame.getBitmap() == null || bitmapFrame.getBitmap().isRecycled())) {
            File file = new File(bitmapFrame.getPath());
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmapFrame.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                bitmapFrame.getBitmap().recycle();
                this.savedImagePaths.add(file.toString());
                return file.toString();
            } catch (Exception e) {
                if (!(bitmapFrame.getBitmap() == null || bitmapFrame.getBitmap().isRecycled())) {
                    bitmapFrame.getBitmap().recycle();
                }
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Starts the UCrop screen for the given file, saving as PNG with the result limited to
     * 1024×1024 and a toolbar titled with R.string.crop; the result arrives in onActivityResult
     * under requestCode.
     */
    public void startCrop(Activity thisActivity, Uri source, Uri destination, int requestCode) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.a(ContextCompat.getColor(thisActivity, R.color.colorPrimary));
        options.d(ContextCompat.getColor(thisActivity, R.color.textPrimary));
        options.c(ContextCompat.getColor(thisActivity, R.color.transparent));
        options.e(R.drawable.ic_effect_back);
        options.f(R.drawable.ic_done);
        options.g(getResources().getColor(R.color.image_bg));
        options.b(ContextCompat.getColor(thisActivity, R.color.colorAccent));
        options.setToolbarTitle(getString(R.string.crop));
        UCrop.of(source, destination).withMaxResultSize(1024, 1024).withOptions(options).start(thisActivity, requestCode);
    }

    /**
     * Sets aspectRatio for the chosen format, resizes recordLayout to the size ImageUtils.fitSize
     * returns for that ratio and the parent's current size, then restarts the animation. A format
     * not listed in the switch keeps the previous ratio.
     */
    public void applyAspectRatio(ThemeItem.AspectRatio item) {
        switch (item) {
            case SQUARE:
                this.aspectRatio = 1.0f;
                break;
            case RATIO_16by9:
                this.aspectRatio = 1.77777778f;
                break;
            case RATIO_9by16:
                this.aspectRatio = 0.56333f;
                break;
            case RATIO_3by4:
                this.aspectRatio = 0.75f;
                break;
            case RATIO_4by3:
                this.aspectRatio = 1.33330002f;
                break;
        }
        Point outSize = ImageUtils.fitSize(this.aspectRatio, new Point(((ViewGroup) this.recordLayout.getParent()).getWidth(), ((ViewGroup) this.recordLayout.getParent()).getHeight()));
        this.recordLayout.getLayoutParams().width = outSize.x;
        this.recordLayout.getLayoutParams().height = outSize.y;
        this.recordLayout.requestLayout();
        if (this.animFrameLayout != null) {
            this.animFrameLayout.play();
        }
    }

    /**
     * Binds the views, sizes the preview, loads the images, asks for storage access and wires the
     * animation, tab, list and background listeners. imageUtils is assigned only in the first
     * layout callback, so code that uses it has to run after the first layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_to_video);
        ButterKnife.bind(this);
        this.settings = SettingsHelper.getInstance(this);
        this.adView.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.deviceId)).build());
        updateAdVisibility();
        // Three one-shot layout listeners run in order: mainCover is made square from its measured
        // width, main is fixed at 720×720, and after that layout main is scaled by coverWidth /
        // 720. Example: a 1080-pixel cover gives a scale of 1.5.
        this.mainCover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each listener removes itself first so that it runs only once.
                PhotoToVideoActivity.this.mainCover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PhotoToVideoActivity.this.coverWidth = PhotoToVideoActivity.this.mainCover.getWidth();
                PhotoToVideoActivity.this.coverHeight = PhotoToVideoActivity.this.mainCover.getHeight();
                PhotoToVideoActivity.this.mainCover.getLayoutParams().height = PhotoToVideoActivity.this.coverWidth;
                PhotoToVideoActivity.this.mainCover.getLayoutParams().width = PhotoToVideoActivity.this.coverWidth;
                PhotoToVideoActivity.this.mainCover.invalidate();
                PhotoToVideoActivity.this.mainCover.requestLayout();
                PhotoToVideoActivity.this.imageUtils = ImageUtils.getInstance();
                PhotoToVideoActivity.this.main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        PhotoToVideoActivity.this.main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        PhotoToVideoActivity.this.main.getLayoutParams().width = 720;
                        PhotoToVideoActivity.this.main.getLayoutParams().height = 720;
                        PhotoToVideoActivity.this.main.invalidate();
                        PhotoToVideoActivity.this.main.requestLayout();
                        PhotoToVideoActivity.this.main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                PhotoToVideoActivity.this.main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                PhotoToVideoActivity.this.main.setScaleX(PhotoToVideoActivity.this.coverWidth / 720.0f);
                                PhotoToVideoActivity.this.main.setScaleY(PhotoToVideoActivity.this.coverWidth / 720.0f);
                                PhotoToVideoActivity.this.main.invalidate();
                            }
                        });
                    }
                });
            }
        });
        this.handler = new Handler();
        // The picked paths arrive in a bundle under "bundle", with the key SELECTED_IMAGES.
        this.imagePaths = getIntent().getBundleExtra("bundle").getStringArrayList("SELECTED_IMAGES");
        new LoadImagesTask().execute();
        // The raw list is shown at once; LoadImagesTask replaces it with the converted list when
        // it finishes.
        this.animFrameLayout.setImageList(this.imagePaths);
        PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                // The frame and output folders are set up only after access is granted, and old
                // frames are deleted before any save.
                PhotoToVideoActivity.this.imagesDir = new File(FileUtils.getAppDir(), "/images");
                if (!PhotoToVideoActivity.this.imagesDir.exists()) {
                    PhotoToVideoActivity.this.imagesDir.mkdir();
                }
                PhotoToVideoActivity.this.outputDir = new File(Environment.getExternalStorageDirectory(), "/" + PhotoToVideoActivity.this.getResources().getString(R.string.app_name));
                PhotoToVideoActivity.this.outputDir.mkdir();
                FileUtils.clearDirectory(PhotoToVideoActivity.this.imagesDir.getAbsolutePath());
                // Playback waits for recordLayout's next layout so that it starts at a measured
                // size.
                PhotoToVideoActivity.this.recordLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        PhotoToVideoActivity.this.recordLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        PhotoToVideoActivity.this.animFrameLayout.play();
                    }
                });
            }

            @Override
            public void onDenied(String permission) {
            }
        });
        // The animation reports the start and end of a save, the start and end of each set, and
        // each image change; these callbacks drive the capture loop and the image phase of the
        // progress.
        this.animFrameLayout.setAnimRecordListener(new AnimRecordListener() {
            @Override
            public void onSaveStart() {
                Log.e("animationSaveStarted", "called");
                // onSaveStart acts once per save and only after onClick(save) has captured a first
                // frame; with no frames captured, it resets both flags instead.
                if (PhotoToVideoActivity.this.savingStarted || PhotoToVideoActivity.this.savedFrameCount == 0) {
                    if (PhotoToVideoActivity.this.savedFrameCount == 0) {
                        PhotoToVideoActivity.this.savingStarted = false;
                        PhotoToVideoActivity.this.savingFinished = false;
                        return;
                    }
                    return;
                }
                PhotoToVideoActivity.this.savingStarted = true;
                PhotoToVideoActivity.this.updateProgress(0);
                Log.e("animationSaveStarted", "reaching to save");
                // Clearing skipTimer lets captureRunnable keep capturing. A delay of 0 posts the
                // first tick at once.
                PhotoToVideoActivity.this.skipTimer = false;
                PhotoToVideoActivity.this.postLoop(0);
            }

            @Override
            public void onSaveEnd(int duration) {
                Log.e("animationSaveEnd", "called");
                // onSaveEnd likewise acts once per save and needs captured frames.
                if (PhotoToVideoActivity.this.savingFinished || PhotoToVideoActivity.this.savedFrameCount == 0) {
                    if (PhotoToVideoActivity.this.savedFrameCount == 0) {
                        PhotoToVideoActivity.this.savingStarted = false;
                        PhotoToVideoActivity.this.savingFinished = false;
                        return;
                    }
                    return;
                }
                PhotoToVideoActivity.this.savingFinished = true;
                PhotoToVideoActivity.this.clipDuration = duration;
                // The loop is stopped here, and waitForFrames first checks 1000 ms later, giving
                // queued SaveFrameTasks time to finish.
                PhotoToVideoActivity.this.skipTimer = true;
                PhotoToVideoActivity.this.snowview.stopFalling();
                PhotoToVideoActivity.this.waitForFrames(1000);
            }

            @Override
            public void onSetStart() {
                // Each set takes the layout's current duration and lets the capture loop run.
                PhotoToVideoActivity.this.clipDuration = PhotoToVideoActivity.this.animFrameLayout.getCurrentDuration();
                Log.e("animationSetStarted", "called");
                PhotoToVideoActivity.this.skipTimer = false;
            }

            @Override
            public void onSetEnd() {
                Log.e("animationSetEnd", "called");
            }

            @Override
            public void onImageChange() {
                Log.e("animationImageChange", "called");
                // progressPerImage is the share of the 40-point image phase per image. Example:
                // 5 images give 8 per change, reaching 40 after the fifth.
                int nextProgress = PhotoToVideoActivity.this.progressBase + PhotoToVideoActivity.this.progressPerImage;
                // Progress only moves forward and never beyond the image phase.
                if (nextProgress > PhotoToVideoActivity.this.progressBase && nextProgress <= PhotoToVideoActivity.this.imageProgress) {
                    PhotoToVideoActivity.this.updateProgress(nextProgress);
                }
            }
        });
        // Category tabs switch the visible panel and recolor their icons.
        this.tlcatLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                PhotoToVideoActivity.this.onCategoryTabSelected(tab);
                PhotoToVideoActivity.this.setTabSelectedState(true, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                PhotoToVideoActivity.this.setTabSelectedState(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                PhotoToVideoActivity.this.onCategoryTabSelected(tab);
            }
        });
        addCategoryTabs();
        // The edit tab row is shared by the edit and music panels and is rebuilt when either one
        // opens.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                PhotoToVideoActivity.this.onEditTabSelected(tab);
                PhotoToVideoActivity.this.setEditTabState(true, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                PhotoToVideoActivity.this.setEditTabState(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                PhotoToVideoActivity.this.onEditTabSelected(tab);
            }
        });
        this.rv_theme.setLayoutManager(new GridLayoutManager(this, 2));
        initThemeList();
        initAudioList();
        this.rv_imageList.setLayoutManager(new LinearLayoutManager(this));
        initImageList();
        this.rv_crop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        initCropList();
        this.sbVolume.setOnSeekBarChangeListener(this.volumeListener);
        this.sbVolume.setThumbColor(ContextCompat.getColor(this, R.color.colorAccent));
        // The slider starts at 100, matching a volume of 1.0.
        this.sbVolume.setProgress(100.0f);
        resetMusicOptions();
        initBackgroundLists();
        // The three background checkboxes exclude each other: checking one unchecks the others and
        // clears their adapter selections, and unchecking does nothing except for blur.
        this.cb_bg_color.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PhotoToVideoActivity.this.textureIndex = -1;
                    PhotoToVideoActivity.this.cb_bg_texture.setChecked(false);
                    PhotoToVideoActivity.this.cb_blur.setChecked(false);
                    PhotoToVideoActivity.this.textureAdapter.setSelectedPosition(-1);
                }
            }
        });
        this.cb_bg_texture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PhotoToVideoActivity.this.cb_bg_color.setChecked(false);
                    PhotoToVideoActivity.this.cb_blur.setChecked(false);
                    PhotoToVideoActivity.this.colorAdapter.setSelectedPosition(-1);
                }
            }
        });
        this.cb_blur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PhotoToVideoActivity.this.textureIndex = -1;
                    PhotoToVideoActivity.this.cb_bg_color.setChecked(false);
                    PhotoToVideoActivity.this.colorAdapter.setSelectedPosition(-1);
                    PhotoToVideoActivity.this.textureAdapter.setSelectedPosition(-1);
                    PhotoToVideoActivity.this.cb_bg_texture.setChecked(false);
                    // Blurred copies made earlier are used at once; BlurTask rebuilds them only
                    // when their count differs from the image count.
                    PhotoToVideoActivity.this.animFrameLayout.setBlurImageList(PhotoToVideoActivity.this.blurImagePaths);
                    if (PhotoToVideoActivity.this.blurImagePaths != null && PhotoToVideoActivity.this.imagePaths != null && PhotoToVideoActivity.this.imagePaths.size() != PhotoToVideoActivity.this.blurImagePaths.size()) {
                        new BlurTask().execute();
                    }
                    return;
                }
                PhotoToVideoActivity.this.animFrameLayout.setBlurImageList(new ArrayList<>());
                // A texture or color that turned blur off keeps its own background.
                if (PhotoToVideoActivity.this.cb_bg_texture.isChecked() || PhotoToVideoActivity.this.cb_bg_color.isChecked()) {
                    return;
                }
                // Turning blur off by itself falls back to the first color with a black background.
                PhotoToVideoActivity.this.cb_bg_color.setChecked(true);
                PhotoToVideoActivity.this.colorAdapter.setSelectedPosition(0);
                PhotoToVideoActivity.this.iv_background.setImageBitmap(null);
                PhotoToVideoActivity.this.iv_background.setBackgroundColor(PhotoToVideoActivity.this.getResources().getColor(R.color.black));
            }
        });
    }

    /**
     * Ends a save: resets progress and save flags, restores the default animation duration,
     * deletes the frames, restarts the preview and snow, and opens the share screen with the
     * finished file. The view work is posted to the UI thread.
     */
    public void onVideoReady(String videoPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PhotoToVideoActivity.this.progressBase = 0;
                PhotoToVideoActivity.this.clipDuration = 0;
                PhotoToVideoActivity.this.savingFinished = false;
                PhotoToVideoActivity.this.savingStarted = false;
                PhotoToVideoActivity.this.animFrameLayout.setCurrentDuration(PhotoToVideoActivity.this.animFrameLayout.getDEFAULT_DURATION());
                try {
                    new ClearImagesTask().execute();
                    PhotoToVideoActivity.this.animFrameLayout.play();
                    // The snow speed goes back to 2 once after a save; snowStarted blocks repeats
                    // until the next save clears it.
                    if (!PhotoToVideoActivity.this.snowStarted) {
                        PhotoToVideoActivity.this.snowStarted = true;
                        PhotoToVideoActivity.this.snowview.setSpeed(2.0f);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                PhotoToVideoActivity.this.openShare(videoPath);
            }
        });
        hideLoading();
    }

    /**
     * Polls on uiHandler, first after delay ms and then every 20 ms, until every frame write has
     * finished.
     */
    public void waitForFrames(int delay) {
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Encoding waits until every handed-off frame has finished its task
                // (writtenFrameCount), written or not. Until then it polls every 20 ms.
                if (PhotoToVideoActivity.this.savedFrameCount != PhotoToVideoActivity.this.writtenFrameCount) {
                    PhotoToVideoActivity.this.waitForFrames(20);
                } else if (PhotoToVideoActivity.this.savedFrameCount != PhotoToVideoActivity.this.savedImagePaths.size()) {
                    // A frame that was not written would end the video at its number, so the save
                    // fails and its frames are removed.
                    PhotoToVideoActivity.this.showFailure();
                    new ClearImagesTask().execute();
                } else {
                    PhotoToVideoActivity.this.encodeVideo();
                }
            }
        }, delay);
    }

    /**
     * Starts SubActivity with ShareFragment's class name as the action and ShareFragment's
     * arguments for the video path.
     */
    public void openShare(String videoPath) {
        hideLoading();
        this.shareLaunched = true;
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(ShareFragment.class.getName());
        Bundle args = ShareFragment.createArgs(videoPath, true);
        if (args != null) {
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    /**
     * Schedules the next capture tick on the handler created in onCreate.
     */
    public void postLoop(int delay) {
        this.handler.postDelayed(this.captureRunnable, delay);
    }

    /**
     * Stores the value as progressBase, which the next phase adds to, and passes it to the loading
     * view; nothing is stored if that view is missing.
     */
    public void updateProgress(int progress) {
        try {
            if (this.animatedCircleLoadingView != null) {
                this.progressBase = progress;
                this.animatedCircleLoadingView.a(progress, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each result first resets the four edit tabs, highlighting the first, and then handles its
     * request code. The image list adapter is refreshed at the end whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.tabLayout.getTabAt(0) != null) {
            setEditTabState(true, this.tabLayout.getTabAt(0));
        }
        if (this.tabLayout.getTabAt(1) != null) {
            setEditTabState(false, this.tabLayout.getTabAt(1));
        }
        if (this.tabLayout.getTabAt(2) != null) {
            setEditTabState(false, this.tabLayout.getTabAt(2));
        }
        if (this.tabLayout.getTabAt(3) != null) {
            setEditTabState(false, this.tabLayout.getTabAt(3));
        }
        // Request codes: 34 MainActivity, 32 crop, 35 SwapAndEditActivity, 23 image picker, 1 audio
        // picker.
        if (requestCode == 34 && resultCode == RESULT_OK) {
            if (!(this.editedFile == null || this.selectedImageIndex == -1)) {
                this.imagePaths.remove(this.selectedImageIndex);
                this.imagePaths.add(this.selectedImageIndex, this.editedFile.getAbsolutePath());
                this.imageAdapter.setImages(this.imagePaths);
                if (this.animFrameLayout != null) {
                    this.animFrameLayout.clear();
                    this.animFrameLayout.setImageList(this.imagePaths);
                    this.animFrameLayout.play();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 32) {
            // The crop has already overwritten the copy in imagePaths, so only a media scan of the
            // output is needed.
            scanMediaFile(UCrop.getOutput(data).getPath());
        } else if (requestCode == 35 && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            this.imagePaths.clear();
            // The list returned by the edit screen replaces imagePaths, and the preview, snow and
            // blur are restarted for it.
            this.imagePaths = bundle.getStringArrayList("SELECTED_IMAGES");
            if (this.animFrameLayout != null) {
                this.animFrameLayout.clear();
                this.animFrameLayout.setImageList(this.imagePaths);
                this.animFrameLayout.play();
            }
            this.snowview.startFalling();
            this.snowview.resetFlakes();
            if (this.cb_blur.isChecked()) {
                new BlurTask().execute();
            }
        } else if (requestCode == 23 && resultCode == RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            ArrayList<String> imagePathsNew = new ArrayList<>();
            for (Uri uri : uris) {
                // Each picked Uri is copied to a .jpg file before being added; addImages then runs
                // LoadImagesTask over the list.
                imagePathsNew.add(this.imageUtils.copyToFile(this, uri, ".jpg"));
            }
            if (imagePathsNew.size() > 0) {
                addImages(imagePathsNew);
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // The path of the picked audio's Uri becomes the music path.
            setMusicPath(data.getData().getPath());
        }
        this.imageAdapter.setImages(this.imagePaths);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading overlay is visible, so a running save cannot be left
        // with the back button.
        if (this.loading_indicator_view != null && this.loading_indicator_view.getVisibility() != View.VISIBLE) {
            if (this.animFrameLayout != null) {
                this.animFrameLayout.stop();
            }
            if (this.snowview != null) {
                this.snowview.stopFalling();
                if (this.snowview.updateThread != null) {
                    this.snowview.updateThread = null;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music and snow resume only when no loading overlay is showing; the snow view is set up
        // again if its update thread was dropped.
        if (this.loading_indicator_view.getVisibility() != View.VISIBLE) {
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
            }
            if (this.snowview != null && this.snowview.updateThread == null) {
                this.snowview.init();
                if (!this.snowview.stopped) {
                    this.snowview.resetFlakes();
                    this.snowview.startFalling();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (this.loading_indicator_view.getVisibility() != View.VISIBLE && this.snowview != null) {
            this.snowview.stopFalling();
            if (this.snowview.updateThread != null) {
                this.snowview.updateThread = null;
            }
        }
        // The player is released whether or not the overlay is showing.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionManager, which delivers the callback registered in
        // onCreate.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Either the mobile network or Wi-Fi being connected counts as available.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED) {
            return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
        }
        return true;
    }

    @OnClick({R.id.back, R.id.cv_add_music, R.id.cv_delete_music, R.id.cv_volume, R.id.ib_hide, R.id.save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                return;
            case R.id.cv_add_music:
                // Each music option acts only when the clickable flag set by styleMusicOption
                // allows it.
                if (this.cv_add_music.isClickable()) {
                    this.llMusicOptions.setVisibility(View.INVISIBLE);
                    this.rlSubTool.setVisibility(View.VISIBLE);
                    this.rv_audio.setVisibility(View.VISIBLE);
                    this.sbVolume.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case R.id.cv_delete_music:
                if (this.cv_delete_music.isClickable()) {
                    resetMusicOptions();
                    this.audioAdapter.setSelectedPosition(-1);
                    return;
                }
                return;
            case R.id.cv_volume:
                if (this.cv_volume.isClickable()) {
                    this.llMusicOptions.setVisibility(View.INVISIBLE);
                    this.rlSubTool.setVisibility(View.VISIBLE);
                    this.rv_audio.setVisibility(View.INVISIBLE);
                    this.sbVolume.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case R.id.ib_hide:
                this.llMusicOptions.setVisibility(View.VISIBLE);
                this.rlSubTool.setVisibility(View.INVISIBLE);
                return;
            case R.id.save:
                // A save starts again from frame 0 with 2 seconds per image.
                this.frameIndex = 0;
                this.savedFrameCount = 0;
                this.writtenFrameCount = 0;
                this.secondsPerImage = 2.0f;
                this.progressPerImage = this.imageProgress / this.imagePaths.size();
                pausePlayer();
                // The animation runs at twice its default duration during the save, matching
                // secondsPerImage.
                this.animFrameLayout.setCurrentDuration(((int) this.secondsPerImage) * this.animFrameLayout.getDEFAULT_DURATION());
                if (!this.snowview.stopped) {
                    this.snowStarted = false;
                    // If the snow is running, it slows to 0.5 while recording.
                    this.snowview.setSpeed(1.0f / this.secondsPerImage);
                    this.snowview.resetFlakes();
                    this.snowview.startFalling();
                }
                showSavingLoading();
                // A first frame is captured before recording starts, so savedFrameCount is above 0
                // when onSaveStart checks it.
                captureFrame();
                this.animFrameLayout.startRecording();
                return;
            default:
                return;
        }
    }

    public void updateAdVisibility() {
        // The ad is shown only while a mobile or Wi-Fi connection is up.
        this.adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Position 0 opens the audio picker. Any other position copies the bundled track resource to a
     * file in the app folder named after its position, then plays it.
     */
    public void initAudioList() {
        this.rv_audio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.audioAdapter = new AudioListAdapter(this, this.musicTracks, DisplayUtils.getInstance().dpToPx(this, 120.0f));
        this.rv_audio.setAdapter(this.audioAdapter);
        this.rv_audio.addOnItemTouchListener(new RecyclerItemClickListener(this, this.rv_audio, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                if (position != -1) {
                    PhotoToVideoActivity.this.audioAdapter.setSelectedPosition(position);
                    if (position == 0) {
                        PhotoToVideoActivity.this.pickAudio();
                    } else {
                        PhotoToVideoActivity.this.setMusicPath(FileNameUtils.copyRawToFile(PhotoToVideoActivity.this, PhotoToVideoActivity.this.musicTracks.get(position).source, FileUtils.getAppDir(), position + ""));
                    }
                }
            }
        }));
    }

    public void pickAudio() {
        // The picker's result comes back under request code 1, which sets the music path.
        startActivityForResult(new Intent(this, RingdroidSelectActivity.class), 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Sends a media scanner broadcast for the file; a null path or any exception is ignored.
     */
    public void scanMediaFile(String path) {
        if (path != null) {
            try {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(mediaScanIntent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stops and releases the current player and puts a new MediaPlayer in its place, so once set,
     * mediaPlayer stays non-null; a null player is left null.
     */
    public void releasePlayer() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.musicPosition = 0;
            this.mediaPlayer = null;
            this.mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Saves the position before pausing; does nothing if no music is playing.
     */
    public void pausePlayer() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.musicPosition = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.pause();
        }
    }

    /**
     * Resets every sibling of the given view to the normal colors, then highlights the given view;
     * each sibling is cast to ViewGroup.
     */
    public void showCategorySelected(View mainImage) {
        ViewGroup tlBorders = (ViewGroup) mainImage.getParent();
        for (int i = 0; i < tlBorders.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) tlBorders.getChildAt(i);
            viewGroup.setBackgroundColor(getResources().getColor(R.color.catNormalBg));
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                if (viewGroup.getChildAt(j) instanceof ImageView) {
                    ((ImageView) viewGroup.getChildAt(j)).setColorFilter(getResources().getColor(R.color.catNormal));
                } else if (viewGroup.getChildAt(j) instanceof View) {
                    viewGroup.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.catNormalBg));
                }
            }
        }
        if (mainImage instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) mainImage;
            vg.setBackgroundColor(getResources().getColor(R.color.catSelectedBg));
            for (int k = 0; k < vg.getChildCount(); k++) {
                if (vg.getChildAt(k) instanceof ImageView) {
                    ((ImageView) vg.getChildAt(k)).setColorFilter(getResources().getColor(R.color.catSelected));
                } else if (vg.getChildAt(k) instanceof View) {
                    vg.getChildAt(k).setBackgroundColor(getResources().getColor(R.color.catSelected));
                }
            }
        }
    }

    /**
     * Prepares a looping player for the path and starts it if autoplay is set. releasePlayer runs
     * right after the null check, so setDataSource always gets a new player. IO errors are printed
     * and state errors are ignored.
     */
    public void playMusic(String path, boolean autoplay) {
        try {
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            releasePlayer();
            this.mediaPlayer.setDataSource(this, Uri.parse(path));
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.prepare();
            this.mediaPlayer.setLooping(true);
            if (autoplay) {
                this.mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
        }
    }

    /**
     * Ignores null. Otherwise it stores the path, resets the slider to 100, enables volume, trim
     * and delete, writes the path into track 0 so the list shows it, and starts playback.
     */
    public void setMusicPath(String path) {
        if (path != null) {
            this.musicPath = path;
            this.sbVolume.setProgress(100.0f);
            styleMusicOption((TextView) this.cv_delete_music.getChildAt(0), R.color.music_selected, true);
            styleMusicOption((TextView) this.cv_volume.getChildAt(0), R.color.music_selected, true);
            styleMusicOption((TextView) this.cv_trim_music.getChildAt(0), R.color.music_selected, true);
            MusicTrack.getTracks().get(0).path = path;
            this.audioAdapter.setTracks(MusicTrack.getTracks());
            playMusic(this.musicPath, true);
        }
    }

    /**
     * An aspect-ratio click sets recordLayout's format and resizes it through applyAspectRatio;
     * other item types are ignored.
     */
    public void initCropList() {
        this.cropAdapter = new CropRatioAdapter(this, ThemeItem.getAspectRatios(), DisplayUtils.getInstance().dpToPx(this, 120.0f), new ItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                if (o instanceof ThemeItem.AspectRatio) {
                    ThemeItem.AspectRatio item = (ThemeItem.AspectRatio) o;
                    PhotoToVideoActivity.this.recordLayout.setLayoutFormat(item);
                    PhotoToVideoActivity.this.applyAspectRatio(item);
                }
            }
        });
        this.rv_crop.setAdapter(this.cropAdapter);
    }

    /**
     * Matches the tab's tag against the first four category names in order and shows the theme,
     * edit, music or settings panel. Each size check keeps a shorter category list from causing an
     * index error.
     */
    void onCategoryTabSelected(TabLayout.Tab tab) {
        if (tab != null && tab.getTag() != null) {
            String tabName = tab.getTag().toString();
            // The bottom toolbar is hidden for every category, and showEditTabs shows it again.
            this.bottomToolbar.setVisibility(View.GONE);
            hideCategories();
            if (ThemeItem.getCategories().size() > 0 && tabName.equals(ThemeItem.getCategories().get(0).name)) {
                this.catTheme.setVisibility(View.VISIBLE);
            } else if (ThemeItem.getCategories().size() > 1 && tabName.equals(ThemeItem.getCategories().get(1).name)) {
                showEditTabs();
            } else if (ThemeItem.getCategories().size() > 2 && tabName.equals(ThemeItem.getCategories().get(2).name)) {
                showMusicTabs();
            } else if (ThemeItem.getCategories().size() > 3 && tabName.equals(ThemeItem.getCategories().get(3).name)) {
                this.catSettings.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Matches the tag against edit tab names 0 to 3: 0 shows the image list, 1 pauses the preview
     * and opens SwapAndEditActivity with request 35, 2 opens the image picker with request 23, and
     * 3 shows the background panel.
     */
    void onEditTabSelected(TabLayout.Tab tab) {
        if (tab != null && tab.getTag() != null) {
            String tabName = tab.getTag().toString();
            hideCategories();
            if (ThemeItem.getEditTabs().size() <= 0 || !tabName.equals(ThemeItem.getEditTabs().get(0).name)) {
                if (ThemeItem.getEditTabs().size() > 1 && tabName.equals(ThemeItem.getEditTabs().get(1).name)) {
                    this.catEdit.setVisibility(View.VISIBLE);
                    if (this.animFrameLayout != null) {
                        this.animFrameLayout.stop();
                    }
                    // Snow is stopped as well; the handler for result 35 starts it again.
                    this.snowview.stopFalling();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("SELECTED_IMAGES", this.imagePaths);
                    Intent intent = new Intent(this, SwapAndEditActivity.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("isResultingActivity", true);
                    startActivityForResult(intent, 35);
                } else if (ThemeItem.getEditTabs().size() <= 2 || !tabName.equals(ThemeItem.getEditTabs().get(2).name)) {
                    if (ThemeItem.getEditTabs().size() > 3 && tabName.equals(ThemeItem.getEditTabs().get(3).name)) {
                        this.catEdit.setVisibility(View.VISIBLE);
                        this.subcatBg.setVisibility(View.VISIBLE);
                        this.rv_imageList.setVisibility(View.INVISIBLE);
                    }
                } else {
                    this.catEdit.setVisibility(View.VISIBLE);
                    DisplayUtils.getInstance().pickImages(this, 200, 23);
                }
            } else {
                this.catEdit.setVisibility(View.VISIBLE);
                this.subcatBg.setVisibility(View.INVISIBLE);
                this.rv_imageList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends the new paths and runs LoadImagesTask again, which converts only paths outside the
     * app folder and refreshes the preview. The task runs even when the list is empty.
     */
    public void addImages(ArrayList<String> images) {
        if (!(images == null || images.size() == 0)) {
            for (int i = 0; i < images.size(); i++) {
                if (this.imagePaths != null) {
                    this.imagePaths.add(images.get(i));
                }
            }
        }
        new LoadImagesTask().execute();
    }

    /**
     * The tag holds the category name that onCategoryTabSelected matches on; a tab whose custom
     * view is missing is not added.
     */
    void addCategoryTab(String tabName, int drawableId) {
        TabLayout.Tab tab = this.tlcatLayout.newTab();
        tab.setCustomView(R.layout.view_cat_tab_item);
        View customView = tab.getCustomView();
        if (customView != null) {
            ImageView image = customView.findViewById(R.id.cv_image);
            image.setColorFilter(getResources().getColor(R.color.catNormal), PorterDuff.Mode.SRC_IN);
            image.setImageResource(drawableId);
            tab.setTag(tabName);
            this.tlcatLayout.addTab(tab);
        }
    }

    void addCategoryTabs() {
        this.tlcatLayout.removeAllTabs();
        for (int i = 0; i < ThemeItem.getCategories().size(); i++) {
            addCategoryTab(ThemeItem.getCategories().get(i).name, ThemeItem.getCategories().get(i).icon);
        }
    }

    /**
     * Uses the ivTab and tvTab views of the edit tab layout.
     */
    void setTabIconColor(TabLayout.Tab tab, int color) {
        ImageView image = tab.getCustomView().findViewById(R.id.ivTab);
        TextView text = tab.getCustomView().findViewById(R.id.tvTab);
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        text.setTextColor(color);
    }

    /**
     * Uses the cv_image view of the category tab layout.
     */
    void setTabSelectedState(boolean selected, TabLayout.Tab tab) {
        int color;
        ImageView iv = tab.getCustomView().findViewById(R.id.cv_image);
        if (selected) {
            color = getResources().getColor(R.color.catSelected);
        } else {
            color = getResources().getColor(R.color.catNormal);
        }
        iv.setColorFilter(color);
    }

    /**
     * Selected edit tabs use the accent color, and the others use the selected color.
     */
    void setEditTabState(boolean selected, TabLayout.Tab tab) {
        setTabIconColor(tab, ContextCompat.getColor(this, selected ? R.color.colorAccent : R.color.selected));
    }

    void showEditTabs() {
        this.bottomToolbar.setVisibility(View.VISIBLE);
        // The shared tab row is emptied and refilled with the edit tabs.
        this.tabLayout.removeAllTabs();
        for (int i = 0; i < ThemeItem.getEditTabs().size(); i++) {
            addEditTab(ThemeItem.getEditTabs().get(i).label, ThemeItem.getEditTabs().get(i).name, ThemeItem.getEditTabs().get(i).icon);
        }
        this.catEdit.setVisibility(View.VISIBLE);
    }

    void showMusicTabs() {
        this.tabLayout.removeAllTabs();
        for (int i = 0; i < ThemeItem.getMusicTabs().size(); i++) {
            addEditTab(ThemeItem.getMusicTabs().get(i).label, ThemeItem.getMusicTabs().get(i).name, ThemeItem.getMusicTabs().get(i).icon);
        }
        this.catMusic.setVisibility(View.VISIBLE);
    }

    /**
     * New edit tabs start in the unselected color, with the tag onEditTabSelected matches on.
     */
    void addEditTab(String label, String tabName, int drawableId) {
        TabLayout.Tab tab = this.tabLayout.newTab();
        tab.setCustomView(R.layout.view_tab_item);
        View customView = tab.getCustomView();
        if (customView != null) {
            ImageView image = customView.findViewById(R.id.ivTab);
            TextView text = customView.findViewById(R.id.tvTab);
            int color = ContextCompat.getColor(this, this.selectedColorRes);
            image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            image.setImageResource(drawableId);
            text.setText(label);
            text.setTextColor(color);
            tab.setTag(tabName);
            this.tabLayout.addTab(tab);
        }
    }

    /**
     * Hides all four category panels so that only the chosen one is shown afterwards.
     */
    void hideCategories() {
        this.catTheme.setVisibility(View.INVISIBLE);
        this.catEdit.setVisibility(View.INVISIBLE);
        this.catMusic.setVisibility(View.INVISIBLE);
        this.catSettings.setVisibility(View.INVISIBLE);
    }
}
