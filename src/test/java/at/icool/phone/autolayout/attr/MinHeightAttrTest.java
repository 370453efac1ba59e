/*
 * Checks auto-layout scaling under the screen qualifiers set on the class. A min-height attr picks
 * width or height scaling by its second argument, and AutoUtils.autoSize rescales only fixed
 * layout sizes.
 */
package at.icool.phone.autolayout.attr;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import at.icool.phone.autolayout.util.AutoUtils;

// A 540x1280 px screen against the 1080x1920 design: widths scale by 1/2, heights by 2/3.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h1280dp-mdpi")
public class MinHeightAttrTest {

	private View view() {
		return new View(RuntimeEnvironment.getApplication());
	}

	@Test
	public void generatedAttrSetsScaledMinimumHeight() {
		View byHeight = view();
		// A second argument of 3 scales by height, 300 * 2/3 = 200; 1 scales by width, 300 / 2 =
		// 150; 2 again scales by height.
		MinHeightAttr.generate(300, 3).apply(byHeight);
		assertEquals(200, MinHeightAttr.getMinHeight(byHeight));
		View byWidth = view();
		MinHeightAttr.generate(300, 1).apply(byWidth);
		assertEquals(150, MinHeightAttr.getMinHeight(byWidth));
		View heightFlag = view();
		MinHeightAttr.generate(300, 2).apply(heightFlag);
		assertEquals(200, MinHeightAttr.getMinHeight(heightFlag));
		// An argument of 4 gives no attr at all.
		assertNull(MinHeightAttr.generate(300, 4));

		// MinWidthAttr defaults to the width.
		View minWidth = view();
		MinWidthAttr.generate(300, 3).apply(minWidth);
		assertEquals(150, MinWidthAttr.getMinWidth(minWidth));
	}

	@Test
	public void autoSizeScalesFixedSizesOnce() {
		// 864 / 2 = 432 at this width.
		assertEquals(432, AutoUtils.getPercentWidthSize(864));
		View v = view();
		v.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
		AutoUtils.autoSize(v);
		// The second call must leave the sizes as the first call set them, 150 by 200, rather than
		// scaling again to 75 by 133.
		AutoUtils.autoSize(v);
		assertEquals(150, v.getLayoutParams().width);
		assertEquals(200, v.getLayoutParams().height);
		View wrap = view();
		wrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// MATCH_PARENT and WRAP_CONTENT are not sizes and come through unchanged.
		AutoUtils.autoSize(wrap);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wrap.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, wrap.getLayoutParams().height);
	}
}
