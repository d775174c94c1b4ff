package com.pelmenix.whatif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does, with Robolectric as the phone: the launcher activity that
 * AndroidManifest.xml names is started, MenuView runs its frames until the menu shows, and the
 * screen is written to target/screen.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** Starts the activity that the manifest names as launcher, as a phone's launcher does. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(
				main.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, main).setup().get();
	}

	/** The view that fills the activity's screen. */
	static View screen(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Draws one frame of the view, as the display does, and returns what it shows. */
	static Bitmap frame(View view) {
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown;
	}

	/** Lets MenuView run its frames until the menu shows. */
	static void toMenu(Menus.MenuView view) {
		while (view.APPMODE != view.APPMODE_MENU) {
			frame(view);
		}
	}

	@Test
	public void start() throws Exception {
		Menus.MenuView view = (Menus.MenuView) screen(launch());
		toMenu(view);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			frame(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The menu shows; the screen is in target/screen.png");
	}
}
