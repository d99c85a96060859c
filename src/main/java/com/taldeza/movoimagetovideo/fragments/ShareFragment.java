/*
 * Expects arguments in the form createArgs builds: the video path, and whether to show the saved
 * notice. onCreateView shows the path, plays the video on a loop and wires the share button.
 * Sharing wraps the file in a FileProvider content Uri under the authority
 * "<package>.fileprovider", which the manifest must declare with a path covering the file. The
 * intent flag lets the receiving app read that Uri.
 */
package com.taldeza.movoimagetovideo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.taldeza.movoimagetovideo.R;

import java.io.File;

/**
 * Plays a video, shows its path (and that it was just saved) and shares it.
 */
public class ShareFragment extends Fragment {
    private static final String ARG_PATH = "videoPath";
    private static final String ARG_JUST_SAVED = "justSaved";

    public static Bundle createArgs(String videoPath, boolean justSaved) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, videoPath);
        args.putBoolean(ARG_JUST_SAVED, justSaved);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        // requireArguments throws if the fragment was created without arguments.
        final String path = requireArguments().getString(ARG_PATH);
        ((TextView) view.findViewById(R.id.tv_path)).setText(path);
        view.findViewById(R.id.tv_saved).setVisibility(requireArguments().getBoolean(ARG_JUST_SAVED) ? View.VISIBLE : View.GONE);
        VideoView videoView = view.findViewById(R.id.video_view);
        // Looping is set once the player is prepared; it cannot be set on the VideoView itself.
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        videoView.setVideoPath(path);
        videoView.start();
        view.findViewById(R.id.btn_share).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", new File(path)))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        });
        return view;
    }
}
