/*
 * Turns a lock pattern into its comma-separated cell-index form and saves it to, or reads it from,
 * shared preferences under one key.
 */
package vstc.AVUSA.utilss;

import android.content.Context;

import java.util.List;

import vstc.AVUSA.utils.MySharedPreferenceUtil;

/**
 * 手势密码的存取。图案写成格子序号（行*3+列）用逗号连起来，如 "0,1,2,5"；
 * 存在 MySharedPreferenceUtil 的 "lock_pwd" 里，手势密码界面也直接读写这个键。
 */
public class LockPatternUtils {

	public static final String KEY_LOCK_PWD = "lock_pwd";

	private Context mContext;

	public LockPatternUtils(Context context) {
		mContext = context;
	}

	public static String patternToString(List<LockPatternView.Cell> pattern) {
		// A null pattern and an empty pattern both give an empty string.
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			if (i > 0) {
				sb.append(',');
			}
			// The index is row*3+column, giving 0 to 8; for example, row 1, column 2 becomes 5.
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		MySharedPreferenceUtil.putString(mContext, KEY_LOCK_PWD, patternToString(pattern));
	}

	/** 保存的图案，没有设过为 null */
	public String getLockPaternString() {
		// Passing null as the default is what makes an unsaved pattern come back as null.
		return MySharedPreferenceUtil.getString(mContext, KEY_LOCK_PWD, null);
	}
}
