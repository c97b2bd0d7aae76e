/*
 * Binds up to count (five) Subject entries to list rows that show a title, a price and a remotely
 * loaded image. getView fills a row and then calls addListen and addShouListen. addListen makes a
 * click on the image open the subject's click_url in WebActivity. addShouListen wires the button:
 * it opens LoginActivity when UserSubject has no nick and otherwise submits the item through
 * AddShoucangTask. Every view is looked up inside the row passed in, so no view is held in a field
 * between calls.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import omc.mmc.chaoman.LoginActivity;
import omc.mmc.chaoman.R;
import omc.mmc.chaoman.WebActivity;
import omc.mmc.chaoman.entity.AsyncImageLoad;
import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.entity.UserSubject;
import omc.mmc.chaoman.util.NetUtil;
import omc.mmc.chaoman.util.ViewCache;

public class ImageAdapter extends BaseAdapter {
	public int count=5;
	private Context context;
	private LayoutInflater inflater;
	private List<Subject> subjects;
	private ListView listview;

	public ImageAdapter(List<Subject> subjects, Context context,ListView listview) {
		this.context = context;
		this.subjects = subjects;
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Example: with count 5 and 2 subjects there are 2 rows; with 8 subjects there are 5.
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
		// An inflated row keeps its ViewCache in its tag, so a recycled row can take it back with
		// getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.content, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		// There is no empty-list branch here: with no subjects getCount is 0, so the list asks for
		// no row.
		Subject taoke = subjects.get(position);
		TextView txttitle = (TextView) convertView.findViewById(R.id.txttitle);
		txttitle.setText(Html.fromHtml(taoke.getTitle()));
		TextView txtimg = (TextView) convertView.findViewById(R.id.txtimg);
		TextView startprice = (TextView) convertView
				.findViewById(R.id.startprice);
		startprice.setText(taoke.getPrice());
		String imgurl = taoke.getImgurl();
		ImageView imgview = viewCache.getImageView();
		// The URL tag is how the load callback finds this view again; if no row in the list still
		// carries that URL, findViewWithTag returns null and the late image is not applied.
		imgview.setTag(imgurl);
		Drawable drawable = NetUtil.asyncload.loaddrawable(imgurl,
				new AsyncImageLoad.ImageCallback() {
					@Override
					public void imageload(Drawable imageDrawable, String imgUrl) {
						ImageView imgviewBytag = (ImageView) listview
								.findViewWithTag(imgUrl);
						if (imgviewBytag != null) {
							imgviewBytag.setImageDrawable(imageDrawable);
						}
					}
				});
		// A drawable that is already available is shown immediately; otherwise the moren
		// placeholder shows until the callback replaces it.
		if (drawable != null) {
			imgview.setImageDrawable(drawable);
		} else {
			imgview.setImageResource(R.drawable.moren);
		}

		addListen(convertView, position);
		addShouListen(convertView, position);

		return convertView;
	}

	public void addListen(View convertview, final int position) {
		// The image view is found inside the given row, so the listener is attached to this row's
		// own image.
		ImageView img = (ImageView) convertview.findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				Bundle bund = new Bundle();
				// The captured position indexes subjects when the click happens, not when the row
				// was bound.
				bund.putString("click_url", subjects.get(position)
						.getClick_url());
				intent.putExtras(bund);
				context.startActivity(intent);
			}
		});

	}
	public void addShouListen(View v,final int position){
		Button btnShoucang=(Button)v.findViewById(R.id.btnShoucang);
		btnShoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null nick sends the user to LoginActivity instead of submitting the item.
				if (UserSubject.getNick()==null) {
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}else {
					addShoucang(position);
				}
			}
		});
	}
    public void addShoucang(int position){
		// The request runs off the UI thread; its reply picks the toast.
		new AddShoucangTask(context).execute(NetUtil.testContentSetByAdd(
				subjects.get(position).getNum_iid(), subjects.get(position).getImgurl(),
				subjects.get(position).getTitle(), subjects.get(position).getPrice(), Subject.getSessionkey()));
    }
}
