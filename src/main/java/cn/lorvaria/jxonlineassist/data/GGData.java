package cn.lorvaria.jxonlineassist.data;

/**
 * 广告: an advertisement record.
 */
public class GGData {
}
