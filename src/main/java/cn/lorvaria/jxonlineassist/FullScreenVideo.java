/*
 * Fills the screen with a video view that plays the address passed as the "url" extra, with a
 * media controller for pausing and seeking. Unlike the other pages, it does not register with the
 * activity manager.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;

/**
 * 全屏视频: plays the video at the given address with playback controls.
 */
public class FullScreenVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		// start is called right after the address is set; the view begins playing once the video
		// is prepared.
		videoView.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FullScreenVideo");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FullScreenVideo");
		MobclickAgent.onPause(this);
	}
}
