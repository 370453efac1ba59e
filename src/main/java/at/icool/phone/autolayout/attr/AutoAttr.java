/*
 * Base for one scalable layout attribute. apply decides whether pxVal scales by screen width or by
 * height, converts it through AutoUtils, and hands the result to the subclass's execute.
 * Subclasses supply the attribute's flag bit, its default axis and the way the value is set on a
 * view.
 */
package at.icool.phone.autolayout.attr;

import android.view.View;

import at.icool.phone.autolayout.util.AutoUtils;

/**
 * One attribute given in pixels of the design size, scaled to the screen when applied. baseWidth
 * and baseHeight are flag sets: holding this attribute's attrVal() in baseWidth scales it by the
 * screen width, in baseHeight by the screen height; in neither, defaultBaseWidth() decides.
 */
public abstract class AutoAttr {

	protected int pxVal;
	protected int baseWidth;
	protected int baseHeight;

	public AutoAttr(int pxVal, int baseWidth, int baseHeight) {
		this.pxVal = pxVal;
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
	}

	public void apply(View view) {
		int val;
		boolean byWidth;
		// The width flags are checked first, so an attribute present in both flag sets scales by
		// width.
		if (contains(baseWidth, attrVal())) {
			byWidth = true;
		} else if (contains(baseHeight, attrVal())) {
			byWidth = false;
		} else {
			byWidth = defaultBaseWidth();
		}
		val = byWidth ? AutoUtils.getPercentWidthSize(pxVal) : AutoUtils.getPercentHeightSize(pxVal);
		// A positive size never shrinks to nothing.
		if (pxVal > 0 && val == 0) {
			// For example, pxVal 1 on a 720-wide design and a 360-px screen gives 1*360/720 = 0,
			// which is raised to 1.
			val = 1;
		}
		execute(view, val);
	}

	/**
	 * True when any bit of flag is set in flags.
	 */
	protected boolean contains(int flags, int flag) {
		return (flags & flag) != 0;
	}

	protected abstract boolean defaultBaseWidth();

	protected abstract int attrVal();

	protected abstract void execute(View view, int val);
}
