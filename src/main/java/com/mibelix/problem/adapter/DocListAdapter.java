/*
 * Lists documents by name, with a delete control that is shown only when the adapter is built with
 * mode "option". Tapping delete hands the row's DocBean to the listener given to setListener and
 * then redraws; the adapter never removes the document from its items itself.
 */
package com.mibelix.problem.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.DocBean;

import java.util.List;

public final class DocListAdapter extends BaseListAdapter<DocBean> {

    private String mode;

    public DocListAdapter(Context context, List<DocBean> items, String mode) {
        super(context, items);
        this.mode = mode;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DocBean doc = items.get(position);
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_world, null);

            viewHolder = new ViewHolder();
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // mode must be non-null because equals is called on it; any value other than "option"
        // hides delete.
        if (mode.equals("option")) {
            viewHolder.deleteText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteText.setVisibility(View.GONE);
        }

        // Rebound on every bind so the listener captures the document now shown in this row.
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDelete(doc);
                }
                // The redraw runs even when no listener is set.
                notifyDataSetChanged();
            }
        });

        viewHolder.nameText.setText(doc.getDoc_name());

        return convertView;
    }

    static final class ViewHolder {
        public TextView deleteText;
        public TextView nameText;
    }

    private OnDocDeleteListener listener;

    public void setListener(OnDocDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDocDeleteListener {

        void onDelete(DocBean doc);
    }
}
