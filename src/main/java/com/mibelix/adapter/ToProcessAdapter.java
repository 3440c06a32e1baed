/*
 * Fills a SwipeListView with rows of Process entries, each showing its processmapname and
 * createtime beside a delete button. getView builds or reuses a row and tags its button with the
 * row position. The adapter is itself the click listener, so onClick reads that tag back, finds
 * the Process and sends its processmapid to NetWork.deleteProcessMaps. The reply decides whether
 * the row is only slid closed or also dismissed.
 */
package com.mibelix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.model.Process;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToProcessAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private SwipeListView mListView;

    private List<Process> datas;

    public ToProcessAdapter(Context mContext, List<Process> datas, SwipeListView listView) {
        super();
        this.mContext = mContext;
        this.datas = datas;
        this.mListView = listView;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested before setDatas supplies one.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflating and the findViewById lookups happen only for a new row; a recycled row reuses
        // the holder kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_carding_flow_swipe, null);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
            viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
            // The listener is attached once per inflated row, because the button keeps it when the
            // row is recycled.
            viewHolder.deleteBtn.setOnClickListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // recycled rows must point the delete button at their current position
        viewHolder.deleteBtn.setTag(position);
        Process process = datas.get(position);
        viewHolder.nameTv.setText(process.getProcessmapname());
        viewHolder.dateTv.setText(process.getCreatetime());

        return convertView;
    }

   

    public List<Process> getDatas() {
        return datas;
    }

    public void setDatas(List<Process> datas) {
        // The new list is assigned before observers are notified, so a redraw reads it.
        this.datas = datas;
        notifyDataSetChanged();
    }

    static class ViewHolder {

        TextView nameTv;
        TextView dateTv;
        Button deleteBtn;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position set in getView. index and problem are final so the
        // callback can use the position from click time.
        final int index = (Integer) v.getTag();
        final Process problem = datas.get(index);
        RequestParams params = new RequestParams();
        params.put("processmapid", problem.getProcessmapid());
        NetWork.getInstance().deleteProcessMaps(params, new CallBackListener() {

            @Override
            public void onError(Object data, Throwable error) {
                Log.i("test", "" + error);

            }

            @Override
            public void onComplete(Object data, String apiName) {
               
                // The reply must be a JSONObject with string keys result and resultMess. If either
                // is missing, getString throws and the catch prints the trace, so no toast appears
                // and the row stays open.
                JSONObject jo = (JSONObject) data;
                try {
                    String result=jo.getString("result");
                    String resultMess=jo.getString("resultMess");
                    ToastUtil.show(resultMess, mContext);
                    // Only the exact string success removes the row; a reply of fail shows the
                    // message and only slides the row closed.
                    if(result.equals("success")){
                        mListView.closeAnimate(index);
                        mListView.dismiss(index);
                    }else{
                        mListView.closeAnimate(index);
                    }

                } catch (JSONException e) {
                   e.printStackTrace();
                }

                Log.i("test", "" + data);

            }
        });
    }
}
