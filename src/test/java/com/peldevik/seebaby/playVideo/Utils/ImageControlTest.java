package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The zoom of a 640x360 frame fitted (2x) to a 1280x720 area 50 px below the screen's top: 3x, kept inside the area. */
@RunWith(RobolectricTestRunner.class)
public class ImageControlTest {

	private ImageControl image;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		image = new ImageControl(activity);
		image.layout(0, 0, 1280, 720);
		image.imageInit(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888), 1280, 720, 50);
	}

	private static MotionEvent at(float rawX, float rawY) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, rawX, rawY, 0);
	}

	/** scale, x and y translation of the image's matrix */
	private String matrix() {
		float[] m = new float[9];
		image.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X] + " " + m[Matrix.MTRANS_X] + " " + m[Matrix.MTRANS_Y];
	}

	@Test
	public void zoomKeepsTheTappedPointAndStopsAtTheEdges() {
		image.mouseDown(at(640, 410)); // the centre
		assertTrue(image.isBig);
		assertEquals("6.0 -1280.0 -720.0", matrix());
		image.mouseMove(at(5000, 5000));
		assertEquals("6.0 0.0 0.0", matrix());
		image.mouseMove(at(-5000, -5000));
		assertEquals("6.0 -2560.0 -1440.0", matrix());
		image.mouseDown(at(640, 410));
		assertFalse(image.isBig);
		assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType()); // fills the view again
		image.mouseDown(at(10, 60)); // near the top left corner
		assertEquals("6.0 -20.0 -20.0", matrix());
		image.mouseDown(at(0, 0));
		image.mouseDown(at(1270, 760)); // near the bottom right corner
		assertEquals("6.0 -2540.0 -1420.0", matrix());
		image.mouseMove(at(1260, 750)); // a drag moves from the tap
		assertEquals("6.0 -2550.0 -1430.0", matrix());
	}
}
