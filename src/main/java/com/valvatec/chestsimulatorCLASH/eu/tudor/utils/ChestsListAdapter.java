/*
 * Turns a flat list of chests into list rows, each showing the chest image, label and type colour.
 * The constructor starts a BackgroundWorker that finds the ID of the last chest off the UI thread.
 * When it finishes, the adapter stores that ID and redraws. getView then highlights the row whose
 * chest ID matches and appends the "last" string to its text.
 */
package com.valvatec.chestsimulatorCLASH.eu.tudor.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatec.chestsimulatorCLASH.MainActivity;
import com.valvatec.chestsimulatorCLASH.R;

import java.util.List;

public class ChestsListAdapter extends BaseAdapter {

	private Context context;
	private List<Chest> itemsList;
	private String backgroundColor;
	/**
	 * Compared against each item's chest ID, not its list position; it stays -1 until the worker
	 * finishes, so no row is marked before then.
	 */
	private int lastChestPosition = -1;

	public ChestsListAdapter(Context context, List<Chest> chestsList) {
		this.context = context;
		this.itemsList = chestsList;

		new BackgroundWorker(context).execute();
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getCount() {
		return itemsList.size();
	}

	public Chest getItem(int position) {
		return itemsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if(v == null) {
			v = View.inflate(context, R.layout.menu_item_chests_rotation, null);

			holder = new ViewHolder();
			holder.iw = v.findViewById(R.id.chest_img);
			holder.tw = v.findViewById(R.id.chest_message);

			// The pulse starts once per inflated row, not on each rebind of a recycled row.
			Utils.animatePulse(v.findViewById(R.id.info_btn));

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		Chest item = getItem(position);

		holder.tw.setText(item.getMessage());
		holder.tw.setTag(item.getType());
		holder.tw.setTextColor(item.getTextColor());

		Glide.with(context).load(item.getImgID(context)).into(holder.iw);

		// The else branch resets the background, because a recycled row may still carry an earlier
		// row's highlight.
		if(lastChestPosition == item.getId()) {
			v.setBackgroundColor(Color.parseColor("#4b00cc29")); // translucent green
			holder.tw.setText(holder.tw.getText() + " ("+context.getResources().getString(R.string.last)+")");
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}

		return v;
	}

	public class BackgroundWorker extends AsyncTask<Integer,Void,Integer> {

		Context context;
		public BackgroundWorker(Context context) {
			this.context = context;
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			String pattern = PreferencesDAO.getChestsPattern();

			int id;

			// A stored chest ID is used as an index into the cycle list, and the chest at that
			// index supplies the ID.
			if (PreferencesDAO.getChestID() != -1) {
				Chest c = Utils.getChestsCycle(MainActivity.getInstance()).get(PreferencesDAO.getChestID());
				id = c.getId();
			} else if (!pattern.isEmpty()) {
				List<Chest> chests = Utils.getChestsFromPositions(Utils.findPositions(context, pattern)
				);
				if (chests.size() == 1) {
					id = chests.get(0).getId();
				} else {
					id = -1;
				}
			} else {
				id = -1;
			}

			return id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer param) {
			// AsyncTask runs onPostExecute on the UI thread, so getView reads this field from the
			// same thread; the rows already drawn are drawn again to show the mark.
			lastChestPosition = param;
			notifyDataSetChanged();
			super.onPostExecute(param);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	class ViewHolder {
		ImageView iw;
		TextView tw;
	}

}
