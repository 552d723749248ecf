/*
 * Holds one list article, fixed at construction. NetAddress.getTujianData builds it, using the
 * title as shortTitle when the answer has none; litpic may be null.
 */
package cn.lorvaria.jxonlineassist.data;

/**
 * 攻略/资讯: one article of a list.
 */
public class NewsRaiders {
	private int aid;
	private String title;
	private String shortTitle;
	private String litpic;

	public NewsRaiders(int aid, String title, String shortTitle, String litpic) {
		this.aid = aid;
		this.title = title;
		this.shortTitle = shortTitle;
		this.litpic = litpic;
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public String getLitpic() {
		return litpic;
	}
}
