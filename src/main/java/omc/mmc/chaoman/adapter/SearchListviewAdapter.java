/*
 * Binds up to count search results to list rows. Each row shows a title, a currency sign from
 * R.string.fuhao, a price and a remotely loaded image, plus a button that either opens
 * LoginActivity or submits the result through AddShoucangTask. getView stores the row's button in
 * the btnSearch field and then calls addBtnListen, which attaches the listener to that field. That
 * order is what puts the listener on the row just bound. For an empty list, getView blanks the row
 * and hides the button.
 */
package omc.mmc.chaoman.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import omc.mmc.chaoman.entity.AsyncImageLoad;
import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.entity.UserSubject;
import omc.mmc.chaoman.util.NetUtil;
import omc.mmc.chaoman.util.ViewCache;

/**
 * 搜索结果listview适配器
 */

public class SearchListviewAdapter extends BaseAdapter {
	/**
	 * getCount shows at most this many rows, and never more than there are results.
	 */
	public int count = 6;
	private Context context;
	private LayoutInflater inflater;
	private List<Subject> subjects;
	private ListView listview;
	/**
	 * getView sets this on every call, and addBtnListen attaches its listener to whatever button
	 * the field holds at that moment.
	 */
	private Button btnSearch;

	public SearchListviewAdapter(Context context, List<Subject> subjects,
			ListView listview) {
		this.context = context;
		this.subjects = subjects;
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Example: with count 6 this gives 6 rows for 20 results and 4 rows for 4 results.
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
		// Only new rows get a ViewCache tag; the views below are still looked up by id on every
		// call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_item, null);
			ViewCache viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		}
		TextView txtTitleSearch = (TextView) convertView
				.findViewById(R.id.txtsearchtitle);
		TextView txtFuhao = (TextView) convertView.findViewById(R.id.searchFuhao);
		TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPricesearch);
		ImageView imgView = (ImageView) convertView
				.findViewById(R.id.imgSearch);
		btnSearch = (Button) convertView.findViewById(R.id.btnSearch);
		// The else branch clears every text, shows the placeholder and hides the button, so a row
		// bound with no results keeps nothing from an earlier bind.
		if (subjects.size() != 0) {

			Subject item = subjects.get(position);
			txtTitleSearch.setText(Html.fromHtml(item.getTitle()));
			txtPrice.setText(item.getPrice());
			txtFuhao.setText(R.string.fuhao);
			String imgurl = item.getImgurl();
			// 图片按url打标记，加载完成后按标记找回对应的ImageView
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
			// A drawable that is already available is shown now; null means a load is pending, so
			// the placeholder shows until the callback runs.
			if (drawable != null) {
				imgView.setImageDrawable(drawable);
			} else {
				imgView.setImageResource(R.drawable.moren);
			}
		} else {
			txtTitleSearch.setText("");
			txtPrice.setText("");
			txtFuhao.setText("");
			imgView.setImageResource(R.drawable.moren);
			btnSearch.setVisibility(View.GONE);
		}
		// This call must follow the btnSearch assignment above, because addBtnListen reads that
		// field.
		addBtnListen(convertView, position);
		return convertView;
	}

	/* 给收藏设置行点击监听事件 */
	public void addBtnListen(View convertview, final int position) {
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSearch.setFocusable(true);
				// A null nick opens LoginActivity; otherwise the result at the captured position
				// is submitted, and it is read from the list at click time.
				if (UserSubject.getNick() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					addShoucang(position);
				}
			}
		});
	}

	/* 收藏 */
	public void addShoucang(int position) {
		// Sends the item's id, image URL, title and price, with the session key, off the UI
		// thread. The toast is chosen by matching text in the response; none is a failure.
		new AddShoucangTask(context).execute(NetUtil.testContentSetByAdd(subjects.get(position)
				.getNum_iid(), subjects.get(position).getImgurl(), subjects
				.get(position).getTitle(), subjects.get(position).getPrice(),
				Subject.getSessionkey()));
	}
}
