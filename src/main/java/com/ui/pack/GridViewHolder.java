/*
 * Plain holder for one grid cell's image and deleted views.
 */
package com.ui.pack;

import android.widget.ImageView;

public class GridViewHolder {
	public ImageView image;
	public ImageView deleted;
}
