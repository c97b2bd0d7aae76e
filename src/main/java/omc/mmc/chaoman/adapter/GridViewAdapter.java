/*
 * Binds up to count Subject entries to grid cells, each showing a title, a commission number and a
 * remotely loaded image. Clicking the image opens the item's click_url in WebActivity. Clicking
 * the button either opens LoginActivity or submits the item through AddShoucangTask. getView fills
 * a cell and then calls addListen and addBtnListen, which read the imgview and btnShoucang fields
 * it has just assigned, so those two calls must come after getView sets the fields for the same
 * cell. Images come from NetUtil.asyncload: a returned drawable is shown at once, and otherwise a
 * placeholder shows until the callback finds the view by its URL tag.
 */
package omc.mmc.chaoman.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import omc.mmc.chaoman.LoginActivity;
import omc.mmc.chaoman.R;
import omc.mmc.chaoman.WebActivity;
import omc.mmc.chaoman.entity.AsyncImageLoad;
import omc.mmc.chaoman.entity.ItemSubject;
import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.entity.UserSubject;
import omc.mmc.chaoman.util.NetUtil;
import omc.mmc.chaoman.util.ViewCache;

public class GridViewAdapter extends BaseAdapter {

	/**
	 * getCount shows at most this many cells, and never more than there are subjects.
	 */
	public int count = 6;
	private Context context;
	private LayoutInflater inflater;
	private List<Subject> subjects;
	private GridView gridview;
	/**
	 * getView assigns this on every call and addListen reads it, so it refers to the image view of
	 * the cell bound most recently.
	 */
	private ImageView imgview;
	private Button btnShoucang;
	private ItemSubject itemsub;

	public GridViewAdapter(Context context, List<Subject> subjects,
			GridView gridview) {
		this.context = context;
		this.subjects = subjects;
		this.gridview = gridview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Example: with count 6 and 10 subjects the grid shows 6 cells; with 3 subjects it shows
		// 3.
		return Math.min(count, subjects.size());
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		// A new cell gets its ViewCache stored as its tag, and a recycled cell reuses the one
		// stored there.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hot_gv_item, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		TextView txttitle = (TextView) convertView.findViewById(R.id.txttitle);
		TextView number = (TextView) convertView.findViewById(R.id.jiaoyinumber);
		TextView txtjiaoyi = (TextView) convertView
				.findViewById(R.id.txtjiaoyi);
		imgview = (ImageView) convertView.findViewById(R.id.img);
		btnShoucang = (Button) convertView.findViewById(R.id.btnShoucang);
		
		if (subjects.size() != 0) {
			Subject taoke = subjects.get(position);
			txttitle.setText(Html.fromHtml(taoke.getTitle()));
			number.setText(taoke.getCommission_num());
			String imgurl = taoke.getImgurl();
			imgview = viewCache.getImageView();
			// Tagging the view with its URL lets the load callback find it again with
			// findViewWithTag; if no view in the grid still carries that URL, the lookup returns
			// null and the late image is dropped.
			imgview.setTag(imgurl);
			Drawable drawable = NetUtil.asyncload.loaddrawable(imgurl,
					new AsyncImageLoad.ImageCallback() {
						@Override
						public void imageload(Drawable imageDrawable,
								String imgUrl) {
							ImageView imgviewBytag = (ImageView) gridview.findViewWithTag(imgUrl);
							if (imgviewBytag != null) {
								imgviewBytag.setImageDrawable(imageDrawable);
							}
						}
					});
			// A non-null result is shown at once; a null one means the image is still loading, so
			// the moren placeholder shows until the callback replaces it.
			if (drawable != null) {
				imgview.setImageDrawable(drawable);
			} else {
				imgview.setImageResource(R.drawable.moren);
			}
		} else {
			txttitle.setText("");
			number.setText("");
			txtjiaoyi.setText("");
			imgview.setImageResource(R.drawable.moren);
			btnShoucang.setVisibility(View.GONE);
		}

		// Both methods read the imgview and btnShoucang fields assigned above, so these calls must
		// stay after those assignments.
		addListen(convertView, position);
		addBtnListen(convertView, position);

		return convertView;
	}

	public void addListen(View convertview, final int position) {
		imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				Bundle bund = new Bundle();
				// The position is captured when the cell is bound, but the list is read at click
				// time, so the intent carries whatever subject is at that index then.
				bund.putString("click_url", subjects.get(position).getClick_url());
				intent.putExtras(bund);
				context.startActivity(intent);
			}
		});

	}
	public void addBtnListen(View convertview, final int position) {
		btnShoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null nick sends the user to LoginActivity; only a non-null nick submits the
				// item.
				if (UserSubject.getNick()==null) {
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}else {
					addShoucang(position);
				}
			}
		});
	}
    /**
     * Sends the item's id, image URL, title and price, with the session key, off the UI thread,
     * and then picks the toast from the response text; no response counts as a failure.
     */
    public void addShoucang(int position){
		new AddShoucangTask(context).execute(NetUtil.testContentSetByAdd(
				subjects.get(position).getNum_iid(), subjects.get(position).getImgurl(),
				subjects.get(position).getTitle(), subjects.get(position).getPrice(), Subject.getSessionkey()));
    }
}
