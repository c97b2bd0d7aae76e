/*
 * Shows up to count (ten) ItemSubject entries in list rows with a title, a currency sign, a price
 * and a remotely loaded image taken from the item's pic_url. getView only fills views and adds no
 * click handlers. Images load the same way as in the other adapters: a drawable that is already
 * available is shown at once, and otherwise a placeholder shows until the callback finds the row
 * by its URL tag.
 */
package omc.mmc.chaoman.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import omc.mmc.chaoman.R;
import omc.mmc.chaoman.entity.AsyncImageLoad;
import omc.mmc.chaoman.entity.ItemSubject;
import omc.mmc.chaoman.util.NetUtil;
import omc.mmc.chaoman.util.ViewCache;

public class ShoucangListviewAdapter extends BaseAdapter {
	public int count = 10;
	private Context context;
	private LayoutInflater inflater;
	private List<ItemSubject> itemsub;
	private List<String> data;
	private ListView listview;
	File saveDir;

	public ShoucangListviewAdapter(Context context, List<ItemSubject> itemsub,
			ListView listview) {
		this.context = context;
		this.itemsub = itemsub;
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Example: with count 10 this gives 10 rows for 25 items and 3 rows for 3 items.
		return Math.min(count, itemsub.size());
	}

	@Override
	public Object getItem(int position) {
		return itemsub.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only new rows get a ViewCache tag; the views below are found by id on every call,
		// whether the row is new or recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shou_gv_item, null);
			ViewCache viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		}
		TextView txtTitleShou = (TextView) convertView
				.findViewById(R.id.txtshoutitle);
		TextView txtFuhao = (TextView) convertView.findViewById(R.id.shouFuhao);
		TextView txtPrice = (TextView) convertView.findViewById(R.id.txtshouPrice);
		ImageView imgView = (ImageView) convertView
				.findViewById(R.id.imgshoucang);
		// With an empty list the row is blanked and shows the moren placeholder instead of an
		// item.
		if (itemsub.size() != 0) {

			ItemSubject item = itemsub.get(position);
			txtTitleShou.setText(Html.fromHtml(item.getTitle()));
			txtPrice.setText(item.getPrice());
			txtFuhao.setText(R.string.fuhao);
			String imgurl = item.getPic_url();
			// The URL tag lets the callback find this image view in the list later; if no view
			// carries the URL any more, the late drawable is skipped.
			imgView.setTag(imgurl);
			Drawable drawable = NetUtil.asyncload.loaddrawable(imgurl,
					new AsyncImageLoad.ImageCallback() {

						@Override
						public void imageload(Drawable imageDrawable,
								String imgUrl) {
							ImageView imgviewBytag = (ImageView) listview
									.findViewWithTag(imgUrl);
							if (imgviewBytag != null) {
								imgviewBytag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (drawable != null) {
				imgView.setImageDrawable(drawable);
			} else {
				imgView.setImageResource(R.drawable.moren);
			}
		} else {
			txtTitleShou.setText("");
			txtPrice.setText("");
			txtFuhao.setText("");
			imgView.setImageResource(R.drawable.moren);
		}

		return convertView;
	}

}
