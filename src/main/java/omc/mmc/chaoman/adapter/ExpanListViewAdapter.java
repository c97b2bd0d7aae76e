/*
 * Feeds an ExpandableListView from two parallel lists: groups holds the header texts and children
 * holds, at the same index, the texts shown under each header. Counts, items and views are read
 * straight from these lists on every call, so they must stay aligned: group i needs
 * children.get(i), or getChildrenCount and getChild throw.
 */
package omc.mmc.chaoman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import omc.mmc.chaoman.R;

/**
 * 分类可展开列表适配器：大类为组，小类为子项
 */
public class ExpanListViewAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<String> groups;
	private List<List<String>> children;

	/**
	 * Keeps references to the caller's lists rather than copies.
	 */
	public ExpanListViewAdapter(Context context, List<String> groups,
			List<List<String>> children) {
		this.groups = groups;
		this.children = children;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are positions, so a child's id is unique only within its group, and ids hold only while
	 * the lists keep their order.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled row is reused as is; the text is set on every call so a reused row never
		// keeps an old title.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expanlist, null);
		}
		TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitleCid);
		txtTitle.setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expanitem, null);
		}
		TextView txtItem = (TextView) convertView.findViewById(R.id.txtitem);
		txtItem.setText(children.get(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
