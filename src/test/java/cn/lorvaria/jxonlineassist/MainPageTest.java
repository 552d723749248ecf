package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainPageTest extends AppTestCase {

	@Test
	public void carouselShowsFlaggedArticles() throws Exception {
		final MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		final ViewPager pager = (ViewPager) page.findViewById(R.id.tuijian_pager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		pager.setCurrentItem(5);
		assertEquals(R.id.radio1, ((RadioGroup) page.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
	}
}
