package cn.lorvaria.jxonlineassist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class StringUtils {

	/**
	 * The named meta-data string of the manifest; null if the context or key is null, if there is
	 * no meta-data, or if the package lookup fails.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai == null ? null : ai.metaData;
			// Meta-data written as a number is stored as an integer, so getString returns null for
			// it.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e);
			return null;
		}
	}
}
