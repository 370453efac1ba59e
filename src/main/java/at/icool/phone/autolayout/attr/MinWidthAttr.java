/*
 * Counterpart of MinHeightAttr for minimum width: generate picks the base, execute sets the
 * minimum width, and getMinWidth reads it back on any API level.
 */
package at.icool.phone.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinWidthAttr extends AutoAttr{

	public MinWidthAttr(int pxVal, int baseWidth, int baseHeight) {
		super(pxVal, baseWidth, baseHeight);
	}

	@Override
	protected boolean defaultBaseWidth() {
		return true;
	}

	@Override
	protected int attrVal() {
		return 8192;
	}

	@Override
	protected void execute(View view, int val) {
		// Unlike MinHeightAttr, exceptions from this call reach the caller.
		view.setMinimumWidth(val);
	}

	public static int getMinWidth(View view){

		int minWidth = 0;

		// Older releases lack getMinimumWidth, so the private mMinWidth field is read by
		// reflection; any failure returns 0.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

			minWidth = view.getMinimumWidth();

		}else{

			try{
				Field mMinWidth = View.class.getDeclaredField("mMinWidth");

				mMinWidth.setAccessible(true);

				minWidth = (int) mMinWidth.get(view);
			}catch(Exception e){}

		}

		return minWidth;
	}

	// baseFlag: 1 = base on width, 2 = base on height, 3 = use default
	public static MinWidthAttr generate(int val, int baseFlag) {

		MinWidthAttr attr = null;

		// Flag 1 or 2 places the attrVal constant as width or height base, 3 passes zeros,
		// anything else yields null.
		switch (baseFlag){
			case 1:
				attr = new MinWidthAttr(val, 8192,0);
				break;
			case 2:
				attr = new MinWidthAttr(val,0, 8192);
				break;
			case 3:
				attr = new MinWidthAttr(val,0,0);
				break;
		}

		return attr;
	}
}
