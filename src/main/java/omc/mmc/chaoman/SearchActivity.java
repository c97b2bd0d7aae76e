/*
 * Runs a keyword search screen. The typed text is sent through NetUtil on a background AsyncTask,
 * the JSON reply is parsed into the shared subject list, and the results fill a ListView through
 * SearchListviewAdapter. A button tap starts a new search by dropping the adapter, while stopping
 * a scroll on the last row calls filldata again. The isLoading flag is set in onPreExecute and
 * cleared at the end of onPostExecute, so a second scroll load cannot start while one is running.
 * Tapping a row opens WebActivity with that item's click_url.
 */
package omc.mmc.chaoman;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import omc.mmc.chaoman.adapter.SearchListviewAdapter;
import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.util.JsonUtil;
import omc.mmc.chaoman.util.NetUtil;

public class SearchActivity extends BaseActivity {
	private ImageButton imgBtnSearch;
	private EditText searchtxt;
	/**
	 * The query is captured only when the button is tapped, and the background task reads it from
	 * here, so scroll loads reuse the last searched text rather than what is typed now.
	 */
	private String text;
	/**
	 * Each successful parse in doInBackground replaces this list, and onPostExecute reads the
	 * field itself, not its argument, to decide whether anything was found.
	 */
	private List<Subject> subject = new ArrayList<Subject>();
	private ListView listView;
	private SearchListviewAdapter searchadapter;
	/**
	 * Only loadListItem checks this flag, so a button search can still start while a task is
	 * running.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		init();
	}

	public void init() {
		searchtxt = (EditText) findViewById(R.id.search_text);
		imgBtnSearch = (ImageButton) findViewById(R.id.search_button);
		imgBtnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dosearch(v);
			}
		});
		listView = (ListView) findViewById(R.id.listSearch);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load more once scrolling stops on the last item
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// With 10 rows, this is true once position 9 is on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						loadListItem();
					}
				}
			}
		});
		listView.setOnItemClickListener(new MyItemClick());
	}

	public void dosearch(View searchview) {
		text = searchtxt.getText().toString();
		InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm2.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus()
				.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// A new search lists its own results from the first page, in a new adapter.
		searchadapter = null;
		filldata();
	}

	private void loadListItem() {
		if (!isLoading) {
			// Pins the loading layout to the parent's bottom edge before the next page is
			// requested.
			RelativeLayout relaout = (RelativeLayout) findViewById(R.id.loading);
			LayoutParams lp = (LayoutParams) relaout.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relaout.setLayoutParams(lp);
			try {
				// Any exception raised while starting the task is printed and then swallowed.
				filldata();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void filldata() {
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 10, 10);
		new AsyncTask<Void, Void, List<Subject>>() {
			@Override
			protected void onPreExecute() {
				isLoading = true;
				showProgressBar();
			}

			@Override
			protected List<Subject> doInBackground(Void... params) {
				try {
					// For null or empty text the network call is skipped, so the list keeps its
					// previous contents and is returned as it is.
					if (text != null && !text.equals("")) {
						String searchresult = NetUtil
								.getResult(NetUtil
										.testContentGetBySearchItem(
												"title,nick,pic_url,price,click_url,commission_num,num_iid",
												text, Subject.getCid()));
						JsonUtil util = new JsonUtil();
						System.out.println(searchresult);
						// Printing the raw reply happens before parsing, so it appears even when
						// parseJson throws.
						subject = util.parseJson(searchresult);
					} else {
						// A toast can only be shown from the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SearchActivity.this,
										R.string.sousuotiaojian, Toast.LENGTH_SHORT)
										.show();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A null result makes onPostExecute skip any adapter change; the toast still
					// depends on the size of the subject list.
					return null;
				}

				return subject;

			}

			@Override
			protected void onPostExecute(List<Subject> newresult) {
				super.onPostExecute(newresult);
				try {
					closeProgressBar();
					// After a failed load that follows earlier results, the list is still
					// non-empty, so no toast appears and, because the result is null, nothing is
					// redrawn.
					if (subject.size() == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.erroritem, Toast.LENGTH_SHORT).show();
					} else {
						if (newresult != null) {
							if (searchadapter == null) {
								searchadapter = new SearchListviewAdapter(
										SearchActivity.this, subject, listView);
								listView.setAdapter(searchadapter);
							} else {
								// Scroll loads widen the adapter's visible count by 6 rows instead
								// of building a new adapter.
								searchadapter.count = searchadapter.count + 6;
							}
							searchadapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The flag is cleared after the try block, so an exception above still lets later
				// scroll loads run.
				isLoading = false;
			}
		}.execute();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and is consumed; other keys get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return true;
	}

	/**
	 * Reads the item from the AdapterView passed in, not from the subject field, so the URL
	 * matches the row that is drawn.
	 */
	private final class MyItemClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(SearchActivity.this, WebActivity.class);
			Bundle bund = new Bundle();
			// The tapped row's own item, from the list its adapter shows.
			bund.putString("click_url", ((Subject) arg0.getItemAtPosition(position)).getClick_url());
			intent.putExtras(bund);
			startActivity(intent);
		}
	}
}
