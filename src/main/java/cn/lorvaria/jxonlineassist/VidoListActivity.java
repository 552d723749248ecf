/*
 * Shows NewsDetailActivity.videoList in a ListView through VideoListAdapter. A tap opens
 * FullScreenVideo with the tapped entry as the "url" extra, and the back image finishes the
 * activity.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.jxonlineassist.adapter.VideoListAdapter;

public class VidoListActivity extends Activity{
  private ListView ls;
  private ImageView bk;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.videolist);
	loadview();
	loadlisten();
}

private void loadview() {
	ls=(ListView) findViewById(R.id.list);
	bk=(ImageView) findViewById(R.id.btn_back);
}

private void loadlisten() {
	bk.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	// Reads the static list held by NewsDetailActivity, so the list shows whatever it holds when
	// this activity is created.
	ls.setAdapter(new VideoListAdapter(getApplicationContext(), NewsDetailActivity.videoList));
	ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each entry is cast to String, so the list must hold URL strings.
			String url=(String) ls.getItemAtPosition(position);
			Intent it = new Intent(getApplicationContext(), FullScreenVideo.class); 
			it.putExtra("url", url);
			startActivity(it);
		}
	});
}
}
