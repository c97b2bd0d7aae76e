/*
 * Shows a list of product subjects fetched in the background and grows it as the user scrolls to
 * the end. filldata runs an AsyncTask that fetches and parses the list, then either creates the
 * ImageAdapter or raises its count by 5 so more rows show. init calls it at start, and the scroll
 * listener calls it again through loadListItem. The isLoading flag is set before the task and
 * cleared after it, so loadListItem starts no second load while one runs. An empty result opens a
 * dialog whose confirm button calls filldata again.
 */
package omc.mmc.chaoman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import omc.mmc.chaoman.adapter.ImageAdapter;
import omc.mmc.chaoman.entity.Subject;
import omc.mmc.chaoman.util.JsonUtil;
import omc.mmc.chaoman.util.NetUtil;

public class JingActivity extends BaseActivity{
	private ListView listView;
	/**
	 * Written by the task's background step and read on the UI thread; each successful parse
	 * replaces it whole.
	 */
	private List<Subject> item= new ArrayList<Subject>();
	private ImageAdapter imgadapter;
	/**
	 * Raw response text, null until the first fetch; together with item it decides whether the
	 * network is asked again.
	 */
	private String results;
	/**
	 * True from onPreExecute until the end of onPostExecute; loadListItem checks it so tasks do
	 * not stack up.
	 */
	private boolean isLoading=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jingxuanwomen);
		init();
	}
	
	public void init(){
		listView=(ListView)findViewById(R.id.listjingxuan);
		filldata();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Acts only once scrolling has settled and the last row is visible, e.g. with
					// 20 rows the last visible position must be 19.
					if( scrollState == AbsListView.OnScrollListener. SCROLL_STATE_IDLE ) {//加载状态停止，数据不被滚动
						// 判断滚动到底部
						if( view.getLastVisiblePosition() == (view.getCount() - 1) ) {
							loadListItem();

						}

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
	}
	
	/**
	 * 加载数据
	 */
	public void loadListItem() {
		if (!isLoading) {
			// Pins the loading view to the bottom of its parent before the next batch is shown.
			RelativeLayout relaout = (RelativeLayout) findViewById(R.id.loading);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relaout.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relaout.setLayoutParams(lp);
			try{
				filldata();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 错误提示
	 */
	public void showDialog() {
		// The positive button retries the fetch; the neutral one only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.tishi)
				.setMessage(R.string.utilerror).setPositiveButton(R.string.queding,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								filldata();
							}
						}).setNeutralButton(R.string.quxiao,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
	}
	
	  
	public void filldata(){
		   
		   new AsyncTask<Void, Void, List<Subject>>(){

			@Override
			protected void onPreExecute() {
				isLoading = true;
				showProgressBar();
			}
			@Override
			protected List<Subject> doInBackground(Void... params) {
				try {
					// An answer with no items is fetched again, as the retry dialog offers.
					if (results == null || item.size() == 0) {
						results = NetUtil.getResult(NetUtil
								.testContentGetByJingXuan("title,pic_url,price,click_url,nick,commission_num,num_iid,keyword",
										50010160L, "2012"));
						JsonUtil util = new JsonUtil();
						item = util.parseJson(results);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Once results and item hold data, no request is made and the same list comes
				// back, so later scroll loads only widen the adapter's view of it. If parsing
				// throws, item keeps its old value and the next call fetches again.
				return item;			
			}
			@Override
			protected void onPostExecute(List<Subject> newresult) {
				super.onPostExecute(newresult);
				closeProgressBar();
            	// Tests item rather than newresult, so an empty list opens the retry dialog.
            	if(item.size()==0){
            		showDialog();	
            	}else if(newresult!=null){							
					// The first success creates and attaches the adapter; each later one raises
					// its count by 5, letting 5 more rows of the same list show.
					if(imgadapter==null){
						imgadapter=new ImageAdapter(item,JingActivity.this,listView);
					    listView.setAdapter(imgadapter);
					}else{
						imgadapter.count+=5;		
					}
					imgadapter.notifyDataSetChanged();	
				}else{
					Toast.makeText(JingActivity.this,R.string.wrong,Toast.LENGTH_SHORT);
				}	
            	// Cleared on every path, so the next scroll to the end can load again.
            	isLoading = false;
			}
		   }.execute();
		 
	   }
}
