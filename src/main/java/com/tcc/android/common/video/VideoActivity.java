/*
 * Reads the intent extras, optionally requests a banner, shows the description and plays the video
 * in a VideoView with standard playback controls. Without any extras the activity closes at once.
 */
package com.tcc.android.common.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.tcc.android.torinogranata.R;

import app.ui.BaseActivity;

/**
 * Plays the video at the "url_video" extra and shows "url_desc" under it. "pagina" names the
 * banner placement; "adv" false (ArticleFragment's codes 7 and 8) asks for no banner.
 */
public class VideoActivity extends BaseActivity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_player);

        setupToolbar(savedInstanceState, true, true);
        setToolbarTitle(getResources().getString(R.string.i18n_video));

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        // Defaults to true, so when "adv" is absent the banner still loads.
        if (extras.getBoolean("adv", true)) {
            loadBannerAd(extras.getString("pagina"), null);
        }

        TextView description = (TextView) findViewById(R.id.description);
        description.setText(extras.getString("url_desc"));

        String url = extras.getString("url_video");
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Without a url the player stays idle instead of passing null to Uri.parse.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
