/*
 * Feeds a sectioned ListView of Bluetooth devices. The rows are a title row, the bonded devices, a
 * second title row, then the other discovered devices, or one placeholder row when there are none.
 * The bonded title and section are left out entirely while the bonded list is empty. getCount,
 * getItem and getItemViewType each derive the same position layout from the two list sizes, so a
 * change to one must be mirrored in the others.
 */
package com.raltazo.iweight.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<ExtendedBluetoothDevice> mListBondedValues = new ArrayList<>();
	private final ArrayList<ExtendedBluetoothDevice> mListValues = new ArrayList<>();
	/**
	 * Single reused probe whose address field is overwritten before each lookup; ArrayList.indexOf
	 * calls the probe's equals on each list element.
	 */
	private final ExtendedBluetoothDevice.AddressComparator comparator = new ExtendedBluetoothDevice.AddressComparator();
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EMPTY = 2;

	public DeviceListAdapter(final Context context) {
		mContext = context;
	}

	/**
	 * Adds the device to the list of the bonded devices.
	 * 
	 * @param device device to be added
	 */
	public void addBondedDevice(final ExtendedBluetoothDevice device) {
		mListBondedValues.add(device);
		notifyDataSetChanged();
	}

	/**
	 * Sets the RSSI of the bonded device with this address; an unknown address is ignored and
	 * triggers no redraw.
	 */
	public void updateRssiOfBondedDevice(final String address, final int rssi) {
		comparator.address = address;
		final int index = mListBondedValues.indexOf(comparator);
		if (index >= 0) {
			mListBondedValues.get(index).rssi = rssi;
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds the device to the list of the not bonded devices or updates RSSI value if a device with given address is already on the list.
	 * 
	 * @param device the device to be added or update
	 */
	public void addOrUpdateDevice(final ExtendedBluetoothDevice device) {
		// do not add already bonded devices
		if (mListBondedValues.contains(device))
			return;

		// A device already present by its equals only has its RSSI refreshed, so the list keeps
		// one entry per match instead of duplicates.
		final int existingIndex = mListValues.indexOf(device);
		if (existingIndex >= 0) {
			// if device with given address exists on the list just update its RSSI value
			mListValues.get(existingIndex).rssi = device.rssi;
			notifyDataSetChanged();
		} else {
			mListValues.add(device);
			notifyDataSetChanged();
		}
	}

	/**
	 * Remove all devices on not bonding devices from the list.
	 */
	public void clearDevices() {
		mListValues.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Each section counts one title row, and an empty unbonded list still takes 2 rows (title
		// plus placeholder). With 2 bonded and 3 other devices this gives 3 + 4 = 7 rows; with no
		// devices at all it gives 2.
		final int bonded = mListBondedValues.size() + 1;
		final int others = mListValues.isEmpty() ? 2 /* empty view */: mListValues.size() + 1;
		if (bonded == 1)
			return others;
		return bonded + others;
	}

	@Override
	public Object getItem(final int position) {
		// Example with two bonded devices (bondedSize 3): positions 1-2 are bonded devices,
		// position 3 is the second title, and position 4 maps to mListValues index 0. Title
		// positions return an Integer string resource id, not a device.
		final int bondedSize = mListBondedValues.size() + 1;
		if (mListBondedValues.isEmpty()) {
			if (position == 0)
				return R.string.scanner_subtitle__not_bonded;
			return mListValues.get(position - 1);
		} else {
			if (position == 0)
				return R.string.scanner_subtitle_bonded;
			if (position < bondedSize)
				return mListBondedValues.get(position - 1);
			if (position == bondedSize)
				return R.string.scanner_subtitle__not_bonded;
			return mListValues.get(position - bondedSize - 1);
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		// do not enable titles
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		// Only device rows are clickable; title and placeholder rows are disabled.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(final int position) {
		if (position == 0)
			return TYPE_TITLE;
		if (!mListBondedValues.isEmpty() && position == mListBondedValues.size() + 1)
			return TYPE_TITLE;
		// The placeholder is the last row whenever no unbonded device exists.
		if (position == getCount() - 1 && mListValues.isEmpty())
			return TYPE_EMPTY;
		return TYPE_ITEM;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View rowView = convertView;
		switch (getItemViewType(position)) {
			case TYPE_TITLE: // title row
				if (rowView == null)
					rowView = inflater.inflate(R.layout.device_list_title, parent, false);
				final int titleRes = (Integer) getItem(position);
				((TextView) rowView).setText(titleRes);
				break;
			case TYPE_EMPTY:
				if (rowView == null)
					rowView = inflater.inflate(R.layout.device_list_empty, parent, false);
				break;
			default: // normal row
				if (rowView == null) {
					rowView = inflater.inflate(R.layout.device_list_row, parent, false);
					final ViewHolder holder = new ViewHolder();
					holder.name = (TextView) rowView.findViewById(R.id.name);
					holder.address = (TextView) rowView.findViewById(R.id.address);
					holder.rssi = (ImageView) rowView.findViewById(R.id.rssi);
					rowView.setTag(holder);
				}

				final ExtendedBluetoothDevice item = (ExtendedBluetoothDevice) getItem(position);
				final ViewHolder holder = (ViewHolder) rowView.getTag();
				String name = item.name;
				// Device types 0-1 and 2-3 pick one of two fixed labels; any other type leaves the
				// name text as it is.
				switch (item.deviceType) {
					case 0:
					case 1:
						holder.name.setText(mContext.getString(R.string.weight_scale));
						break;
					case 2:
					case 3:
						holder.name.setText(mContext.getString(R.string.multifunction_scale));
						break;
					default:
						break;
				}
				holder.address.setText(item.device.getAddress());
				// An RSSI of -1000 on a bonded device hides the signal icon.
				if (item.isBonded && item.rssi == -1000)
					holder.rssi.setVisibility(View.GONE);
				else {
					// Linear map of -127..20 onto an image level of 0..100. For example, -60 gives
					// 67 × 100 / 147 = 45.6, truncated to 45.
					final int progress = (int) ((item.rssi + 127.0f) * 100.0f / 147.0f); // change range from -127 - 20 to 0 - 100
					holder.rssi.setImageLevel(progress);
					holder.rssi.setVisibility(View.VISIBLE);
				}
		}

		return rowView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView address;
		private ImageView rssi;
	}
}
