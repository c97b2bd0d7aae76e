/*
 * Shows a two-level category list whose group headings and three child lists come from NetUtil. A
 * tap on a child opens HomeActivity with a fixed category id, search keyword and title, chosen by
 * group and child position. The order of childarray must match the group order from getBigCidName,
 * because the adapter pairs them by index. The click switch must also match that order, or taps
 * open the wrong category.
 */
package omc.mmc.chaoman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import omc.mmc.chaoman.adapter.ExpanListViewAdapter;
import omc.mmc.chaoman.util.NetUtil;

public class ExsplanFenLeiActivity extends BaseActivity {
	List<String> groupArray = new ArrayList<String>();
	/**
	 * Child lists indexed like groupArray; init appends them in order, so index 0 is
	 * getMinCidName1.
	 */
	List<List<String>> childarray = new ArrayList<List<String>>();
	private ExpandableListView exlistView;
	private Inflater inflat;
	/**
	 * These start empty and are replaced in init by the lists NetUtil returns.
	 */
	List<String> temparray1 = new ArrayList<String>();
	List<String> temparray2 = new ArrayList<String>();
	List<String> temparray3 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fenleicontent);
		init();
	}

	/**
	 * Called once from onCreate. childarray is appended to, not cleared, so each extra call adds
	 * three more entries.
	 */
	public void init() {
		exlistView = (ExpandableListView) findViewById(R.id.expanlistView);
		groupArray = NetUtil.getBigCidName();
		temparray1 = NetUtil.getMinCidName1();
		temparray2 = NetUtil.getMinCidName2();
		temparray3 = NetUtil.getMinCidName3();
		childarray.add(temparray1);
		childarray.add(temparray2);
		childarray.add(temparray3);
		ExpanListViewAdapter exadapter = new ExpanListViewAdapter(this,
				groupArray, childarray);

		exlistView.setAdapter(exadapter);
		exlistView.setOnGroupClickListener(new MyGroupListen());
		exlistView.setOnChildClickListener(new MyChildListen());
	}

	/**
	 * Opens HomeActivity with the category id, search keyword and the text of titleId as title
	 * under "women".
	 */
	public void bundle(long cid, int titleId, String keyword) {
		Bundle bund = new Bundle();
		Intent intent = new Intent(ExsplanFenLeiActivity.this,
				HomeActivity.class);
		bund.putLong("cid", cid);
		bund.putString("keyword", keyword);
		// getText resolves the title resource now, so the extra carries the text itself, with any
		// styling, rather than the id.
		bund.putCharSequence("women", getResources().getText(titleId));
		intent.putExtras(bund);
		ExsplanFenLeiActivity.this.startActivity(intent);
	}

	private class MyGroupListen implements OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View vs,
				int groupPosition, long id) {

			// Returning false leaves the default expand and collapse on a group tap in place.
			return false;
		}
	}

	private class MyChildListen implements OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// A position with no matching case, such as group 2 child 5, falls through both
			// switches and starts nothing.
			switch (groupPosition) {
			case 0:
				switch (childPosition) {
				// 第一类的分类名
				case 0:
					bundle(50011123, R.string.chenshan, "2012");
					break;
				case 1:
					bundle(50011130, R.string.xifutaozhuang, "2012");
					break;
				case 2:
					bundle(50010160, R.string.xifu, "2012");
					break;
				case 3:
					bundle(50011129, R.string.xiku, "2012");
					break;
				case 4:
					bundle(3035, R.string.xiuxianku, "2012");
					break;
				case 5:
					bundle(50012906, R.string.pixie, "休闲 商务 皮鞋");
					break;
				}
				break;
			case 1:
				switch (childPosition) {
				// 第二类的分类名
				case 0:
					// Same cid, title and keyword as group 0 child 4, so both rows open the same
					// listing.
					bundle(3035, R.string.xiuxianku, "2012");
					break;
				case 1:
					bundle(50010167, R.string.niuzaiku, "2012");
					break;
				case 2:
					bundle(50000436, R.string.tixu, "2012");
					break;
				case 3:
					bundle(50012043, R.string.xiezi, "2012");
					break;
				case 4:
					bundle(50013869, R.string.meilipeijian, "潮 男");
					break;

				}
				break;
			case 2:
				switch (childPosition) {
				// 第三类的分类名
				case 0:
					bundle(50010402, R.string.xiuxianyi, "2012");
					break;
				case 1:
					// The keyword extra is stored as null for this entry.
					bundle(50019081, R.string.yule, null);
					break;

				}
				break;
			}

			// Returning false reports the child click as not consumed.
			return false;

		}
	}

}
