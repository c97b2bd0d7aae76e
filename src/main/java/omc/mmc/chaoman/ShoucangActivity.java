/*
 * Shows the logged-in user's favourites as a list. It fetches the favourites list, then fetches
 * and parses each entry's item record, and the results fill the shared item list behind the
 * adapter. Without a stored nick, the screen opens LoginActivity for a result, and the nick and
 * session key it returns are stored in UserSubject and Subject. Loads start from the refresh
 * button, from scrolling to the last row, after a successful login, or from the retry dialog.
 * Tapping a row looks up that item's detail link and opens it in WebActivity.
 */
package omc.mmc.chaoman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import omc.mmc.chaoman.adapter.ShoucangListviewAdapter;
import omc.mmc.chaoman.entity.FavoriteSubject;
import omc.mmc.chaoman.entity.ItemSubject;
import omc.mmc.chaoman.entity.ShouItemSubject;
import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.entity.UserSubject;
import omc.mmc.chaoman.util.JsonUtil;
import omc.mmc.chaoman.util.NetUtil;

public class ShoucangActivity extends BaseActivity {

	private Button btnRefer;
	private ImageView imgtool;
	private TextView txtShou;
	private TextView txt_loading;
	/**
	 * Holds the latest item response read in the background loop; each favourite overwrites it.
	 */
	private String itemresult;
	private String numid;
	private FavoriteSubject favsub;
	private ShoucangListviewAdapter shouadapter;
	/**
	 * Replaced, not appended to, by each successful favourites parse, and written only from the
	 * background task.
	 */
	private List<FavoriteSubject> fav = new ArrayList<FavoriteSubject>();
	/**
	 * The adapter is built on this same list object, so the list is changed in place with clear
	 * and addAll and never reassigned.
	 */
	private List<ItemSubject> item = new ArrayList<ItemSubject>();
	private ListView listView;
	/**
	 * Lifecycle marker: 6 after onPause, 10 after a successful login result, 5 after any other
	 * result. onResume and onRestart read it to choose between prompting for login and loading.
	 */
	private int num;
	private JsonUtil util = new JsonUtil();
	/**
	 * Set true in onPreExecute and false at the end of onPostExecute; loadListItem skips its load
	 * while it is true.
	 */
	public boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shoucang);

		// With no nick the login screen opens, but init still runs below, so the views and
		// listeners exist when the user comes back.
		if (UserSubject.getNick() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);

		}

		init();
	}

	public void init() {
		imgtool = (ImageView) findViewById(R.id.img);

		txtShou = (TextView) findViewById(R.id.txtShouTool);

		txt_loading = (TextView) findViewById(R.id.txt_loading);

		btnRefer = (Button) findViewById(R.id.btnRefer);
		btnRefer.setOnClickListener(new MybtnferenceListener());

		listView = (ListView) findViewById(R.id.listShoucang);
		listView.setOnScrollListener(new listScrollisten());

		// 监听器
		listView.setOnItemClickListener(new Myitemclick());

	}

	@Override
	protected void onPause() {
		super.onPause();
		num = 6;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Prompts only after a pause. A login result arrives before onResume, so a cancelled login
		// sets num to 5 and the login screen is not reopened at once.
		if (num == 6) {

			if (UserSubject.getNick() == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Loads only when a login has just succeeded (num 10) and a nick is present.
		if ((UserSubject.getNick() != null) && (num == 10)) {

			fillItemdata();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			// The nick is read under the key "usere_nick", so the login screen must return it
			// under exactly that key.
			String user_nick = data.getExtras().getString("usere_nick");
			UserSubject.setNick(user_nick);

			String sessionkey = data.getExtras().getString("sessionkey");
			Subject.setSessionkey(sessionkey);

			num = 10;
		} else {
			num = 5;
		}

	}

	public void loadListItem() {
		if (!isLoading) {
			// Pins the loading3 layout to its parent's bottom edge before the fetch starts.
			RelativeLayout relaout = (RelativeLayout) findViewById(R.id.loading3);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relaout
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relaout.setLayoutParams(lp);

			// An exception from starting the load is printed and dropped, and the list stays as it
			// was.
			try {
				fillItemdata();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches the favourites list, then one item request per favourite. The items replace the
	 * ones shown once the fetch is done.
	 */
	public void fillItemdata() {
		new AsyncTask<Void, Void, List<ItemSubject>>() {

			@Override
			protected void onPreExecute() {
				isLoading = true;
				showProgressBar();
				checkNet();
			}

			@Override
			protected List<ItemSubject> doInBackground(Void... params) {
				// Each favourite adds one parsed item, so a favourites reply with three entries
				// makes three item requests and a list of three.
				List<ItemSubject> items = new ArrayList<ItemSubject>();
				try {

					String favouriteresult = NetUtil
							.getResult(NetUtil.testContentGetByShou(
									Subject.getSessionkey(),
									UserSubject.getNick()));

					if (favouriteresult != null) {
						fav = util.parseFavoriteJson(favouriteresult);
						for (FavoriteSubject sub : fav) {

							// Requests one item by the favourite's numid with a fixed
							// comma-separated field list; the reply is parsed straight into the
							// result.
							itemresult = NetUtil
									.getResult(NetUtil.testContentGetAllItem(
											"num_iid," + "title,pic_url,price,score,click_url,wap_detail_url,nick,type,volume,post_fee,express_fee,ems_fee,delist_time,location",
											sub.getItem_numid()));

							items.add(util.parseItemJson(itemresult));

						}
					} else {
						// A toast can only be made on the main thread; the load then counts as
						// failed.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast toast = new Toast(ShoucangActivity.this);

								Toast.makeText(ShoucangActivity.this,
										R.string.shoucangjia, Toast.LENGTH_LONG).show();
								toast.setGravity(Gravity.CENTER_VERTICAL

								| Gravity.CENTER_HORIZONTAL, 10, 10);
							}
						});
						return null;
					}

				} catch (Exception e) {
					// A failure in any request or parse discards the items gathered so far and
					// ends the task with null.
					e.printStackTrace();
					return null;
				}
				return items;
			}

			@Override
			protected void onPostExecute(List<ItemSubject> newresult) {
				super.onPostExecute(newresult);
				try {

					closeProgressBar();
					// A null result leaves the items already shown untouched, so a failed reload
					// keeps the old list on screen.
					if (newresult != null) {
						item.clear();
						item.addAll(newresult);
					}
					// item.size() == 0 means no favourite produced an entry, and the error dialog
					// is shown.
					if (item.size() == 0) {

						showDialog();

					} else if (newresult != null) {
						// The first non-empty load creates the adapter on the shared item list.
						// Later loads reuse it and raise its count field by 6 before notifying.
						if (shouadapter == null) {
							shouadapter = new ShoucangListviewAdapter(
									ShoucangActivity.this, item, listView);
							listView.setAdapter(shouadapter);
						} else {
							shouadapter.count += 6;
						}
						shouadapter.notifyDataSetChanged();

					} else {

						// Reached when this load failed but earlier items are still listed.
						Toast.makeText(ShoucangActivity.this, R.string.wrong,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isLoading = false;

			}
		}.execute();
	}

	/**
	 * Retry dialog: the positive button starts fillItemdata again, and the neutral one only closes
	 * the dialog.
	 */
	public void showDialog() {

		new AlertDialog.Builder(ShoucangActivity.this)

		.setTitle(R.string.tishi).setMessage(R.string.utilerror)

		.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				fillItemdata();
			}
		})

		.setNeutralButton(R.string.quxiao, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	/**
	 * Shown when refresh is pressed without a nick. Its positive button reopens LoginActivity with
	 * request code 1, and onActivityResult handles the answer.
	 */
	public void showDialog1() {

		new AlertDialog.Builder(ShoucangActivity.this)

		.setTitle(R.string.tishi).setMessage(R.string.loginerror)

		.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 点击登陆
				Intent intent = new Intent(ShoucangActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 1);

			}
		})

		.setNeutralButton(R.string.quxiao, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();

	}

	private final class MybtnferenceListener implements OnClickListener {

		public void onClick(View v) {

			if (UserSubject.getNick() == null) {
				showDialog1();
			} else {
				// Empties the shown list and notifies the adapter before the new fetch. An
				// exception from notifying is printed, and the fetch still runs.
				if (item.size() != 0) {
					item.clear();
					if (item.size() == 0) {
						try {
							shouadapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					fillItemdata();

				} else {
					fillItemdata();
				}
			}
		}

	}

	private final class Myitemclick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {

			// The detail lookup runs off the UI thread; the page opens once it answers.
			new AsyncTask<String, Void, ShouItemSubject>() {
				@Override
				protected ShouItemSubject doInBackground(String... url) {
					// The URL given to execute is built from the tapped row's num_iid, taken from
					// the shared item list by position, together with the nick.
					String result = NetUtil.getResult(url[0]);

					return util.parseShoucangItemJson(result);
				}

				@Override
				protected void onPostExecute(ShouItemSubject shouitem) {
					Bundle bund = new Bundle();
					// WebActivity reads this key as its third choice, after click_url and url.
					bund.putString("itemclick_url", shouitem.getClick_url());

					Intent intentitem = new Intent(ShoucangActivity.this,
							WebActivity.class);
					intentitem.putExtras(bund);
					startActivity(intentitem);
				}
			}.execute(NetUtil.testContentGetByShou(
					"detail_url", item.get(position).getNum_iid(),
					UserSubject.getNick()));

		}

	}

	private final class listScrollisten implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Fires only when scrolling stops with the last row visible; repeats while a load is
			// running are dropped by loadListItem's isLoading check.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					loadListItem();
				}
			}

		}

	}

}
