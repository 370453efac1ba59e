/*
 * Tracks bitmaps per owner and recycles them when the owner is cleared. getThis looks up the
 * single instance for an owner in a static map, creating it on first use; register appends bitmaps
 * to its list; clear removes the owner from the map at once and recycles the collected bitmaps two
 * seconds later on the main thread.
 */
package at.icool.phone.frame;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceControl {
	ResourceUserInterface user;
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	private ResourceControl(ResourceUserInterface ir) {
		user = ir;
	}

	private static HashMap<ResourceUserInterface, ResourceControl> resourceControlls = new HashMap<ResourceUserInterface, ResourceControl>();

	protected static ResourceControl getThis(ResourceUserInterface ir) {
		if (resourceControlls.get(ir) == null) {
			resourceControlls.put(ir, new ResourceControl(ir));
		}
		return resourceControlls.get(ir);
	}

	protected void register(Bitmap bitmap) {
		add(bitmap);
	}

	private void add(Bitmap b) {
		bitmapList.add(b);
	}

	protected void register(Bitmap[] bitmaps) {
		for (Bitmap b : bitmaps) {
			add(b);
		}
	}

	protected void register(List<Bitmap> bitmaps) {
		for (Bitmap b : bitmaps) {
			add(b);
		}
	}

	protected void clear() {
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (Bitmap b : bitmapList) {
					if (b != null) {
						b.recycle();
					}
				}
			}
		}, 2000);
		// Removed before the delayed recycle runs, so a later getThis for the same owner starts
		// with a new, empty list.
		resourceControlls.remove(user);
		user = null;
	}
}
