/*
 * Shows KpiBean rows with name, score, weight and an obtained score computed as score times
 * percent divided by 100. When mode equals "chakan" a row gets a gray background and no delete
 * button; otherwise it is orange and its delete button reports that row's bean to KpiListener.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.KpiBean;

import java.util.List;

public final class KpiAdapter extends BaseListAdapter<KpiBean> {
    /**
     * Fixed at construction and compared with "chakan" on every bind.
     */
    private String mode;
    private KpiListener listener;

    public KpiAdapter(Context context, List<KpiBean> data, String mode) {
        super(context, data);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_kpi_item, null);
            vh = new ViewHolder();
            vh.titleView = (TextView) convertView.findViewById(R.id.tv_kpi_title);
            vh.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            vh.weightView = (TextView) convertView.findViewById(R.id.tv_quanzhong);
            vh.obtainedView = (TextView) convertView.findViewById(R.id.tv_getscore);
			vh.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
            vh.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final KpiBean bean = dataList.get(position);
		vh.titleView.setText(bean.getName());
		vh.scoreView.setText(bean.getScore());
		vh.weightView.setText(bean.getPercent());
		// Score and percent are parsed as doubles, e.g. 80 and 25 give 80 × 25 / 100 = 20.0, whose
		// string "20.0" is passed to CommonUtils.cutDecimalPart.
		double s1 = Double.valueOf(bean.getScore());
		double s2 = Double.valueOf(bean.getPercent());
		double r = s1 * s2 / 100;
		vh.obtainedView.setText(com.mibelix.problem.utils.CommonUtils.cutDecimalPart(String.valueOf(r)));
		
		// Visibility and background are set on both branches because recycled rows may come from
		// the other mode's layout state.
		if (mode.equals("chakan")) {
            vh.contentLayout.setBackgroundResource(R.drawable.shape_bg_gray);
            vh.deleteView.setVisibility(View.GONE);
        } else {
            vh.contentLayout.setBackgroundResource(R.drawable.shape_bg_orange);
            vh.deleteView.setVisibility(View.VISIBLE);
            // Attached on every bind so the captured bean is the current row's; listener is read
            // at click time, so setListener can be called after rows are shown.
            vh.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDelete(bean);
					}
				}
			});
        }
        return convertView;
    }
    
    public void setListener(KpiListener listener) {
    	this.listener = listener;
    }
    
    /**
     * Receives the bean whose delete button was tapped.
     */
    public interface KpiListener {
    	void onDelete(KpiBean bean);
    }

    private final class ViewHolder {
        private TextView titleView;
        private TextView scoreView;
        private TextView weightView;
        private TextView obtainedView;
		private TextView deleteView;
        private LinearLayout contentLayout;
    }

}
