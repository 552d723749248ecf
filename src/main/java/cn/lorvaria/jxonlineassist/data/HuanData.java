/*
 * Holds one carousel article's aid, title and litpic, fixed at construction.
 * NetAddress.getHuanData copies them from parsed articles.
 */
package cn.lorvaria.jxonlineassist.data;

/**
 * 轮播: one article of the main page's carousel.
 */
public class HuanData {
	private int aid;
	private String title;
	private String litpic;

	public HuanData(int aid, String title, String litpic) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}
