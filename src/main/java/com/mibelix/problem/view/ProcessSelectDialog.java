/*
 * Dialog that lists the processes of one category and reports the one tapped. The full list is
 * fetched from the server once and cached in allItems. filterByCategory copies the matching
 * entries into filteredItems, which the adapter displays and the click handler indexes.
 * showForCategory uses the cache when it has entries; otherwise it fetches first and shows the
 * dialog only after a successful reply.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.adapter.ProcessAdapter;
import com.mibelix.problem.bean.ProcessQuryType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.ProcessBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程选择dialog
 */
public final class ProcessSelectDialog extends BaseDialog {

    ProcessSelectListener listener;

    ProcessAdapter adapter;

    private ListView listView;

    /**
     * Cache of every process returned; while it is empty, each showForCategory call and onCreate
     * request the list again.
     */
    List<ProcessBean> allItems = new ArrayList<ProcessBean>();

    /**
     * Backs the adapter; the click position indexes this list, so it has to match what the adapter
     * shows.
     */
    List<ProcessBean> filteredItems = new ArrayList<ProcessBean>();

    /**
     * Used only by the request in onCreate; the request in showForCategory always asks for the
     * company type.
     */
    private ProcessQuryType queryType = ProcessQuryType.COMPANY;

    public ProcessSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_process);

        dismissOnContentClick();

        listView = (ListView) findViewById(R.id.lv_process);

        adapter = new ProcessAdapter(context, filteredItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onProcessSelected(filteredItems.get(position));
                }
                dismiss();
            }
        });
        // On the usual path showForCategory has already filled allItems before show triggers
        // onCreate, so this request is skipped; it runs only when the dialog is shown without
        // cached data.
        if (allItems.size() <= 0) {
            HttpUtils.getInstance().post(false, context, "https://www.app-server.example/gs/biz/process/list",
                                         RequestJsonBuilder.getInstance(context).buildListProcessJson(queryType.getType(), "",
                                                                                                      "", ""),
                                         new MyResponseHandler<ProcessBean>(new ProcessBean(), false, (BaseActivity) context) {

                                             @Override
                                             protected void onEvent(Event event) {
                                                 if (event.isSuccess()) {
                                                     List<ProcessBean> items = (List<ProcessBean>) event.getReturnParamAtIndex(0);
                                                     if (null != items) {
                                                         allItems.clear();
                                                         allItems.addAll(items);
                                                         // Here the adapter receives the full reply list as
                                                         // its items.
                                                         adapter.setItems(items);
                                                     }
                                                 } else {
                                                     CommonUtils.showEventMessage(event);
                                                 }
                                             }
                                         });
        }

    }

    public void showForCategory(final String categoryId) {
        // Trace: a first call with category "7" finds allItems empty, posts the request, and on
        // success caches the reply, filters it to category 7 and shows; a later call with "9"
        // filters the cache and shows at once.
        if (allItems.size() > 0) {
            filterByCategory(categoryId);
            show();
        } else {
            // 获取流程数据
            HttpUtils.getInstance().post(false, context, "https://www.app-server.example/gs/biz/process/list",
                                         RequestJsonBuilder.getInstance(context).buildListProcessJson(ProcessQuryType.COMPANY.getType(),
                                                                                                      "", "", ""),
                                         new MyResponseHandler<ProcessBean>(new ProcessBean(), false, (BaseActivity) context) {

                                             @Override
                                             protected void onEvent(Event event) {
                                                 // A failed request shows the event message, and the
                                                 // dialog is not shown.
                                                 if (event.isSuccess()) {
                                                     List<ProcessBean> items = (List<ProcessBean>) event.getReturnParamAtIndex(0);
                                                     if (null != items) {
                                                         allItems.clear();
                                                         allItems.addAll(items);
                                                         filterByCategory(categoryId);
                                                         show();
                                                     }
                                                 } else {
                                                     CommonUtils.showEventMessage(event);
                                                 }
                                             }
                                         });
        }
    }

    /**
     * Matching is exact string equality on the category id, and no match leaves an empty list. The
     * adapter is null before the first onCreate, so the refresh is skipped then, and the adapter
     * picks up filteredItems when it is created.
     */
    private void filterByCategory(final String categoryId) {
        filteredItems.clear();
        for (ProcessBean bean : allItems) {
            if (bean.getCategory_id().equals(categoryId)) {
                filteredItems.add(bean);
            }
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCallback(ProcessSelectListener listener) {
        this.listener = listener;
    }

    public void setQueryType(ProcessQuryType type) {
        this.queryType = type;
    }

    /**
     * 流程被选择的回调接口
     */
    public interface ProcessSelectListener {

        void onProcessSelected(ProcessBean item);
    }
}
