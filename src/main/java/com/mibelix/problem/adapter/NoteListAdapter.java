/*
 * Lists the note entries of a note record and picks each row's look from its notes type: plain
 * text, a timestamp with the image shown, or text on a grey background. The list from the
 * constructor is used as it is, and ids are positions. Rows are recycled through a holder kept in
 * the view tag.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.net.bean.request.newItemNoteContentParam.NotesBean;
import com.mibelix.problem.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class NoteListAdapter extends BaseAdapter {
	private List<NotesBean> notes = new ArrayList<NotesBean>();
	private LayoutInflater inflater;
	private Context context;

	public NoteListAdapter(Context context, List<NotesBean> notes) {
		super();
		this.notes = notes;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NotesBean note = (NotesBean) this.notes.get(position);
		NoteViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.note_recycle_listview_item, null);

			holder = new NoteViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			// Hidden from the start; each type branch below also sets its own visibility.
			holder.image.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (NoteViewHolder) convertView.getTag();
		}

		// Reset before the type branches so that a reused row which showed a type "3" note does
		// not stay grey.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		// Only note types "0", "1" and "3" are drawn; any other type clears the row's text and
		// image.
		if ("0".equals(note.getNotesType())) {
			holder.image.setVisibility(View.INVISIBLE);
			holder.nameText.setText(note.getNotesContent());
		}

		else if ("1".equals(note.getNotesType())) {
			holder.image.setVisibility(View.VISIBLE);
			// A create time of zero or less leaves the text unchanged, so a reused row keeps its
			// earlier text.
			if (note.getCreateTime() > 0) {
				String date = DateUtils.formatTimestamp(note.getCreateTime());
				holder.nameText.setText(date);
			}
		}

		else if ("3".equals(note.getNotesType())) {
			// GONE, unlike INVISIBLE in the other branches, also frees the image's space in the
			// layout.
			holder.image.setVisibility(View.GONE);
			holder.nameText.setText(note.getNotesContent());
			convertView.setBackgroundColor(Color.GRAY);
		}

		else {
			holder.image.setVisibility(View.INVISIBLE);
			holder.nameText.setText("");
		}

		return convertView;
	}

	static final class NoteViewHolder {
		public TextView nameText;
		public ImageView image;
	}
}
