/*
 * Shows one story as a ViewFlipper of full-screen pages, paged by D-pad keys, horizontal swipes,
 * an options menu and a thumbnail Gallery. keyIndex tracks the displayed page; paging one step
 * swaps the page two steps behind to a placeholder icon and loads the next neighbour, so in
 * sequential paging only the page and its two neighbours hold decoded images. Moving past either
 * end, or Back with no gallery open, finishes this activity and starts Menus at its menu screen.
 * hasGalleryDisplay gates paging so keys and swipes do nothing while the thumbnails are shown.
 */
package com.pelmenix.whatif;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class Storys extends  Activity {
	ViewFlipper flipper1;
	Gallery g;
	FrameLayout frameLayout;
	/**
	 * Displayed page, 0..length-1 of the story's row in imageResId.
	 */
	int keyIndex = 0;
	/**
	 * Used only in onCreate to load the first three pages.
	 */
	int imageIndex = 0;
	/**
	 * True while the thumbnail Gallery is attached; Back then closes the gallery instead of
	 * leaving.
	 */
	boolean hasGalleryDisplay;
	/**
	 * Option item ids, consecutive from Menu.FIRST and matched in onMenuItemSelected.
	 */
	private static final int FIRST = Menu.FIRST;
	private static final int LAST = Menu.FIRST + 1;
	private static final int BROWSE = Menu.FIRST + 2;
	private static final int MORE = Menu.FIRST + 3;
	private static final int EXIT = Menu.FIRST + 4;
	public int startX;
	public int endX;
	long lastTap = -1;
	/**
	 * Time of the last accepted page turn for the 200 ms debounce; -1 lets the first turn through.
	 */
	long lastKeyPressedTime = -1;
	public int storyTitleIndex;
	ImageView[] imageView;

	/**
	 * One row per story, pages in reading order; the single row means StoryIndex 0 is the only
	 * valid row, and its nine pages give keyIndex 0..8.
	 */
	public final int[][] imageResId = {
			{ R.drawable.what2, R.drawable.story30002, R.drawable.story30003,
					R.drawable.story30004, R.drawable.story30005,
					R.drawable.story30006, R.drawable.story30007,
					R.drawable.story30008, R.drawable.end } };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Bundle extras = getIntent().getExtras();

			// StoryIndex comes from Menus.loadStory and selects the row of imageResId.
			storyTitleIndex = extras.getInt("StoryIndex");

			frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
			g = new Gallery(this);
			setContentView(R.layout.storylaout);
			flipper1 = (ViewFlipper) findViewById(R.id.details);
			// One empty ImageView per page is added to the flipper up front; only the first three
			// get images now, and later pages load as the reader advances.
			imageView = new ImageView[imageResId[storyTitleIndex].length];
			for (int i = 0; i < imageView.length; i++) {
				imageView[i] = new ImageView(this);
				flipper1.addView(imageView[i], new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			imageView[imageIndex].setImageResource(imageResId[storyTitleIndex][imageIndex]);
			imageIndex++;
			imageView[imageIndex].setImageResource(imageResId[storyTitleIndex][imageIndex]);
			imageIndex++;
			imageView[imageIndex].setImageResource(imageResId[storyTitleIndex][imageIndex]);
			registerForContextMenu(frameLayout);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Left goes forward to the next page and Right goes back.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			leftKeyPressed();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			rightKeyPressed();
			break;

		case KeyEvent.KEYCODE_BACK:

			// Back closes the gallery if it is open, otherwise returns to the menu; it is consumed
			// either way.
			if (hasGalleryDisplay == false) {
				finishActivityBackToMenu();
				return true;
			} else {
				removeThumbnile();
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Override on Touch get start and end x to detect Swipe events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		int X = (int) event.getX();
		int Y = (int) event.getY();

		switch (eventaction) {

		case MotionEvent.ACTION_DOWN: // touch screen pressed
			startX = X;

			break;

		case MotionEvent.ACTION_UP: // touch screen released
			endX = X;
			// A finger moving left by more than 25 px (start 300, end 200) is a forward swipe
			// through leftKeyPressed; moving right by more than 25 px goes back; smaller moves
			// count as taps.
			if (startX > endX + 25) {
				leftKeyPressed();

			} else if (startX + 25 < endX) {
				rightKeyPressed();
			} else if ((storyTitleIndex == imageResId.length-1)
					&& (keyIndex == imageResId[storyTitleIndex].length - 1)
					&& Math.abs(endX - startX) < 25) {
				// Reached only for a tap on the final page of the last story; a tap in the
				// top-left box 11..66 by 11..64 returns to the menu.
				if(X>10&&X<67&&Y>10&&Y<65){
					finishActivityBackToMenu();
				}
			}
			break;

		}
		lastTap = System.currentTimeMillis();
		// Every touch is reported as consumed.
		return true;
	}

	/**
	 * Goes back one page. Example at keyIndex 4: it becomes 3, page 2 is reloaded and page 5 set
	 * to the placeholder, leaving 2..4 decoded; on page 0 it returns to the menu instead.
	 */
	public void rightKeyPressed() {
		if (hasGalleryDisplay == false) {
			// Turns within 200 ms of the previous accepted one are dropped; the timestamp updates
			// only for accepted turns, including the one that leaves for the menu.
			if (System.currentTimeMillis() - lastKeyPressedTime > 200) {
				if (keyIndex > 0) {

					keyIndex--;
					if(keyIndex>0) imageView[keyIndex-1].setImageResource(imageResId[storyTitleIndex][keyIndex-1]);
					if(keyIndex< imageResId[storyTitleIndex].length - 2) imageView[keyIndex+2].setImageResource(R.drawable.icon);  //revoke expensive resources
					
					flipper1.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_out));
					flipper1.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_in));
					flipper1.showPrevious();

				} else {
					finishActivityBackToMenu();
				}
				lastKeyPressedTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Goes forward one page. Example at keyIndex 3: it becomes 4, page 2 is set to the placeholder
	 * and page 5 loaded, leaving 3..5 decoded; on the last page (8) it returns to the menu
	 * instead.
	 */
	public void leftKeyPressed() {
		if (hasGalleryDisplay == false) {
			if (System.currentTimeMillis() - lastKeyPressedTime > 200) {
				if (keyIndex < imageResId[storyTitleIndex].length - 1) {
					keyIndex++;
					if(keyIndex>1) imageView[keyIndex-2].setImageResource(R.drawable.icon);//revoke expensive resources
					if(keyIndex< imageResId[storyTitleIndex].length - 1) imageView[keyIndex+1].setImageResource(imageResId[storyTitleIndex][keyIndex+1]);
					flipper1.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					flipper1.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					flipper1.showNext();

				} else {
					finishActivityBackToMenu();
				}
				lastKeyPressedTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * MENU=3 equals APPMODE_MENU in Menus, so the splash is skipped; this activity is finished
	 * first so it is not kept underneath.
	 */
	public void finishActivityBackToMenu() {
		finish();
		Intent i = new Intent(Storys.this, Menus.class);
		i.putExtra("MENU", 3);
		startActivity(i);
	}

	/**
	 * Starts a new instance with the same StoryIndex, which opens at page 0.
	 */
	public void continueNextStory() {
		finish();
		Intent i = new Intent(Storys.this, Storys.class);
		i.putExtra("StoryIndex", storyTitleIndex);
		startActivity(i);
	}

	public void transAnim() {
		// Animation used when jumping directly to an image
		flipper1.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.trans_in));
		flipper1.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.trans_out));
	}

	/**
	 * Show the thumbnail gallery of the story's images.
	 */
	public void showThumbnile() {
		// The single Gallery made in onCreate is attached only when not already shown, since
		// adding a view that already has a parent throws.
		if (hasGalleryDisplay == false) {
			hasGalleryDisplay = true;
			FrameLayout fLayout = (FrameLayout) findViewById(R.id.frameLayout);
			fLayout.addView(g);
			g.setAdapter(new ImageAdapter(this, storyTitleIndex));
			g.setBackgroundResource(R.drawable.brose);
			g.setPadding(0, 35, 0, 0);
			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					// Gallery position p opens page p+1 through gotoImage, then the gallery is
					// closed.
					gotoImage(position);
					removeThumbnile();
				}
			});
		}
	}

	/**
	 * Jumps to page position + 1 with the trans animations, loading that page and its neighbours
	 * first. Example: gotoImage(0) shows page 1 and gotoImage(7) shows page 8, the last of nine;
	 * pages decoded earlier keep their images.
	 */
	public void gotoImage(int position) {
		transAnim();
		keyIndex = position + 1;
		imageView[keyIndex].setImageResource(imageResId[storyTitleIndex][keyIndex]);
		if(keyIndex>0) imageView[keyIndex-1].setImageResource(imageResId[storyTitleIndex][keyIndex-1]);
		if((keyIndex+1)< imageResId[storyTitleIndex].length) imageView[keyIndex+1].setImageResource(imageResId[storyTitleIndex][keyIndex+1]);
		flipper1.setDisplayedChild(keyIndex);
	}

	/**
	 * Detaches the gallery and clears the flag, which re-enables paging and makes Back leave
	 * again.
	 */
	public void removeThumbnile() {
		FrameLayout fLayout = (FrameLayout) findViewById(R.id.frameLayout);
		fLayout.removeView(g);
		fLayout.removeView(g);

		if (hasGalleryDisplay == true) {
			hasGalleryDisplay = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids decide the action; titles and icons only label the menu.
		menu.add(0, FIRST, 0, "FIRST").setIcon(R.drawable.i1);
		menu.add(0, LAST, 0, "LAST").setIcon(R.drawable.i2);
		menu.add(0, BROWSE, 0, "").setIcon(R.drawable.i3).setTitle("BROWSE");
		menu.add(0, MORE, 0, "MORE").setIcon(R.drawable.i4);
		menu.add(0, EXIT, 0, "EXIT").setIcon(R.drawable.i5);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case FIRST:
			gotoImage(0);
			break;
		case LAST:
			// gotoImage adds one, so 9 - 2 = 7 leads to page 8, the last.
			gotoImage(imageResId[storyTitleIndex].length - 2);
			break;
		case BROWSE:
			showThumbnile();
			break;
		// Start activity market  
		case MORE:
			try{
			// Opens a market search through ACTION_VIEW; if no app handles the scheme,
			// startActivity throws and the exception is printed.
			Uri marketUri = Uri
					.parse("market://search?q=Sample Publisher");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW)
					.setData(marketUri);
			startActivity(marketIntent);
			}
			catch (Exception e) {
				System.out.println("No Internet Connection"+ e.toString());
			}
			
			break;
		case EXIT:
			// Ends the whole process, like Back on the Menus main screen.
			System.exit(0);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
