/*
 * Lists items for a category id passed in the launching intent: a category listing, or a keyword
 * search when a keyword extra is present. Each fetch runs in an AsyncTask. The background step
 * downloads and parses into the shared taoke list, and onPostExecute either builds the
 * ImageAdapter on the first success or widens it by five rows afterwards. Scrolling to the end
 * calls loadListItem, which pins the loading view to the bottom and runs the same fetch. An empty
 * result opens a dialog whose confirm button fetches again.
 */
package omc.mmc.chaoman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import omc.mmc.chaoman.adapter.ImageAdapter;
import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.util.JsonUtil;
import omc.mmc.chaoman.util.NetUtil;

public class HomeActivity extends BaseActivity {
	/**
	 * Holds the parsed items; doInBackground replaces this reference, and the adapter keeps
	 * whatever list it was built with.
	 */
	private List<Subject> taoke = new ArrayList<Subject>();
	private ImageAdapter imageadapter;
	private TextView txtTool;
	private ListView listview;
	private ImageView imgTool;
	private Button btnback, btnCang;
	/**
	 * Raw response of the last fetch; once it is non-null and taoke has items, doInBackground
	 * makes no further network calls.
	 */
	private String results;
	private int lastVisibleIndex;
	private int index = 1;
	private boolean isLoading = false;
	private Long cid;
	private TextView txt_loading;
	private String title;
	private String keyword;
	private String usere_nick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.img_view);
		init();
	}

	public void init() {
		// Extras must be present: getLong gives 0 for a missing "cid", getString gives null for a
		// missing "women" or "keyword", and a null keyword selects the category query.
		Bundle bund = this.getIntent().getExtras();// 接收传递过来的数据
		cid = bund.getLong("cid");// 此cid为类别cid
		// Hands the category id to Subject through a static call before any fetch starts.
		Subject.setCid(cid);
		title = bund.getString("women");
		keyword = bund.getString("keyword");
		txt_loading = (TextView) this.findViewById(R.id.txt_loading);
		imgTool = (ImageView) this.findViewById(R.id.imgTool);
		txtTool = (TextView) this.findViewById(R.id.txtTool);
		txtTool.setText(title);
		btnback = (Button) this.findViewById(R.id.btnBackHome);
		listview = (ListView) this.findViewById(R.id.listimg);
		btnCang = (Button) this.findViewById(R.id.btnShoucang);
		Button btnsearch=(Button) this.findViewById(R.id.searchbtn);
		btnsearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HomeActivity.this,SearchActivity.class);
				startActivity(intent);
			}
		});

		checkNet();
		filldata(cid);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once scrolling stops with the last row on screen; with 10 rows, positions
				// 0 to 9, that is when position 9 is visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadListItem();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	// 实现滚动条到底部加载数据方法及对应方法

	private void loadListItem() {
		// isLoading is set in onPreExecute and cleared in onPostExecute, so a second fetch cannot
		// start while one is running.
		if (!isLoading) {
			RelativeLayout relaout = (RelativeLayout) this
					.findViewById(R.id.loading);
			// The cast requires the loading view's parent to be a RelativeLayout;
			// ALIGN_PARENT_BOTTOM moves that view to the bottom while more rows load.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relaout.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relaout.setLayoutParams(lp);
			try {
				filldata(cid);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void showDialog() {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(R.string.tishi);
		build.setMessage(R.string.utilerror);
		build.setPositiveButton(R.string.queding,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The dialog only opens when taoke is empty, so this retry makes
						// doInBackground go to the network again.
						filldata(cid);
					}

				}).setNeutralButton(R.string.quxiao, // 设置普通按钮
				new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog; the list stays as it was.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	// 实现填充数据
	private void filldata(Long cid) {

		new AsyncTask<Long, Void, List<Subject>>() {
			@Override
			protected void onPreExecute() {
				isLoading = true;
				// 显示进度条
				showProgressBar();

			}

			protected List<Subject> doInBackground(Long... param) {
				// Shadows the field cid; the value is the one passed to execute.
				Long cid = param[0];
				try {
					// The network is hit while results is null or gave no items. After a response
					// with items, later calls skip the fetch and return the same taoke list.
					if (results == null || taoke.size() == 0) {
						if (keyword == null) {
							// With no keyword the query uses the category id alone; both branches
							// pass the same comma-separated field list.
							results = NetUtil.getResult(NetUtil
									.testContentGetByAll(
											"title,nick,pic_url,price,click_url,num_iid,commission,commission_rate,commission_num,commission_volume,shop_click_url,seller_credit_score,item_location,volume",
											cid, "taobao.taobaoke.items.get"));

						} else {
							results = NetUtil
									.getResult(NetUtil
											.testContentGetBySearch(
													"title,nick,pic_url,price,click_url,num_iid,commission,commission_rate,commission_num,commission_volume,shop_click_url,seller_credit_score,item_location,volume",
													cid, keyword));
						}
						// Parsing replaces taoke with a new list; if that list is empty, the next
						// call fetches again.
						JsonUtil util = new JsonUtil();
						taoke = util.parseJson(results);

					}

				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return taoke;
			}

			@Override
			protected void onPostExecute(List<Subject> newresult) {
				super.onPostExecute(newresult);

				closeProgressBar();
				try {
					// Checked before newresult, so an empty taoke opens the retry dialog instead
					// of the toast, including after a failed first fetch.
					if (taoke.size() == 0) {
						showDialog();
					} else {
						if (newresult != null) {
							// Example: the first fetch builds the adapter over taoke; each later
							// bottom scroll skips the fetch and adds 5 to count, so a count of 10
							// becomes 15, then 20, read from the same list.
							if (imageadapter == null) {
								imageadapter = new ImageAdapter(taoke,
										HomeActivity.this, listview);
								listview.setAdapter(imageadapter);
							} else {
								imageadapter.count += 5;
							}

							imageadapter.notifyDataSetChanged();
						} else {
							// Reached when the fetch threw while earlier items are still in taoke;
							// the list keeps showing them.
							Toast.makeText(HomeActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();

						}

					}
					// If anything above throws, isLoading stays true and scrolling loads nothing
					// further.
					isLoading = false;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.execute(cid);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and consumes the event; other keys get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		this.finish();
		return true;
	}

	/**
	 * Closes this screen like the Back key; it takes a View so it can serve as a click handler.
	 */
	public void back(View view) {
		this.finish();
	}

}
