/*
 * List adapter for the file list dialog that shows each entry name in one text row, colouring the
 * row at the dialog's highlightedIndex red and every other row white.
 */
package com.welsatia.apps.securitycamera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FileListAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	final FileListDialog owner;

	public FileListAdapter(FileListDialog owner, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.owner = owner;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		String item = ((String)getItem(position));


        // Recycled rows are reused as they are; text and colour are always reset below, so a
        // reused row never keeps a stale highlight.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.file_dialog_listitem, null);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
        titleView.setText(item);
        // highlightedIndex counts the ".." row when one is shown, so it compares directly with
        // adapter positions.
        if (position == owner.highlightedIndex)
            titleView.setTextColor(Color.RED);
        else
            titleView.setTextColor(Color.WHITE);

        return convertView;
    }
}
