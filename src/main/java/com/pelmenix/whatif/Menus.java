/*
 * Runs the app's front end as one full-screen custom view driven by a small state machine in
 * APPMODE: a splash logo, a one-frame loading step, a two-button main menu and a scrollable help
 * page. Each onDraw paints the current mode, then calls process() to advance timed transitions and
 * invalidate() to request the next frame, so drawing, the 30 ms sleep and mode changes all run on
 * the UI thread in one loop. Key and touch handlers change the selection flags, the scroll step or
 * the mode, and choosing the left button hands off to Storys through loadStory, finishing this
 * activity.
 */
package com.pelmenix.whatif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts MenuView as its whole content; the view, as an inner class, reads this activity's intent
 * and calls its loadStory.
 */
public class Menus extends Activity {
	Context context;
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	ListView lw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(new MenuView(this));
	}

	public class MenuView extends View {
		/**
		 * Every position and hit box below is in this fixed 480x360 frame; nothing in this class
		 * scales them to the real screen.
		 */
		int APPWIDTH = 480;
		int APPHEIGHT = 360;
		/**
		 * Current screen; starts at splash unless the launching intent supplies a MENU extra.
		 */
		int APPMODE = 1;
		final int APPMODE_SPLASH = 1;
		final int APPMODE_LOADING = 2;
		final int APPMODE_MENU = 3;
		final int APPMODE_SUBMENU = 4;
		final int APPMODE_HELP = 5;
		final int APPMODE_STORY = 6;
		Context context;
		/**
		 * Set to 1 while the left (story) or right (help) button is highlighted; keys keep the two
		 * exclusive, and every touch release clears both.
		 */
		byte menuIconSelected1;
		byte menuIconSelected2;
		byte menuIconSelected3;
		/**
		 * Help scroll step, 0..34 by keys; each step moves the text 10 px and the scroll thumb 4
		 * px.
		 */
		int scrollIndex;
		/**
		 * Y of the ACTION_DOWN inside the help text band; every later move is compared against
		 * this, not against the previous move.
		 */
		int scrollStartY;
		int menuIconIndex = -1;
		int counter;
		Bitmap imgHelp;
		Bitmap imgIcon1;
		Bitmap imgIcon2;
		Bitmap imgIcon3;
		Bitmap imgIcon4;
		Bitmap imgIcon5;
		Bitmap imgScroll;
		Bitmap imgMenu;
		Bitmap imgGlow1;
		Bitmap imgGlow2;
		Bitmap imgSMGlow1;
		Bitmap imgSMGlow2;
		Bitmap imgSMGlow3;
		Bitmap imgSubMenu;
		Paint paint;
		BitmapDrawable bitmapDrawAble;
		Bitmap imgSplash;
		Menus menuActivity;

		public MenuView(Context context) {
			super(context);
			this.context = context;
			// Storys comes back with MENU=3, so a returning user lands straight on the menu with
			// images loaded and no splash; a plain launch has no extras, stays in splash mode and
			// loads images later in process().
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				APPMODE = extras.getInt("MENU");
				loadImage();
			}
			menuActivity = new Menus();
			// Focus is needed for onKeyDown to receive D-pad and Back keys.
			setFocusable(true);
			requestFocus();
			setClickable(true);
			setFocusableInTouchMode(true);
			requestFocusFromTouch();
			paint = new Paint();
			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.logo);
			imgSplash = bitmapDrawAble.getBitmap();

		}

		/**
		 * Decodes the bitmaps the menu and help screens draw; reached from the constructor when a
		 * mode is passed in, otherwise from the loading step in process().
		 */
		public void loadImage() {

			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.scroll);
			imgScroll = bitmapDrawAble.getBitmap();
			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.i1);
			imgIcon1 = bitmapDrawAble.getBitmap();
			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.i2);
			imgIcon2 = bitmapDrawAble.getBitmap();
			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.i3);
			imgIcon3 = bitmapDrawAble.getBitmap();
			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.i4);
			imgIcon4 = bitmapDrawAble.getBitmap();
			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.i5);
			imgIcon5 = bitmapDrawAble.getBitmap();

			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.menu);
			imgMenu = bitmapDrawAble.getBitmap();

			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.help);
			imgHelp = bitmapDrawAble.getBitmap();

			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.glow);
			imgGlow1 = bitmapDrawAble.getBitmap();
			bitmapDrawAble = (BitmapDrawable) getResources().getDrawable(
					R.drawable.glow1);
			imgGlow2 = bitmapDrawAble.getBitmap();
		}

		public void process() {
			try {
				// Throttles the redraw loop to about one frame per 30 ms plus draw time; with the
				// counter below, the splash lasts 41 frames, at least about 1.2 s.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			switch (APPMODE) {
			case APPMODE_SPLASH:
				counter++;
				if (counter > 40) {
					APPMODE = APPMODE_LOADING;
				}

				break;
			// Lasts a single frame: the loading screen has been drawn once, then this decode
			// blocks and the mode moves to the menu.
			case APPMODE_LOADING:
				loadImage();
				APPMODE = APPMODE_MENU;

				break;
			default:
				break;
			}

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			switch (APPMODE) {
			case APPMODE_SPLASH:
				canvas.drawColor(Color.WHITE);
				// Subtraction binds tighter than the shift, so this is (480 - width) >> 1: a 200
				// px wide logo lands at x = 140.
				canvas.drawBitmap(imgSplash, APPWIDTH - imgSplash.getWidth()
						>> 1, APPHEIGHT - imgSplash.getHeight() >> 1, paint);
				break;
			case APPMODE_LOADING:
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(imgSplash, APPWIDTH - imgSplash.getWidth()
						>> 1, APPHEIGHT - imgSplash.getHeight() >> 1, paint);
				Paint paint1 = new Paint();
				paint1.setColor(0xff000000);
				canvas.drawText("Loading...", APPHEIGHT - 20, (APPWIDTH >> 1)
						- 100, paint1);
				break;
			case APPMODE_MENU:
				canvas.drawBitmap(imgMenu, 0f, 0f, paint);
				// Only one glow is drawn; the left one wins if both flags are set.
				if (menuIconSelected1 == 1) {
					canvas.drawBitmap(imgGlow1, 11f, 194f, paint);
				} else if (menuIconSelected2 == 1) {
					canvas.drawBitmap(imgGlow2, 279f, 194f, paint);
				}
				break;

			case APPMODE_SUBMENU:
				canvas.drawBitmap(imgSubMenu, 0f, 0f, paint);
				if (menuIconIndex == 0) {
					canvas.drawBitmap(imgSMGlow1, -3f, 43f, paint);
				} else if (menuIconIndex == 1) {
					canvas.drawBitmap(imgSMGlow3, -3f, 158f, paint);
				}
				break;
			case APPMODE_HELP:
				Paint paint2 = new Paint();
				paint2.setColor(0xfff8eed0);
				canvas.drawRect(0, 0, APPWIDTH, APPHEIGHT, paint2);
				canvas.drawBitmap(imgHelp, 0, 0f, paint);
				Paint paintText = new Paint();
				paintText.setColor(Color.BLACK);
				paintText.setTextSize(22);
				paintText.setTypeface(Typeface.DEFAULT_BOLD);
				canvas.drawRect(453, 125, 456, 310, paintText);
				// Thumb moves 4 px per step, from y 130 at step 0 to 266 at step 34.
				canvas.drawBitmap(imgScroll, 445f, (scrollIndex*4) + 130,
						paint);

				// Text shifts up 10 px per step, so at step 34 the last line (600) sits at y 260,
				// inside the visible band.
				int tempScrollY = (scrollIndex * 10);
				// Confines the scrolled text to the band y 120..320 so it does not draw over the
				// header image or below.
				canvas.clipRect(0, 120, APPWIDTH, 320);
				canvas.drawText("Swipe to go Forward or backward.", 20,
						150 - tempScrollY, paintText);
				canvas.drawText("Press Back button to go to ", 20,
						190 - tempScrollY, paintText);
				canvas.drawText("the Previous Screen.", 20,
						220 - tempScrollY, paintText);
				canvas.drawText("Press Menu to avail the following ", 20,
						260 - tempScrollY, paintText);
				canvas.drawText("options.", 20, 290 - tempScrollY, paintText);
				canvas.drawBitmap(imgIcon1, 20f, 320 - tempScrollY, paint);
				canvas.drawText("Go to  First Scene", 100, 340 - tempScrollY,
						paintText);
				canvas.drawBitmap(imgIcon2, 20f, 370 - tempScrollY, paint);
				canvas.drawText("Go to Last Scene", 100, 390 - tempScrollY,
						paintText);
				canvas.drawBitmap(imgIcon3, 20f, 420 - tempScrollY, paint);
				canvas.drawText("Browse the Scene", 100, 440 - tempScrollY,
						paintText);
				canvas.drawBitmap(imgIcon4, 20f, 470 - tempScrollY, paint);
				canvas.drawText("Go to the Android market", 100, 490
						- tempScrollY, paintText);
				canvas.drawBitmap(imgIcon5, 20f, 520 - tempScrollY, paint);
				canvas.drawText("Exit The Application", 100, 550 - tempScrollY,
						paintText);
				canvas.drawText("Happy Reading!", 150,
						600 - tempScrollY, paintText);
				
				canvas.clipRect(0, 0, APPWIDTH, 320);
				break;

			default:
				break;
			}

			// Advancing state and invalidating from inside onDraw keeps the view redrawing
			// continuously, which is what drives the splash timer.
			process();
			invalidate();

		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Be sure to call the superclass implementation

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				switch (APPMODE) {
				case APPMODE_MENU:
					
					// Back on the main menu ends the whole process rather than only finishing the
					// activity.
					System.exit(0);
					return true;

				case APPMODE_HELP:
					APPMODE = APPMODE_MENU;
					return true;
				default:
					break;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (APPMODE == APPMODE_MENU) {
					// From the initial state both flags are 0, so Right does nothing until Left
					// has selected the story button.
					if (menuIconSelected1 == 0) {
						menuIconSelected1 = 1;
						menuIconSelected2 = 0;
					}

				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (APPMODE == APPMODE_MENU) {
					if (menuIconSelected1 == 1) {
						menuIconSelected1 = 0;
						menuIconSelected2 = 1;
					}

				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (APPMODE == APPMODE_HELP) {
					if (scrollIndex < 34)
						scrollIndex++;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (APPMODE == APPMODE_HELP) {
					if (scrollIndex > 0)
						scrollIndex--;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Center activates whichever button is highlighted; with neither flag set nothing
				// happens.
				if (APPMODE == APPMODE_MENU) {
					if (menuIconSelected1 == 1) {
						loadStory(0);
					} else if (menuIconSelected2 == 1) {
						APPMODE = APPMODE_HELP;
					}

				}

				break;

			default:
				break;
			}

			// Keys not consumed above, and Back outside menu and help, go on to the default
			// handling.
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			int touchEvent = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (touchEvent) {
			case MotionEvent.ACTION_DOWN:
				if (APPMODE == APPMODE_MENU) {
					// Buttons span y 188..284: x 21..249 is the story button, x 281..459 help.
					// DOWN only highlights; the action waits for ACTION_UP.
					if (y > 187 && y < 285) {
						if (x > 20 && x < 250) {
							menuIconSelected1 = 1;
						} else if (x > 280 && x < 460) {
							menuIconSelected2 = 1;
						}
					}

				} else if (APPMODE == APPMODE_HELP) {
					// A tap in the top-left box 11..66 by 11..64 on the help page becomes a
					// synthetic Back press, which returns to the menu.
					if (x > 10 && x < 67 && y > 10 && y < 65) {
						KeyEvent pressed = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK);
						onKeyDown(KeyEvent.KEYCODE_BACK, pressed);
					}
					if (y > 130 && y < 320) {

						scrollStartY = y;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (APPMODE == APPMODE_HELP) {
					if (y > 130 && y < 320) {

						// Left of x 430 the drag moves the text, so dragging down lowers the step;
						// on the scroll-bar strip the direction flips so the thumb follows the
						// finger. Each move event changes the step by one, and touch drags stop at
						// 1 while the Up key reaches 0.
						if (x < 430) {
							if (y > scrollStartY) {
								if (scrollIndex > 1)
									scrollIndex--;
							} else {
								if (scrollIndex < 34) {
									scrollIndex++;
								}

							}
						} else {
							if (y > scrollStartY) {
								if (scrollIndex < 34) {
									scrollIndex++;
								}

							} else {

								if (scrollIndex > 1)
									scrollIndex--;

							}

						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// Only the release position decides the action: pressing one button and releasing
				// on the other activates the second.
				if (APPMODE == APPMODE_MENU) {
					if (y > 187 && y < 285) {
						if (x > 20 && x < 250) {
							loadStory(0);
						} else if (x > 280 && x < 460) {
							APPMODE = APPMODE_HELP;
						}
					}
				}
				// Cleared on every release in any mode, so a highlight never outlives its touch.
				menuIconSelected1 = 0;
				menuIconSelected2 = 0;
				break;
			}

			return super.onTouchEvent(event);
		}

	}

	/**
	 * Finishing first keeps the menu off the back stack; Storys returns by starting a fresh Menus
	 * with MENU=3.
	 */
	public void loadStory(int storyTitleIndex) {
		finish();
		Intent i = new Intent(Menus.this, Storys.class);
		i.putExtra("StoryIndex", storyTitleIndex);
		startActivity(i);
	}

}
