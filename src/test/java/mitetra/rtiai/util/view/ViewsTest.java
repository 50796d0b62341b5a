/*
 * Tests for two custom views. CameraView is driven through its surface callbacks: once created and
 * sized it runs the camera preview, onStop and onStart switch the preview off and on, and
 * takePicture hands one bitmap to the listener before it returns. SoBiLiView is drawn into a
 * bitmap, and pixels around the centre show that each item gets a sector in proportion to its
 * value.
 */
package mitetra.rtiai.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Test
	public void cameraViewRunsThePreviewAndHandsOnAPicture() {
		CameraView view = new CameraView(RuntimeEnvironment.getApplication());
		List<Bitmap> pictures = new ArrayList<>();
		view.setCamaraListenner(pictures::add);
		// The view's own surface callbacks are called by hand; there is no window to call them.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 320, 240);
		assertTrue(view.IsRuning());
		assertTrue(shadowOf(view.GetCamera()).isPreviewing());

		view.onStop();
		assertFalse(shadowOf(view.GetCamera()).isPreviewing());
		view.onStart();
		assertTrue(shadowOf(view.GetCamera()).isPreviewing());

		view.takePicture();
		// The picture is delivered before takePicture returns, so one bitmap is already in the
		// list.
		assertEquals(1, pictures.size());
		assertNotNull(pictures.get(0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void soBiLiViewDrawsEachItemsShare() {
		SoBiLiView view = new SoBiLiView(RuntimeEnvironment.getApplication(), null);
		SoBiLiModel quarter = new SoBiLiModel();
		quarter.mValue = 1;
		quarter.mColor = Color.RED;
		SoBiLiModel rest = new SoBiLiModel();
		// Values 1 and 3 give shares of 1/4 and 3/4, that is 90 and 270 degrees.
		rest.mValue = 3;
		rest.mColor = Color.BLUE;
		view.addItem(quarter);
		view.addItem(rest);
		// A 200 × 200 layout puts the centre at (100, 100).
		view.layout(0, 0, 200, 200);
		Bitmap shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));

		// the first item takes 0..90 degrees clockwise from three o'clock, the second the rest
		assertEquals(Color.RED, shot.getPixel(170, 125));
		// (47, 153) is 53 left and 53 down, 135 degrees, inside the blue sector.
		assertEquals(Color.BLUE, shot.getPixel(47, 153));
		// (125, 30) is 25 right and 70 up, about 290 degrees, also blue.
		assertEquals(Color.BLUE, shot.getPixel(125, 30));
	}
}
