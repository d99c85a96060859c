// Stand-in for Ringdroid's track chooser (not served by any registry): lists the audio files in the device's Music folder;
// a tap returns RESULT_OK with the file's Uri as the intent's data.
package com.ringdroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class RingdroidSelectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] found = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .listFiles(f -> f.getName().toLowerCase().matches(".*\\.(mp3|m4a|aac|ogg|wav|flac)"));
        final File[] tracks = found == null ? new File[0] : found;
        Arrays.sort(tracks);
        ArrayList<String> names = new ArrayList<>();
        for (File track : tracks) {
            names.add(track.getName());
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(tracks[position])));
            finish();
        });
        setContentView(list);
    }
}
