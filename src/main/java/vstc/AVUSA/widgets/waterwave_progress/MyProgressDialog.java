/*
 * Dialog subclass that adds nothing beyond passing its Context to Dialog.
 */
package vstc.AVUSA.widgets.waterwave_progress;

import android.app.Dialog;
import android.content.Context;

/** 水波进度对话框：只留类型，MeuAllAlamMessageFragment 的 dialogList 字段用到它 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
	}
}
