/*
 * Wraps one row view and looks up its img child only on the first request, handing back the same
 * ImageView afterwards.
 */
package omc.mmc.chaoman.util;

import android.view.View;
import android.widget.ImageView;

import omc.mmc.chaoman.R;

/**
 * 列表行的控件缓存
 */
public class ViewCache {

	private View baseView;

	private ImageView imageView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.img);
		}
		return imageView;
	}
}
