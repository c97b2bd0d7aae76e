/*
 * Shows a flat category list and, on a tap, starts HomeActivity with a category id, search keyword
 * and title text picked by the row position. The adapter renders each string of the data list into
 * the cidname view of a list_item row. The data list starts empty here.
 */
package omc.mmc.chaoman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FenleiActivity extends BaseActivity {
	private ImageView imgfenlei;
	private TextView txtfenlei;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * ArrayAdapter keeps this same list, so later changes show after notifyDataSetChanged.
	 */
	private List<String> data = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenleicontent);
		init();
	}

	public void init() {
		imgfenlei = (ImageView) findViewById(R.id.imgfenlei);
		txtfenlei = (TextView) findViewById(R.id.txtfenlei);
		// Takes the row layout, the TextView id inside it that receives each string, and the
		// backing list.
		adapter = new ArrayAdapter<String>(this, R.layout.list_item,
				R.id.cidname, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new listListen());

	}

	private final class listListen implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> aaView, View vv, int posi,
				long idd) {
			// A fresh Bundle and Intent per tap keeps extras from one tap out of the next.
			Bundle bund = new Bundle();
			Intent intent = new Intent(FenleiActivity.this, HomeActivity.class);

			// Rows 0 to 2 share cid 16 and differ only by keyword and title. Rows 4, 6 and 7 pass
			// cid 0 with only a keyword. Positions above 7 start nothing.
			switch (posi) {
			case 0:
				bund.putLong("cid", 16);
				bund.putString("keyword", "裙子");
				bund.putCharSequence("women", getResources().getText(
						R.string.qunzi));
				intent.putExtras(bund);
				FenleiActivity.this.startActivity(intent);
				break;
			case 1:
				bund.putLong("cid", 16);
				bund.putString("keyword", "裤子");
				bund.putCharSequence("women", getResources().getText(
						R.string.kuzi));
				intent.putExtras(bund);
				FenleiActivity.this.startActivity(intent);
				break;
			case 2:
				bund.putLong("cid", 16);
				bund.putString("keyword", "上衣");
				bund.putCharSequence("women", getResources().getText(
						R.string.shangyi));
				intent.putExtras(bund);
				FenleiActivity.this.startActivity(intent);
				break;
			case 3:
				// Bundle entries are keyed, so the order of the put calls does not matter.
				bund.putCharSequence("women", getResources().getText(
						R.string.xiaopeijian));
				bund.putLong("cid", 50010404);
				bund.putString("keyword", "夏");
				intent.putExtras(bund);
				FenleiActivity.this.startActivity(intent);
				break;

			case 4:
				bund.putCharSequence("women", getResources().getText(
						R.string.yongyi));
				bund.putLong("cid", 0);
				bund.putString("keyword", "泳装");

				intent.putExtras(bund);
				FenleiActivity.this.startActivity(intent);
				break;

			case 5:
				bund.putCharSequence("women", getResources().getText(
						R.string.xiezi));
				bund.putLong("cid", 50012032);
				bund.putString("keyword", "2012");
				intent.putExtras(bund);
				FenleiActivity.this.startActivity(intent);
				break;

			case 6:
				bund.putCharSequence("women", getResources().getText(
						R.string.hufu));
				bund.putLong("cid", 0);
				bund.putString("keyword", "夏季护肤");
				intent.putExtras(bund);
				FenleiActivity.this.startActivity(intent);
				break;
			case 7:
				bund.putCharSequence("women", getResources().getText(
						R.string.baobao));
				// Uses the same cid and keyword as row 6; only the title text differs.
				bund.putLong("cid", 0);
				bund.putString("keyword", "夏季护肤");
				intent.putExtras(bund);
				FenleiActivity.this.startActivity(intent);
				break;
			}

		}

	}
}
