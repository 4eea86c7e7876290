/*
 * Binds a list of DownItem entries to single-TextView rows: count and items come straight from the
 * list, and getView inflates a row or reuses a recycled one through a ViewHolder tag, then sets
 * the item's value, a colour chosen by its check flag and the application typeface.
 */
package com.symeria.Adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.DownItem;
import com.symeria.Main.R;

import java.util.ArrayList;

/**
 * Rows of the drop-down popup. The list is shared with the activity, which sets the check flags;
 * the checked row is drawn in the highlight colour. Clicks are handled by the ListView's
 * OnItemClickListener.
 */
public class DownListAdaper extends BaseAdapter {

	private LayoutInflater myInflater = null;
	/**
	 * The caller's list itself, not a copy, so the caller's edits reach the rows once the adapter
	 * redraws.
	 */
	private ArrayList<DownItem> mlist;
	private Context act;
	private ListView listview;

	public DownListAdaper(Context act, ArrayList<DownItem> list, ListView listview) {
		this.act = act;
		this.mlist = list;
		this.listview = listview;
		this.myInflater = LayoutInflater.from(act);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the row order and change when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = myInflater.inflate(R.layout.pop_downlist_item, parent, false);
			holder = new ViewHolder();
			holder.selectText = (TextView) view.findViewById(R.id.selectText);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DownItem item = mlist.get(position);
		holder.selectText.setText(item.getValue());
		// 选中项高亮
		if (item.isCheck()) {
			// Both branches set a colour because a recycled row still carries the colour of the
			// item it showed before.
			holder.selectText.setTextColor(act.getResources().getColor(R.color.downlistpree_text));
		} else {
			holder.selectText.setTextColor(act.getResources().getColor(R.color.downlist_text));
		}
		holder.selectText.setTypeface(MyApplication.getInstance().getTf());
		return view;
	}

	public final class ViewHolder {
		public TextView selectText;
	}
}
