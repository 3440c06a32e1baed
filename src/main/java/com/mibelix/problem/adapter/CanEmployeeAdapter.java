/*
 * Renders a list of selectable participants, each row showing avatar, name, a position label, a
 * check mark and a right-side marker. getView inflates a row or reuses one, caches its child views
 * in a ViewHolder, then fills them from the CanEmployeeBean at that position. Tapping the row area
 * flips the bean's checked flag, reports the bean to the listener given to setListener, and
 * redraws the list so the check mark follows the flag. Selection lives on the beans, not the
 * views, so it survives row recycling.
 */
package com.mibelix.problem.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.CanEmployeeBean;
import com.mibelix.problem.bean.CustomerType;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.utils.ImageLoadHelper;

import java.util.List;

/**
 * 参与人的显示列表 Adapter
 *
 */
public final class CanEmployeeAdapter extends BaseListAdapter<CanEmployeeBean> {

    public CanEmployeeAdapter(Context context, List<CanEmployeeBean> items) {
        super(context, items);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item is final so the click listener built below captures this bean; a reused row gets a
        // new listener on each bind, so a tap acts on the bean it currently shows.
        final CanEmployeeBean item = items.get(position);
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_canyuperson, null);

            viewHolder = new ViewHolder();
            viewHolder.rowArea = (RelativeLayout) convertView.findViewById(R.id.rl_image);
            viewHolder.clickImage = (ImageView) convertView.findViewById(R.id.image_view_click);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.rightText = (TextView) convertView.findViewById(R.id.right);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind, not only after inflating, because a reused row may
        // still show the previous bean's state.
        if (item.isChecked()) {
            viewHolder.clickImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.clickImage.setVisibility(View.GONE);
        }

        viewHolder.rowArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener runs, so onItemClick sees the new state.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                if (null != listener) {
                    listener.onItemClick(item);
                }
                // The mark changes only because notifyDataSetChanged rebinds the rows; the click
                // handler never touches the image itself.
                notifyDataSetChanged();
            }
        });

        // With no avatar URL the default icon is set explicitly; otherwise a reused row would keep
        // the previous person's picture.
        if (!TextUtils.isEmpty(item.getBean().getHeadimg())) {
            ImageLoadHelper.displayImage(item.getBean().getHeadimg(), viewHolder.avatarImage);
        } else {
            viewHolder.avatarImage.setImageResource(R.drawable.user_icon);
        }
        viewHolder.nameText.setText(item.getBean().getEmployee_name());
        // Only the five known position types write contentText; any other value leaves whatever
        // text the reused row last held.
        if (PositionType.DepartMent.getType().equals(item.getBean().getPosition_title())) { //部门经理
            viewHolder.contentText.setText("部门经理");
        } else if (PositionType.DepartMentCopy.getType().equals(item.getBean().getPosition_title())) { //部门副经理
            viewHolder.contentText.setText("部门副经理");
        } else if (PositionType.Manager.getType().equals(item.getBean().getPosition_title())) { //总经理
            viewHolder.contentText.setText("总经理");
        } else if (PositionType.ManagerCopy.getType().equals(item.getBean().getPosition_title())) { //副总经理
            viewHolder.contentText.setText("副总经理");
        } else if (PositionType.Employee.getType().equals(item.getBean().getPosition_title())) { //普通员工
            viewHolder.contentText.setText("普通员工");
        }

        // The right-hand text is hidden only for the non-member type; any other value, including
        // null, shows it.
        if (CustomerType.UNVIP.getType().equals(item.getBean().getCustomer_type())) { //非会员
            viewHolder.rightText.setVisibility(View.GONE);
        } else {
            viewHolder.rightText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static final class ViewHolder {

        public RelativeLayout rowArea;
        public ImageView clickImage;
        public TextView nameText;
        public ImageView avatarImage;
        public TextView rightText;
        public TextView contentText;
    }

    /**
     * Null until setListener is called; taps still toggle and redraw without it.
     */
    private OnItemCheckListener listener;

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Called after a row's checked flag has been flipped, with the bean whose flag changed.
     */
    public interface OnItemCheckListener {

        public void onItemClick(CanEmployeeBean bean);
    }
}
