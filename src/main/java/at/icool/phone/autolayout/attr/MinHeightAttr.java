/*
 * Sets a view's minimum height from a value and reads it back: generate picks which base the value
 * is tied to, execute applies it, and getMinHeight returns the current minimum on any API level.
 */
package at.icool.phone.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinHeightAttr extends AutoAttr{

	public MinHeightAttr(int pxVal, int baseWidth, int baseHeight) {
		super(pxVal, baseWidth, baseHeight);
	}

	@Override
	protected boolean defaultBaseWidth() {
		return false;
	}

	@Override
	protected int attrVal() {
		return 32768;
	}

	@Override
	protected void execute(View view, int val) {
		// Any exception from setMinimumHeight is swallowed, leaving the view unchanged.
		try{
			view.setMinimumHeight(val);
		}catch(Exception e){}
	}

	// baseFlag: 1 = base on width, 2 = base on height, 3 = use default
	public static MinHeightAttr generate(int val, int baseFlag) {
		MinHeightAttr attr = null;
		// Flag 1 puts the attrVal constant in the baseWidth slot, flag 2 in baseHeight, flag 3
		// passes zeros, and any other flag returns null.
		switch (baseFlag){
			case 1:
				attr = new MinHeightAttr(val, 32768,0);
				break;
			case 2:
				attr = new MinHeightAttr(val,0, 32768);
				break;
			case 3:
				attr = new MinHeightAttr(val,0,0);
				break;
		}
		return attr;
	}

	public static int getMinHeight(View view){

		int minHeight = 0;

		// Before API 16 there is no public getter, so the private mMinHeight field is read by
		// reflection; any failure leaves 0.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

			minHeight = view.getMinimumHeight();

		}else{

			try{
				Field mMinHeight = View.class.getDeclaredField("mMinHeight");

				mMinHeight.setAccessible(true);

				minHeight = (int) mMinHeight.get(view);
			}catch(Exception e){}

		}

		return minHeight;
	}

}
