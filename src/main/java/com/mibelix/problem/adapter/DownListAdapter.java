/*
 * Renders the inherited dataList of DownListBean items as fixed-height one-line rows. The text is
 * either the value alone or the key, "周" and the value, depending on showKey, and each item's
 * selected flag is copied onto both the row layout and its text.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.DownListBean;

import java.util.List;

public final class DownListAdapter extends BaseListAdapter<DownListBean> {

    /**
     * Off by default, so rows show only the value until setShowKey(true).
     */
    private boolean showKey = false;

    public DownListAdapter(Context context, List<DownListBean> data) {
        super(context, data);
    }

    public void setShowKey(boolean showKey) {
        this.showKey = showKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_gonghui, null);
            vh = new ViewHolder();
            vh.textView = (TextView) convertView
                    .findViewById(R.id.tv_adapter_gonghui);
            vh.layout = (LinearLayout) convertView
                    .findViewById(R.id.ll_adapter_gonghui);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.layout.getLayoutParams();
            // The row height is forced to 30 dp converted to pixels, done once at inflation;
            // recycled views keep it.
            lp.height = com.mibelix.problem.utils.CommonUtils.dpToPx(
                    parent.getContext(), 30.0F);
            vh.layout.setLayoutParams(lp);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        DownListBean data = this.dataList.get(position);
        // A null key or showKey false shows the value only; with showKey true, key "3" and value
        // "x" give "3周x".
        if (data.getKey() == null || !showKey) {
            vh.textView.setText(data.getValue());
        } else {
            vh.textView.setText(data.getKey() + "周" + data.getValue());
        }
        // Both views are set explicitly each bind because a recycled row carries the previous
        // item's selected state.
        if (data.isSelected()) {
            vh.layout.setSelected(true);
            vh.textView.setSelected(true);
        } else {
            vh.layout.setSelected(false);
            vh.textView.setSelected(false);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView textView;
        LinearLayout layout;
    }
}
