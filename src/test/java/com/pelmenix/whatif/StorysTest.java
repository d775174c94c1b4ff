/*
 * Opens story 0 the way the menu does, then drives Storys with keys, swipes and options items. The
 * tests check the ViewFlipper's displayed child, which drawables its pages hold and which intents
 * are started. key and swipe wait first, because Storys drops input that comes too soon after the
 * previous input. page reads the resource each page was loaded from, so the tests can see which
 * pages are currently loaded.
 */
package com.pelmenix.whatif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorysTest {
	Storys storys;
	ViewFlipper flipper;

	/** Opens story 0 as the menu's Story item does. */
	@Before
	public void openTheFirstStory() throws Exception {
		Menus menus = (Menus) Start.launch();
		// loadStory starts Storys by intent, and building from that intent gives the activity the
		// same extras.
		menus.loadStory(0);
		storys = Robolectric.buildActivity(Storys.class,
				shadowOf(menus).getNextStartedActivity()).setup().get();
		flipper = (ViewFlipper) storys.findViewById(R.id.details);
	}

	/** The drawable page p shows, or 0 when it shows none. */
	int page(int p) {
		Drawable shown = ((ImageView) flipper.getChildAt(p)).getDrawable();
		// Robolectric's shadow records the resource id a drawable was created from.
		return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
	}

	void key(int keyCode) throws InterruptedException {
		// The wait is needed because an undelayed key is ignored, as the first story test shows.
		Thread.sleep(201);
		storys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	void swipe(int fromX, int toX, int y) throws InterruptedException {
		Thread.sleep(201);
		long now = SystemClock.uptimeMillis();
		storys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Down and up share one timestamp, so only the difference in x decides the direction.
		storys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
	}

	void menuItem(int id) {
		// Runs an options item without opening the menu. FIRST jumps to the first page, +1 to the
		// last, +2 opens browse, +3 searches the market and +4 exits.
		storys.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	/** Asserts that the menu opens next, straight on the menu with its images loaded. */
	void assertBackToMenu() {
		Intent intent = shadowOf(storys).getNextStartedActivity();
		// MENU=3 makes Menus open straight on the menu with its images loaded, skipping splash and
		// loading. Reading the intent consumes it, so a later call sees only the next one.
		assertEquals(3, intent.getIntExtra("MENU", 0));
		Menus menus = Robolectric.buildActivity(Menus.class, intent).setup().get();
		Menus.MenuView view = (Menus.MenuView) Start.screen(menus);
		assertEquals(view.APPMODE_MENU, view.APPMODE);
		assertTrue(view.imgMenu != null);
	}

	@Test
	public void swipesAndKeysPageThroughTheStory() throws Exception {
		assertSame(storys.findViewById(R.id.frameLayout), flipper.getParent());
		// The flipper holds nine pages, but not all are loaded: page 2 has its image while page 3
		// has none.
		assertEquals(9, flipper.getChildCount());
		assertEquals(R.drawable.story30003, page(2));
		assertEquals(0, page(3));
		// A 30 px leftward drag moves forward one page.
		swipe(300, 270, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.story30003, page(2));
		// Sent without the wait, so it is dropped.
		storys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(1, flipper.getDisplayedChild());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(2, flipper.getDisplayedChild());
		// Moving to child 2 sets page 0 back to the icon and loads page 3. Moving back reverses
		// both.
		assertEquals(R.drawable.icon, page(0));
		assertEquals(R.drawable.story30004, page(3));
		swipe(270, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.what2, page(0));
		assertEquals(R.drawable.icon, page(3));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// A swipe on the first page starts nothing, but the right key there returns to the menu.
		swipe(280, 300, 100);
		assertEquals(0, flipper.getDisplayedChild());
		assertNull(shadowOf(storys).getNextStartedActivity());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertBackToMenu();
	}

	@Test
	public void pastTheLastPageBackOrTheEndTapReturnToTheMenu() throws Exception {
		// A tap at the top left does nothing on the first page but returns to the menu on the
		// last.
		swipe(30, 30, 30);
		assertNull(shadowOf(storys).getNextStartedActivity());
		menuItem(Menu.FIRST + 1);
		swipe(30, 30, 30);
		assertBackToMenu();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertBackToMenu();
		key(KeyEvent.KEYCODE_BACK);
		assertBackToMenu();
	}

	@Test
	public void optionsMenuJumpsFirstAndLastAndSearchesTheMarket() {
		menuItem(Menu.FIRST + 1);
		// Last shows child 8, the end page, with page 7 loaded. First shows child 1, not child 0.
		assertEquals(8, flipper.getDisplayedChild());
		assertEquals(R.drawable.end, page(8));
		assertEquals(R.drawable.story30008, page(7));
		menuItem(Menu.FIRST);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.what2, page(0));
		menuItem(Menu.FIRST + 3);
		Intent market = shadowOf(storys).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=Sample Publisher", market.getDataString());
		// With this set, Robolectric fails startActivity for an intent nothing resolves, and the
		// second market item leaves Storys open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menuItem(Menu.FIRST + 3);
		assertFalse(storys.isFinishing());
	}

	@Test
	public void exitEndsTheApp() {
		assertEquals(0, MenusTest.exitStatus(() -> menuItem(Menu.FIRST + 4)));
	}

	@Test
	public void browseShowsTheThumbnailsAndAClickJumps() throws Exception {
		menuItem(Menu.FIRST + 2);
		FrameLayout frame = (FrameLayout) storys.findViewById(R.id.frameLayout);
		// Browse adds the gallery as a second child of the frame, above the flipper.
		Gallery gallery = (Gallery) frame.getChildAt(1);
		assertEquals(R.drawable.brose, shadowOf(gallery.getBackground()).getCreatedFromResId());
		assertEquals(7, gallery.getAdapter().getCount());
		ImageView thumbnail = (ImageView) gallery.getAdapter().getView(6, null, gallery);
		assertEquals(R.drawable.t3_7, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
		// While the gallery shows, the key and the swipe leave the flipper on child 0.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		swipe(300, 200, 100);
		assertEquals(0, flipper.getDisplayedChild());
		// Position 4 jumps to child 5, since thumbnail p stands for image p + 1. Pages 4 and 6
		// around it are loaded, and the gallery is removed.
		gallery.performItemClick(null, 4, 4);
		assertEquals(5, flipper.getDisplayedChild());
		assertEquals(R.drawable.story30005, page(4));
		assertEquals(R.drawable.story30007, page(6));
		assertEquals(1, frame.getChildCount());
	}

	@Test
	public void backClosesTheGalleryAndStaysInTheStory() throws Exception {
		menuItem(Menu.FIRST + 2);
		// Back only removes the gallery; the story keeps taking keys.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, ((FrameLayout) storys.findViewById(R.id.frameLayout)).getChildCount());
		assertFalse(storys.isFinishing());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void continueNextStoryReopensTheStoryOnItsFirstPage() throws Exception {
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// Called from page 1, it finishes and restarts Storys with index 0, back on child 0.
		storys.continueNextStory();
		assertTrue(storys.isFinishing());
		Intent intent = shadowOf(storys).getNextStartedActivity();
		assertEquals(Storys.class.getName(), intent.getComponent().getClassName());
		Storys again = Robolectric.buildActivity(Storys.class, intent).setup().get();
		assertEquals(0, again.storyTitleIndex);
		assertEquals(0, ((ViewFlipper) again.findViewById(R.id.details)).getDisplayedChild());
	}
}
