package com.pelmevia.gtv;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Plays the "preroll" extra first when there is one, with the preroll message, and then the "url"
 * extra.
 */
public class VideoPlayerActivity extends Activity {

	VideoView mVideoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);

		mVideoView = (VideoView) findViewById(R.id.videoPlayer);
		mVideoView.setMediaController(new MediaController(this));

		Bundle extras = getIntent().getExtras();
		final String url = extras.getString("url");
		String preroll = extras.getString("preroll");

		// isEmpty treats null and "" alike, so a missing preroll extra plays the stream at once.
		if (TextUtils.isEmpty(preroll)) {
			play(url);
		} else {
			Toast.makeText(getApplicationContext(), R.string.prerollMessage, Toast.LENGTH_LONG).show();
			// The stream starts once the preroll has played through.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// The listener detaches itself first, so the end of the stream does not start
					// the stream again.
					mVideoView.setOnCompletionListener(null);
					play(url);
				}
			});
			// The listener is set before playback starts, so a short preroll cannot finish
			// unnoticed.
			play(preroll);
		}
	}

	private void play(String url) {
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.requestFocus();
		mVideoView.start();
	}
}
