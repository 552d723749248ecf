package cn.lorvaria.jxonlineassist;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainPageTest extends AppTestCase {

	@Test
	public void carouselShowsFlaggedArticles() throws Exception {
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.tuijian_pager);
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(5);
		assertEquals(R.id.radio1, ((RadioGroup) page.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
	}
}
