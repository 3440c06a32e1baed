/*
 * Shows a list of beans in a drop-down popup under an anchor view, marks the tapped entry as the
 * only selected one, reports it to a listener and closes. Each showAt call inflates a fresh layout
 * and builds a new adapter and popup, sizing the popup's height from the item count.
 * enableSelection and setWidth only take effect if called before showAt, since both are read
 * there.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.DownListAdapter;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 下拉列表
 */
public final class DownListPopup {

    private Context context;

    PopupWindow popupWindow;

    private View contentView;

    private ListView listView;

    List<DownListBean> items = new ArrayList<DownListBean>();

    DownListAdapter adapter;

    /**
     * Passed to the adapter as its show-key flag when showAt builds it.
     */
    private boolean selectable = false;

    /**
     * Popup width in pixels; it stays 0 unless setWidth runs first.
     */
    private int width;

    DownListSelectListener listener;

    public DownListPopup(Context context) {
        this.context = context;
    }

    public void enableSelection() {
        selectable = true;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void showAt(View view, List<DownListBean> allItems) {
        items = allItems;
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_gonghui, null);
        View dialogContent = contentView.findViewById(R.id.dialog_content);
        if (dialogContent != null) {
            // A tap on the layout's content container also closes the popup, when the layout has
            // one.
            dialogContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        listView = (ListView) contentView.findViewById(R.id.lv_gonghui);
        adapter = new DownListAdapter(context, items);
        adapter.setShowKey(selectable);
        listView.setAdapter(adapter);

        // Height rule: more than five items are capped at 120dp and the list scrolls, an empty
        // list still gets one 30dp row, otherwise each row gets 30dp, e.g. 3 items give
        // dpToPx(90).
        if (items != null) {
            if (items.size() > 5) {
                popupWindow = new PopupWindow(contentView, width, CommonUtils.dpToPx(context, 120), true);
            } else if (items.size() == 0) {
                popupWindow = new PopupWindow(contentView, width, CommonUtils.dpToPx(context, 30), true);
            } else {
                popupWindow = new PopupWindow(contentView, width, CommonUtils.dpToPx(context, items.size() * 30),
                                              true);
            }
        }
        // The popup is given a background and made focusable and outside-touchable, and the
        // interceptor below closes it on any touch outside its bounds.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps exactly one item selected; the adapter is
                // refreshed before the listener is told and the popup closes.
                for (DownListBean bean : items) {
                    bean.setIsSelected(false);
                }
                items.get(position).setIsSelected(true);
                adapter.notifyDataSetChanged();
                if (null != listener) {
                    listener.onItemSelected(items.get(position));
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        if (popupWindow != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    public void setListener(DownListSelectListener listener) {
        this.listener = listener;
    }

    public interface DownListSelectListener {

        void onItemSelected(DownListBean item);
    }
}
