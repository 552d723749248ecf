/*
 * Tests NetAddress's parsing of list answers and the locking of CollectDBHelper's database
 * handles. Parsing is checked on bad and good JSON without any network. The database test runs a
 * reader on a second thread while the test thread holds the write handle.
 */
package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.jxonlineassist.dao.CollectDBHelper;
import cn.lorvaria.jxonlineassist.data.HuanData;
import cn.lorvaria.jxonlineassist.data.NewsRaiders;
import cn.lorvaria.jxonlineassist.util.NetAddress;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestCase {

	/** Bad list answers give no articles and no next page. */
	@Test
	public void badAnswersGiveEmptyLists() throws Exception {
		// The cases are a null answer, no data, data as an object, and a data array whose entries
		// are a string, one without aid and one with only aid. Three of them say next is true, yet
		// each must give an empty list and a next of false.
		String[] bad = {null, "{\"next\":true}", "{\"next\":true,\"data\":{\"aid\":1}}",
				"{\"next\":true,\"data\":[\"x\",{\"title\":\"无编号\"},{\"aid\":3}]}"};
		for (String answer : bad) {
			JSONObject json = answer == null ? null : new JSONObject(answer);
			assertTrue(answer, NetAddress.getTujianData(json).isEmpty());
			// Element 0 is the next-page flag and element 1 the list of articles.
			Object[] page = NetAddress.getNewsRaidersData(json);
			assertEquals(answer, false, page[0]);
			assertTrue(answer, ((List<?>) page[1]).isEmpty());
		}
	}

	/** A good answer keeps aid, title and picture; an empty short title falls back to the title. */
	@Test
	public void goodAnswerKeepsFields() throws Exception {
		// The first entry has an empty shorttitle and the second has no litpic, covering both
		// fallbacks.
		JSONObject json = new JSONObject("{\"next\":true,\"data\":[{\"aid\":7,\"title\":\"门派心得\",\"shorttitle\":\"\","
				+ "\"litpic\":\"http://img.example/7.png\"},{\"aid\":8,\"title\":\"副本攻略大全\",\"shorttitle\":\"副本\"}]}");
		HuanData first = NetAddress.getHuanData(json).get(0);
		assertEquals(7, first.getAid());
		assertEquals("门派心得", first.getTitle());
		assertEquals("http://img.example/7.png", first.getLitpic());
		Object[] page = NetAddress.getNewsRaidersData(json);
		List<?> list = (List<?>) page[1];
		assertEquals(true, page[0]);
		assertEquals("门派心得", ((NewsRaiders) list.get(0)).getShortTitle());
		assertEquals("副本", ((NewsRaiders) list.get(1)).getShortTitle());
		// A missing litpic gives null, not an empty string.
		assertNull(((NewsRaiders) list.get(1)).getLitpic());
	}

	/** A written row reads back; a reader waits while a writer holds the database and goes on once it closes. */
	@Test
	public void readerWaitsForWriter() throws Exception {
		// init must come before getInstance.
		CollectDBHelper.init(RuntimeEnvironment.getApplication());
		CollectDBHelper helper = CollectDBHelper.getInstance();
		SQLiteDatabase db = helper.getDataBase(CollectDBHelper.WriteDB);
		db.execSQL("INSERT OR REPLACE INTO adverdata (aid, name, status) VALUES (?, ?, ?)", new Object[] {7, "礼包广告", 1});
		AtomicReference<String> read = new AtomicReference<>();
		Thread reader = new Thread(() -> {
			SQLiteDatabase rdb = helper.getDataBase(CollectDBHelper.ReadDB);
			try (Cursor c = rdb.rawQuery("SELECT name FROM adverdata WHERE aid = ?", new String[] {"7"})) {
				read.set(c.moveToFirst() ? c.getString(0) : "");
			}
			helper.closeDataBase(CollectDBHelper.ReadDB, rdb);
		});
		reader.start();
		// Gives the reader time to reach the point where it waits. The two asserts then show it
		// has neither finished nor read anything.
		Thread.sleep(400);
		assertTrue(reader.isAlive());
		assertNull(read.get());
		helper.closeDataBase(CollectDBHelper.WriteDB, db);
		// The join is bounded at 5 seconds so a reader that never unblocks fails the assert
		// instead of hanging the test.
		reader.join(5000);
		assertFalse(reader.isAlive());
		assertEquals("礼包广告", read.get());
		helper.close();
	}
}
