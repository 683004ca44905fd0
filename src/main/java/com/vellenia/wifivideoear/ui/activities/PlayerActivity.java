/*
 * Full-screen video player: it reads a Media from the intent, turns its file path into a content
 * URI through FileProvider and plays it in the layout's video view with a MediaController for
 * playback controls, finishing when the close icon is tapped.
 */
package com.vellenia.wifivideoear.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;

import androidx.core.content.FileProvider;

import com.vellenia.wifivideoear.Base.BaseActivity;
import com.vellenia.wifivideoear.databinding.ActivityPlayerBinding;
import com.vellenia.wifivideoear.model.Media;
import com.vellenia.wifivideoear.util.StatusBarUtils;

import java.io.File;

public class PlayerActivity extends BaseActivity {
    private ActivityPlayerBinding mPlayerBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerBinding = ActivityPlayerBinding.inflate(getLayoutInflater());
        setContentView(mPlayerBinding.getRoot());
        StatusBarUtils.fitSystemBar(this, false);

        Intent intent = getIntent();
        // Expects the Media stored under "MEDIA" by actionStart; without that extra media is null
        // and the next line fails.
        Media media = intent.getParcelableExtra("MEDIA");
        // getUriForFile throws if no provider with this authority is declared or its configured
        // paths do not cover the file.
        mPlayerBinding.videoPlayer.setVideoURI(FileProvider.getUriForFile(this, "com.vellenia.wifivideoear.fileprovider", new File(media.getAbsolutePath())));
        mPlayerBinding.videoPlayer.setMediaController(new MediaController(this));
        mPlayerBinding.videoPlayer.start();

        mPlayerBinding.ivClose.setOnClickListener((v -> finish()));
    }

    public static void actionStart(Context context, Media media) {
        Intent starter = new Intent(context, PlayerActivity.class);
        starter.putExtra("MEDIA", media);
        context.startActivity(starter);
    }
}
