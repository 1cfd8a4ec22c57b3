/*
 * Opens the main screen under Robolectric and draws its decor view, so the action bar and the
 * whole window are in the picture. The image goes into an ARGB bitmap the size of the window,
 * which is written as a PNG. Native graphics mode is what makes the drawing produce real pixels
 * rather than blanks.
 */
package com.pn.miniclock;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the app as the launcher would, under Robolectric, and draws its main screen
 * into target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		FloatingClockActivity activity = Robolectric.buildActivity(FloatingClockActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// setup has laid the window out, so its width and height are not zero; a zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/main-screen.png");
		// The relative path is taken from the working directory, and the target folder must
		// already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen drawn to " + file.getAbsolutePath());
	}
}
