/*
 * Adapts header titles, and a list of chests for each title, to an expandable list. Child rows
 * show an image, an info button, a label and a per-type colour. Items without an image become
 * centered, message-only rows. One row is highlighted in translucent green. Outside history mode,
 * it is the chest matching Utils.getLastChest(), and the "last" string is appended. In history
 * mode, it is the chest whose ID equals the stored chest ID, marked by colouring the text view's
 * grandparent.
 */
package com.valvatec.chestsimulatorCLASH.eu.tudor.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatec.chestsimulatorCLASH.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity context;
	private List<String> _listDataHeader; // header titles
	// child data: chests per header title
	private HashMap<String, List<Chest>> _listDataChild;

	/**
	 * False unless setHistory(true) is called; it decides which ID selects the highlighted row.
	 */
	private boolean history = false;

	public ExpandableListAdapter(Activity context, List<String> listDataHeader,
			HashMap<String, List<Chest>> listChildData) {
		this.context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	/**
	 * Every header must have an entry in the child map; for a missing one, get returns null and
	 * the call throws NullPointerException.
	 */
	public Chest getChild(int groupPosition, int childPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosition);
	}

	/**
	 * IDs are plain positions, which is why hasStableIds reports false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;

		if(v == null) {
			v = View.inflate(context, R.layout.list_item, null);

			holder = new ViewHolder(v);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		ImageView img = holder.iw;
		TextView text = holder.tw;

		ImageView infoBtn = holder.infoView;

		Chest item = getChild(groupPosition, childPosition);

		// An image ID of 0 comes from a chest with no type, and such a chest is shown as a
		// message-only row.
		if(item.getImgID(context) != 0) {
			// a recycled row may have been hidden for a message-only item
			img.setVisibility(View.VISIBLE);
			infoBtn.setVisibility(View.VISIBLE);
			Glide.with(context).load(item.getImgID(context)).into(img);
			img.setImageResource(item.getImgID(v.getContext()));
			infoBtn.setImageResource(R.drawable.bt_cr_info);
			Utils.animatePulse(infoBtn);
		} else {
			img.setVisibility(View.GONE);
			infoBtn.setVisibility(View.GONE);
		}

		text.setText(item.getMessage());
		text.setTag(item.getType());

		// For super magical, legendary and epic, these colours differ from Chest.getTextColor, so
		// the same chest is coloured differently here than in ChestsListAdapter.
		if (item.getType() != null) {
			text.setGravity(Gravity.TOP | Gravity.START); // a recycled message row was centered
			if (item.getType().equals(Chest.ChestType.SILVER)) {
				text.setTextColor(Color.parseColor("#54b2e3")); // blue
			} else if (item.getType().equals(Chest.ChestType.GOLD)) {
				text.setTextColor(Color.parseColor("#ffcf36")); // yellow
			} else if (item.getType().equals(Chest.ChestType.GIANT)) {
				text.setTextColor(Color.parseColor("#e79113")); // orange
			} else if (item.getType().equals(Chest.ChestType.MAGIC)) {
				text.setTextColor(Color.parseColor("#ff61ff")); // magenta
			} else if (item.getType().equals(Chest.ChestType.SUPERMAGICAL)) {
				text.setTextColor(Color.parseColor("#8868fc")); // purplish blue
			} else if (item.getType().equals(Chest.ChestType.LEGENDARY)) {
				text.setTextColor(Color.parseColor("#aaffdd")); // green/light blue
			} else if (item.getType().equals(Chest.ChestType.EPIC)) {
				text.setTextColor(Color.parseColor("#ad33f6")); // purple
			}
		} else {
			// Message rows are centered and use the same light blue as Chest.getTextColor's
			// default.
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.parseColor("#B8EDFF"));
		}

		// Outside history, the highlighted row is the last chest opened; for example, last ID 10
		// highlights ID 10. With no position found, the background is left as it was.
		if(!history) {
			if(Utils.isPositionFound()) {
				if(Utils.getLastChest().getId() == item.getId()) {
					v.setBackgroundColor(Color.parseColor("#4b00cc29")); // translucent green
					text.setText(text.getText() + " ("+context.getResources().getString(R.string.last)+")");
				} else {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} else {
			// In history mode, a stored ID of -1 leaves the background unchanged, and no "last"
			// suffix is added in either case.
			if(PreferencesDAO.getChestID() != -1) {
				if(PreferencesDAO.getChestID() == item.getId()) {
					((ViewGroup) text.getParent().getParent())
							.setBackgroundColor(Color.parseColor("#4b00cc29")); // translucent green
				} else {
					((ViewGroup) text.getParent().getParent())
							.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}

		return v;
	}

	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		// A reused group view is kept as is; only its header text is replaced.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_group, null);
		}

		CustomTextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	class ViewHolder {

		ImageView iw;
		TextView tw;
		ImageView infoView;

		public ViewHolder(View v) {
			this.iw = v.findViewById(R.id.chest_img);
			this.tw = v.findViewById(R.id.chest_message);
			this.infoView = v.findViewById(R.id.info_btn);
		}
	}

}
