/*
 * Grid adapter showing selected employees as cells with avatar and name. It keeps its own
 * reference to the list given to the constructor and also passes that list to ArrayAdapter, so
 * replaceItems clears and refills that same list in place before redrawing. Tapping a cell's
 * button area passes its EmployeeBean to the listener given to setListener.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.utils.ImageLoadHelper;

import java.util.List;

/**
 * Gridview的适配器类
 *
 */
public final class SelectedMemberAdapter extends ArrayAdapter {

    protected Context context;
    protected List<EmployeeBean> items;
    private int layoutRes;

    public SelectedMemberAdapter(Context context, List<EmployeeBean> items) {
        super(context, R.layout.adapter_grid_yxry, items);
        this.context = context;
        this.items = items;
        this.layoutRes = R.layout.adapter_grid_yxry;
    }

    /**
     * Works in place so the list held by ArrayAdapter stays the same object; members are copied
     * in, not kept. Passing the adapter's own list leaves it empty, because it is cleared before
     * addAll reads it.
     */
    public final void replaceItems(List<EmployeeBean> members) {
        this.items.clear();
        this.items.addAll(members);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            // The layout id saved in the constructor is the same one given to ArrayAdapter.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, null);

            viewHolder = new ViewHolder();
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.buttonArea = (LinearLayout) convertView.findViewById(R.id.button_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final EmployeeBean employee = items.get(position);
        // A null entry still takes a cell but leaves that reused cell's views and listener as they
        // were.
        if (null != employee) {
            ImageLoadHelper.displayImage(employee.getHeadimg(), viewHolder.avatarImage);
            viewHolder.nameText.setText(employee.getEmployee_name());

            // Set on every bind so the listener captures the employee now shown in this cell.
            viewHolder.buttonArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onSelect(employee);
                    }
                }
            });
        }

        return convertView;
    }

    private final class ViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private LinearLayout buttonArea;
    }

    private OnMemberClickListener listener;

    /**
     * Until this is called taps on a cell do nothing.
     */
    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public interface OnMemberClickListener {

        public void onSelect(EmployeeBean employee);
    }
}
