/*
 * Shows a grid of items for one category id, starting with 50011123 and no keyword. A button opens
 * a popup of thirteen choices. Each choice empties the list, fetches another id (some with a
 * keyword search) and sets a label through changeTitle. Scrolling to the bottom fetches the
 * current id again and widens the adapter by six cells. The grid, the fetch task and the popup
 * share taoke, cid, keyword and isLoading, and every fetch refills taoke in place so the adapter
 * keeps reading the same list object.
 */
package omc.mmc.chaoman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import omc.mmc.chaoman.adapter.GridViewAdapter;
import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.util.JsonUtil;
import omc.mmc.chaoman.util.NetUtil;

public class HotDoorActivity extends BaseActivity {
	/**
	 * The list handed to GridViewAdapter; it is only cleared or refilled in place, never
	 * reassigned, so the adapter sees the current items.
	 */
	private List<Subject> taoke = new ArrayList<Subject>();
	private GridViewAdapter gridadapter;
	private GridView gridview;
	private ImageView imgtool;
	private MyOnclick click;
	private TextView txttitle, txthot2;
	private String results;
	private Context context;
	private ProgressBar prohot;
	/**
	 * Set while a fetch runs; loadmoregridItems does nothing while it is true.
	 */
	public boolean isLoading = false;
	private int index = 1;
	private int counts = 5;
	/**
	 * Id of the category last requested; filldatas stores it before starting the task.
	 */
	private Long cid;
	/**
	 * Null selects the hot listing by id; otherwise the keyword query is used. Every popup choice
	 * resets it before deciding.
	 */
	private String keyword;
	private PopupWindow window;
	private TextView txtHot;
	private ImageButton btnCid;
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hotscreen);
		init();
	}

	public void init() {
		btnCid = (ImageButton) this.findViewById(R.id.btnCid);
		btnCid.setOnClickListener(new Cidonclicklisten());// 绑定按钮响应
		imgtool = (ImageView) this.findViewById(R.id.imgtool);
		txttitle = (TextView) this.findViewById(R.id.txttitle);
		prohot = (ProgressBar) this.findViewById(R.id.proHot);
		txthot2 = (TextView) this.findViewById(R.id.txt_loadingHot);
		gridview = (GridView) this.findViewById(R.id.gv_all);
		gridview.setOnScrollListener(new gridScrollisten());

		// The first load uses this id without changing the label; txtHot is looked up afterwards,
		// which is enough because changeTitle is only called from popup clicks.
		filldatas(50011123L);
		txtHot = (TextView) this.findViewById(R.id.txtHot);
	}

	// 再次添加数据

	private void loadmoregridItems(Long cid) {
		if (!isLoading) {

			// filldatas only starts the task, so count grows by 6 and the grid refreshes over the
			// current items before the reload replaces them; from 6 cells, one bottom scroll gives
			// 12.
			try {
				filldatas(cid);
				gridadapter.count += 6;
				gridadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void showDialog() {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(R.string.tishi);
		build.setTitle(R.string.utilerror);
		build.setPositiveButton(R.string.queding,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Retry uses the field cid, the id last passed to filldatas.
						filldatas(cid);

					}
				}).setNegativeButton(R.string.quxiao,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

							}

						}).show();
	}

	private void filldatas(Long cid) {
		// Stored before the task starts, so retry and scroll loading use this id even when the
		// fetch fails.
		this.cid = cid;
		new AsyncTask<Long, Void, List<Subject>>() {

			@Override
			protected void onPreExecute() {

				showProgressBar();
				isLoading = true;

			}

			@Override
			protected List<Subject> doInBackground(Long... param) {
				Long cid = param[0];
				try {

					// keyword is read here on the background thread, so a popup choice must set it
					// before calling filldatas.
					if (keyword == null) {
						results = NetUtil
								.getResult(NetUtil
										.testContentGetByHot(
												"title,nick,pic_url,price,click_url,num_iid,commission,commission_rate,commission_num,commission_volume,shop_click_url,seller_credit_score,item_location,volume",
												cid));
					} else {
						results = NetUtil
								.getResult(NetUtil
										.testContentGetByHotKeyword(
												"title,nick,pic_url,price,click_url,num_iid,commission,commission_rate,commission_num,commission_volume,shop_click_url,seller_credit_score,item_location,volume",
												cid, keyword));
					}
					JsonUtil util = new JsonUtil();
					// The parsed list replaces taoke's contents in onPostExecute, on the main thread.
					return util.parseJson(results);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<Subject> newresult) {
				super.onPostExecute(newresult);
				closeProgressBar();
				if (newresult != null) {
					// Refilling in place instead of assigning a new list keeps the adapter's
					// reference to taoke valid.
					taoke.clear();
					taoke.addAll(newresult);
				}
				// A failed fetch on an empty list shows nothing; with older items still present, a
				// toast appears and the grid keeps them.
				if (taoke.size() != 0) {
					if (newresult != null) {
						// The first successful load builds the adapter; later ones refresh it,
						// keeping the count added while scrolling.
						if (gridadapter == null) {
							gridadapter = new GridViewAdapter(HotDoorActivity.this,
									taoke, gridview);
							gridview.setAdapter(gridadapter);
						}
						gridadapter.notifyDataSetChanged();
					} else {
						Toast.makeText(HotDoorActivity.this, R.string.wrong,
								Toast.LENGTH_SHORT).show();
					}
				}
				// Cleared whether the fetch succeeded or failed, so scrolling can start another
				// load.
				isLoading = false;

			}

		}.execute(cid);

	}

	public void changeTitle(Long cid) {
		// Every id here is below 2^31, so intValue keeps it intact. Ids not listed leave the label
		// unchanged, and both 3035 and 30351 show the same label.
		switch (cid.intValue()) {
		case 50011123:
			txtHot.setText("(" + getResources().getText(R.string.chenshan)
					+ ")");
			break;
		case 50011130:
			txtHot.setText("("
					+ getResources().getText(R.string.xifutaozhuang) + ")");
			break;
		case 50010160:
			txtHot.setText("(" + getResources().getText(R.string.xifu) + ")");
			break;
		case 50011129:
			txtHot.setText("(" + getResources().getText(R.string.xiku) + ")");
			break;
		case 50000436:
			txtHot.setText("(" + getResources().getText(R.string.tixu) + ")");
			break;
		case 50012043:
			txtHot.setText("(" + getResources().getText(R.string.xiezi) + ")");
			break;
		case 50012906:
			txtHot.setText("(" + getResources().getText(R.string.pixie) + ")");
			break;
		case 50013869:
			txtHot.setText("("
					+ getResources().getText(R.string.meilipeijian) + ")");
			break;

		case 30351:
			txtHot.setText("(" + getResources().getText(R.string.xiuxianku)
					+ ")");
			break;
		case 3035:
			txtHot.setText("(" + getResources().getText(R.string.xiuxianku)
					+ ")");
			break;
		case 50010402:
			txtHot.setText("(" + getResources().getText(R.string.xiuxianyi)
					+ ")");
			break;
		case 50010167:
			txtHot.setText("(" + getResources().getText(R.string.niuzaiku)
					+ ")");
			break;
		case 50019081:
			txtHot.setText("(" + getResources().getText(R.string.yule) + ")");
			break;

		default:
			break;
		}

	}

	private final class Cidonclicklisten implements View.OnClickListener {
		public void onClick(View v) {

			// Each click inflates a new popup and replaces window, so the isShowing check runs on
			// that new instance.
			popuWindow(HotDoorActivity.this, v
					.findViewById(R.id.btnCid));
			if (window.isShowing()) {
				window.dismiss();
			} else {
				window.showAsDropDown(v);
			}
		}
	}

	private void popuWindow(Context context, View parent) {

		View vPopuwin = this.getLayoutInflater().inflate(R.layout.cidcontent,
				null, false);

		vPopuwin.setBackgroundColor(getResources().getColor(R.color.white));
		window = new PopupWindow(vPopuwin,// 这里的2个w_c，2个h_c才是真正对应popuwiendow布局里的height和width
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setContentView(vPopuwin);
		window.setBackgroundDrawable(new BitmapDrawable());// 设置window空的背景，当点击window，其他地方屏幕能捕获点击事件，同时使用window.setFocusable为true时，才能做到点击空白地方自动关闭window
		window.setFocusable(true);// 获取焦点
		window.setOutsideTouchable(true);// 外面的框体设置为可点击
		window.update();
		ScrollView view = (ScrollView) vPopuwin.findViewById(R.id.sview);

		// 下面是对这个popuwindow里的控件添加监听
		click = new MyOnclick();
		Button imgCidName = (Button) vPopuwin.findViewById(R.id.imgCidName);
		imgCidName.setOnClickListener(click);
		Button imgCidName2 = (Button) vPopuwin.findViewById(R.id.imgCidName2);
		imgCidName2.setOnClickListener(click);
		Button imgCidName3 = (Button) vPopuwin.findViewById(R.id.imgCidName3);
		imgCidName3.setOnClickListener(click);
		Button imgCidName4 = (Button) vPopuwin.findViewById(R.id.imgCidName4);
		imgCidName4.setOnClickListener(click);
		Button imgCidName5 = (Button) vPopuwin.findViewById(R.id.imgCidName5);
		imgCidName5.setOnClickListener(click);
		Button imgCidName6 = (Button) vPopuwin.findViewById(R.id.imgCidName6);
		imgCidName6.setOnClickListener(click);
		Button imgCidName7 = (Button) vPopuwin.findViewById(R.id.imgCidName7);
		imgCidName7.setOnClickListener(click);
		Button imgCidName8 = (Button) vPopuwin.findViewById(R.id.imgCidName8);
		imgCidName8.setOnClickListener(click);
		Button imgCidName9 = (Button) vPopuwin.findViewById(R.id.imgCidName9);
		imgCidName9.setOnClickListener(click);
		Button imgCidName10 = (Button) vPopuwin.findViewById(R.id.imgCidName10);
		imgCidName10.setOnClickListener(click);
		Button imgCidName11 = (Button) vPopuwin.findViewById(R.id.imgCidName11);
		imgCidName11.setOnClickListener(click);
		Button imgCidName12 = (Button) vPopuwin.findViewById(R.id.imgCidName12);
		imgCidName12.setOnClickListener(click);
		Button imgCidName13 = (Button) vPopuwin.findViewById(R.id.imgCidName13);
		imgCidName13.setOnClickListener(click);

	}

	// popu下方按钮的点击事件
	class MyOnclick implements View.OnClickListener {
		public void onClick(View v) {
			// Every choice follows the same order: dismiss the popup, empty the list, refresh the
			// grid, fetch the new id, then relabel. Each shows its first cells, with no keyword
			// unless it sets one.
			keyword = null;
			// gridadapter is null until the first successful load. Resetting count to 6 makes each
			// new category start with six cells, whatever scrolling had added.
			if (gridadapter != null) {
				gridadapter.count = 6;
			}
			switch (v.getId()) {
			case R.id.imgCidName:
				window.dismiss();
				// Clearing first empties the grid at once because the adapter shares this list;
				// the new items arrive later in onPostExecute.
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50011123L);
				changeTitle(50011123L);
				break;
			case R.id.imgCidName2:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();

					}
				}

				filldatas(50011130L);
				changeTitle(50011130L);

				break;

			case R.id.imgCidName3:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50010160L);
				changeTitle(50010160L);

				break;

			case R.id.imgCidName4:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50011129L);
				changeTitle(50011129L);
				break;

			case R.id.imgCidName5:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				// Set after the reset at the top and before filldatas, so this fetch takes the
				// keyword query.
				keyword = "泳衣";
				filldatas(3035L);
				changeTitle(3035L);
				break;

			case R.id.imgCidName6:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				keyword = "休闲，商务，皮鞋";
				filldatas(50012906L);
				changeTitle(50012906L);
				break;
			case R.id.imgCidName7:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Fetches 3035 with no keyword, the same id as the fifth choice but through the
				// hot listing; the label uses 30351, which changeTitle maps to the same string.
				filldatas(3035L);
				changeTitle(30351L);

				break;

			case R.id.imgCidName8:
				// Only this choice shows a toast before closing the popup.
				Toast.makeText(getApplicationContext(), "户外", Toast.LENGTH_SHORT).show();
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50010167L);
				changeTitle(50010167L);

				break;

			case R.id.imgCidName9:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50000436L);
				changeTitle(50000436L);
				break;

			case R.id.imgCidName10:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50012043L);
				changeTitle(50012043L);
				break;
			case R.id.imgCidName11:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50013869L);
				changeTitle(50013869L);
				break;
			case R.id.imgCidName12:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50010402L);
				changeTitle(50010402L);

				break;
			case R.id.imgCidName13:
				window.dismiss();
				if (taoke.size() != 0) {
					taoke.clear();
					try {
						gridadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				filldatas(50019081L);
				changeTitle(50019081L);

				break;

			default:

				// Other ids still clear the keyword and reset count above, but fetch nothing.
				break;
			}

		}
	}

	// Gridview监听滑动到末尾添加数据
	private final class gridScrollisten implements AbsListView.OnScrollListener {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// With 12 cells, positions 0 to 11, loading starts when scrolling stops with position
			// 11 on screen.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				// Loading more uses the field cid, the id of the category currently shown.
				loadmoregridItems(cid);
			}
		}

		/**
		 * Required by the interface; nothing is tracked while scrolling.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}

}
