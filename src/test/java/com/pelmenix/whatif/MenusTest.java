/*
 * Drives the Menus activity under Robolectric from a fresh launch in each test. Drawing frames
 * with Start.frame steps MenuView's mode from splash through loading to menu, and from there to
 * help. Key and touch events go through the activity's own dispatch. The tests check the mode and
 * selection fields, sampled pixel colours and any started intents. exitStatus briefly replaces the
 * security manager so that a System.exit call becomes a readable status.
 */
package com.pelmenix.whatif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTest {
	Menus menus;
	Menus.MenuView view;

	@Before
	public void startFromTheLauncher() throws Exception {
		menus = (Menus) Start.launch();
		view = (Menus.MenuView) Start.screen(menus);
	}

	/**
	 * Tests that begin on the menu need the splash and loading frames to have run first.
	 */
	void toMenu() {
		Start.toMenu(view);
	}

	void toHelp() {
		toMenu();
		// A press and release inside the right item's band switches the mode to help.
		touch(MotionEvent.ACTION_DOWN, 370, 230);
		touch(MotionEvent.ACTION_UP, 370, 230);
	}

	void key(int keyCode) {
		menus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Both the down time and the event time are the current uptime, and the meta state is 0.
		menus.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Runs the job and returns the status that it asked System.exit for, or -1. */
	static int exitStatus(Runnable job) {
		// Kept so that finally can restore it, even when the job throws something else.
		SecurityManager before = System.getSecurityManager();
		// An array lets the anonymous manager write the status. It stays -1 when the job never
		// asks to exit.
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing keeps System.exit from ending the test JVM and unwinds the job back to
				// the catch below.
				throw new SecurityException("exit " + code);
			}
		});
		try {
			job.run();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}

	@Test
	public void splashShowsTheLogoFor41FramesThenLoadingLoadsTheMenu() {
		// The first draw counts as frame 1 and shows the splash: a white edge with orange at the
		// centre.
		Bitmap splash = Start.frame(view);
		assertEquals(Color.WHITE, splash.getPixel(5, 5));
		assertEquals(0xFFFF7043, splash.getPixel(240, 180));
		assertEquals(Color.WHITE, splash.getPixel(139, 180));
		// The loop draws frames 2 to 41 and checks the splash mode before each one. After the 41st
		// draw the mode is LOADING.
		for (int frame = 2; frame <= 41; frame++) {
			assertEquals(view.APPMODE_SPLASH, view.APPMODE);
			Start.frame(view);
		}
		assertEquals(view.APPMODE_LOADING, view.APPMODE);
		// Menu images are still unloaded here; the next frame loads them and switches to MENU.
		assertNull(view.imgMenu);
		Start.frame(view);
		assertEquals(view.APPMODE_MENU, view.APPMODE);
		assertEquals(0xFF263238, Start.frame(view).getPixel(240, 100));
	}

	@Test
	public void menuPressHighlightsAndReleaseOpensTheStory() {
		toMenu();
		// y=230 lies inside the item band and x=100 falls on the left item. A press alone only
		// highlights it.
		touch(MotionEvent.ACTION_DOWN, 100, 230);
		assertEquals(0xFFFFEB3B, Start.frame(view).getPixel(30, 200));
		touch(MotionEvent.ACTION_UP, 100, 230);
		// The release clears the highlight, starts Storys with StoryIndex 0 and finishes the menu.
		assertEquals(0, view.menuIconSelected1);
		Intent story = shadowOf(menus).getNextStartedActivity();
		assertEquals(Storys.class.getName(), story.getComponent().getClassName());
		assertEquals(0, story.getIntExtra("StoryIndex", -1));
		assertTrue(menus.isFinishing());
	}

	@Test
	public void menuTouchOutsideTheBandOrOnTheRightItem() {
		toMenu();
		// y=300 is below the item band, so nothing happens.
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		touch(MotionEvent.ACTION_UP, 100, 300);
		assertEquals(view.APPMODE_MENU, view.APPMODE);
		touch(MotionEvent.ACTION_DOWN, 370, 230);
		assertEquals(0xFFFFEB3B, Start.frame(view).getPixel(300, 200));
		touch(MotionEvent.ACTION_UP, 370, 230);
		assertEquals(0, view.menuIconSelected2);
		assertEquals(view.APPMODE_HELP, view.APPMODE);
		assertNull(shadowOf(menus).getNextStartedActivity());
	}

	@Test
	public void menuKeysMoveTheHighlightAndCenterActivates() {
		toMenu();
		// On a fresh menu the right key leaves the right item unselected. Left then selects the
		// left item, and right moves the selection across.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, view.menuIconSelected2);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, view.menuIconSelected1);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, view.menuIconSelected1);
		assertEquals(1, view.menuIconSelected2);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(view.APPMODE_HELP, view.APPMODE);
	}

	@Test
	public void helpScrollsByKeysAndDragsAndBackReturns() {
		toHelp();
		Bitmap help = Start.frame(view);
		assertEquals(0xFFF8EED0, help.getPixel(240, 60));
		assertEquals(0xFF37474F, help.getPixel(450, 135));
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, view.scrollIndex);
		// Forty presses stop at 34, the highest scroll index.
		for (int i = 0; i < 40; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertEquals(34, view.scrollIndex);
		// At x=200 a 50 px downward drag scrolls back one step, and an upward one scrolls forward
		// one.
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 200, 250);
		assertEquals(33, view.scrollIndex);
		touch(MotionEvent.ACTION_MOVE, 200, 150);
		assertEquals(34, view.scrollIndex);
		// At x=450 the direction is reversed: an upward drag of 50 px scrolls back one step.
		touch(MotionEvent.ACTION_DOWN, 450, 200);
		touch(MotionEvent.ACTION_MOVE, 450, 150);
		assertEquals(33, view.scrollIndex);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(view.APPMODE_MENU, view.APPMODE);
	}

	@Test
	public void helpDragStopsAtOneAndTheTopLeftTapIsBack() {
		toHelp();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Drags never take the index below 1, although the up key reaches 0.
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 200, 250);
		assertEquals(1, view.scrollIndex);
		touch(MotionEvent.ACTION_DOWN, 450, 200);
		touch(MotionEvent.ACTION_MOVE, 450, 150);
		assertEquals(1, view.scrollIndex);
		// The press alone at the top left returns to the menu.
		touch(MotionEvent.ACTION_DOWN, 30, 30);
		assertEquals(view.APPMODE_MENU, view.APPMODE);
	}

	@Test
	public void backOnTheMenuEndsTheApp() {
		toMenu();
		// Back on the menu calls System.exit(0).
		assertEquals(0, exitStatus(() -> key(KeyEvent.KEYCODE_BACK)));
	}

}
