package omc.mmc.chaoman;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command (see README): runs the app's launcher screen under Robolectric against the
 * stand-in servers, prints the texts on the screen and writes a picture of it to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			ListView featured = (ListView) main.getCurrentActivity().findViewById(R.id.listjingxuan);
			// Waits for the featured list, then two seconds more for its images.
			long end = System.currentTimeMillis() + 10000;
			// Polls for at most 10 seconds, idling the main looper so that posted results run.
			while (featured.getAdapter() == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (int i = 0; i < 40; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View screen = main.getWindow().getDecorView();
			printTexts(screen);
			// The qualifiers above give 360×640 dp at mdpi, one pixel per dp, so the bitmap is
			// 360×640 pixels.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen written to " + png.getAbsolutePath());
		} finally {
			// Stopped even if the screen fails to start or draw.
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Hidden views and their children are skipped, so only texts on the visible tab print.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("| " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
