/*
 * Opens NewsDetailActivity with intents carrying aid, title and litpic, then checks the article
 * page, its video list and player, favourites and the failure toast. Each page is counted as
 * loaded only once its WebView has received HTML.
 */
package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.lorvaria.jxonlineassist.data.NewsRaiders;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestCase {

	/**
	 * The WebView gets its HTML only after the article answer arrives, so returning after this
	 * wait means the page is filled.
	 */
	private static NewsDetailActivity open(Intent intent) throws Exception {
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return page;
	}

	/**
	 * Title and picture URL are built from the aid; for example, 1083 gives title t1083 and
	 * picture a1083.png.
	 */
	private static Intent detail(int aid) {
		return new Intent().putExtra("aid", aid).putExtra("title", "t" + aid).putExtra("litpic", "http://img.example/a" + aid + ".png");
	}

	/** Article 1083: title, body, its two videos listed, a tapped video played full screen; 返回 closes it. */
	@Test
	public void videoArticleOpensItsVideos() throws Exception {
		NewsDetailActivity page = open(detail(1083));
		// The shown title comes from the server answer, not from the t1083 extra.
		assertEquals("江湖门派心得1", ((TextView) page.findViewById(R.id.tv_article_title)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("门派视频合集"));
		String v1 = "http://video.example/v1.mp4", v2 = "http://video.example/v2.mp4";
		// videoList is a static field of the activity, read here directly after the article
		// loaded.
		assertEquals(Arrays.asList(v1, v2), NewsDetailActivity.videoList);
		View video = page.findViewById(R.id.btn_video);
		assertEquals(View.VISIBLE, video.getVisibility());
		video.performClick();
		// VidoListActivity is built from the intent the video button started.
		VidoListActivity list = Robolectric.buildActivity(VidoListActivity.class, nextStarted(page)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertEquals(2, rows.getCount());
		assertEquals(v1, rows.getItemAtPosition(0));
		// Tapping row 1 passes the second URL as the url extra to the full-screen player.
		rows.performItemClick(null, 1, 1);
		Intent play = nextStarted(list);
		assertEquals(FullScreenVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(v2, play.getStringExtra("url"));
		FullScreenVideo full = Robolectric.buildActivity(FullScreenVideo.class, play).setup().get();
		// The player's VideoView is the first child of the activity's content root.
		VideoView view = (VideoView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(v2, shadowOf(view).getVideoURIString());
		View back = page.findViewById(R.id.btn_back);
		assertEquals("返回", ((TextView) ((ViewGroup) back.getParent()).getChildAt(1)).getText().toString());
		back.performClick();
		assertTrue(page.isFinishing());
	}

	/** Favourites: added newest first, opened from the list, removed again; no video button without videos. */
	@Test
	public void collectAddsListsAndRemoves() throws Exception {
		NewsDetailActivity first = open(detail(1084));
		// Article 1084 has no videos, so its video button is GONE.
		assertEquals(View.GONE, first.findViewById(R.id.btn_video).getVisibility());
		first.findViewById(R.id.btn_collect).performClick();
		open(detail(1085)).findViewById(R.id.btn_collect).performClick();
		ActivityController<CollectListPage> collect = Robolectric.buildActivity(CollectListPage.class).setup();
		ListView rows = (ListView) collect.get().findViewById(R.id.list);
		assertEquals(2, rows.getCount());
		// Newest first: 1085 was collected last and is at the top.
		assertEquals(1085, ((NewsRaiders) rows.getItemAtPosition(0)).getAid());
		assertEquals(1084, ((NewsRaiders) rows.getItemAtPosition(1)).getAid());
		rows.performItemClick(null, 0, 0);
		// The list is paused while the detail page removes the favourite, so that resume shows the
		// change.
		collect.pause();
		// Row 0 opens 1085 again, and a second collect click removes it.
		open(nextStarted(collect.get())).findViewById(R.id.btn_collect).performClick();
		collect.resume();
		// The list view is looked up again after resume before reading its rows.
		rows = (ListView) collect.get().findViewById(R.id.list);
		assertEquals(1, rows.getCount());
		assertEquals(1084, ((NewsRaiders) rows.getItemAtPosition(0)).getAid());
	}

	/** An unknown article shows the network-failure toast. */
	@Test
	public void unknownArticleToastsFailure() throws Exception {
		// Aid 9999 is not in the server data, and the page reports that with the network-failure
		// toast.
		Robolectric.buildActivity(NewsDetailActivity.class, detail(9999)).setup();
		waitFor(() -> "网络连接失败，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
