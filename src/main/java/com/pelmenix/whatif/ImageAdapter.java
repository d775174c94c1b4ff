package com.pelmenix.whatif;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Thumbnails of one story for the BROWSE gallery of Storys. Position p shows the thumbnail of
 * image p + 1, the page that Storys.gotoImage(p) jumps to.
 */
public class ImageAdapter extends BaseAdapter {
	Context context;
	int storyTitleIndex;

	/**
	 * One row per story, selected by storyTitleIndex like Storys.imageResId.
	 */
	public final int[][] thumbResId = {
			{ R.drawable.t3_1, R.drawable.t3_2, R.drawable.t3_3,
					R.drawable.t3_4, R.drawable.t3_5, R.drawable.t3_6,
					R.drawable.t3_7 } };

	public ImageAdapter(Context context, int storyTitleIndex) {
		this.context = context;
		this.storyTitleIndex = storyTitleIndex;
	}

	public int getCount() {
		return thumbResId[storyTitleIndex].length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(thumbResId[storyTitleIndex][position]);
		return imageView;
	}
}
