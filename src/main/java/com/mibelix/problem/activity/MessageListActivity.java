/*
 * Lists notification messages for one source position, with pull-to-refresh, delete of a single
 * message and delete of all. Each load fetches the whole list in one request and replaces the
 * shared messages list that the adapter shows. A header view serves as the empty state, and a
 * footer shows the no-more marker. Deletes go through a confirm dialog, and on each success they
 * clear the list and call refreshMessages, whose isRefreshing guard ignores calls while a load is
 * pending. The list loads in onCreate and again on every onResume.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.MessageListAdapter;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.MessageBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.BaseDialog;
import com.mibelix.problem.view.DeleteConfirmDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表
 */
@ContentView(R.layout.fragment_message)
public class MessageListActivity extends BaseActivity {

    /**
     * Kept so that code inside the anonymous listeners can reach the activity, since this there
     * means the listener.
     */
    Context activityContext;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.tv_kefu)
    private TextView kefuView;
    @ViewInject(R.id.textRight)
    private TextView rightView;
    private View footerView;
    @ViewInject(R.id.srl_msglist)
    private SwipeRefreshLayout refreshLayout;
    private View headerView;
    private TextView noMoreView;
    private TextView loadMoreView;
    private int emptyHeight;
    private MessageListAdapter adapter;
    private boolean isLoading = false;
    private boolean noMoreData = false;
    private boolean isRefreshing = false;
    private boolean isFirstEmptyMeasure = true;
    /**
     * pageSize is only the threshold for the no-more footer: a reply shorter than it means the
     * list is complete. pageIndex is reset to 0 before each load and raised on each non-null
     * reply, but it is never sent with the request.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Sent as the source position with every list request. In onCreate, getStringExtra replaces
     * this default with null when the intent lacks the extra.
     */
    private String position = "0";
    DeleteConfirmDialog confirmDialog;
    /**
     * The adapter shares this list by reference, so every clear or addAll here needs a notify call
     * before the list redraws.
     */
    List<MessageBean> messages = new ArrayList<>();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        activityContext = this;
        initViews();
        // kefuView is hidden here, so the click listener set on it further down cannot fire unless
        // something shows it again.
        kefuView.setVisibility(View.GONE);
        //获取消息来源position
        position = getIntent().getStringExtra("MessageListActivity_position");
        adapter = new MessageListAdapter(this, messages);
        adapter.setListener(new MessageListAdapter.OnMessageDeleteListener() {
            @Override
            public void onDelete(final MessageBean message) {
                // Each delete asks for confirmation first. confirmDialog is a single field, so
                // every new dialog replaces the reference to the previous one.
                if (message != null) {
                    confirmDialog = new DeleteConfirmDialog(MessageListActivity.this,"确认删除消息？");
                    confirmDialog.setCallback(new BaseDialog.CategoryCallback() {
                        @Override
                        public void onConfirmed() {
                            HttpUtils.getInstance().post(true, activityContext,
                                    "https://www.service.example/gs/biz/employee/deleteMessage",
                                    RequestJsonBuilder.getInstance(activityContext)
                                            .buildDeleteMessageJson(message.getMsg_id()),
                                    new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false,
                                            MessageListActivity.this) {
                                        @Override
                                        protected void onEvent(Event event) {
                                            // On success the list is emptied at once and reloaded.
                                            // If a load is already pending, refreshMessages
                                            // returns early and the list stays empty until that
                                            // load's reply fills it.
                                            if (event.isSuccess()) {
                                                messages.clear();
                                                adapter.notifyDataSetChanged();
                                                refreshMessages();
                                            } else {
                                                CommonUtils.showEventMessage(event);
                                            }
                                        }
                                    });
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        refreshLayout.setColorScheme(R.color.color_main,
                R.color.color_main, R.color.color_main, R.color.color_main);
        // The footer and header are added before setAdapter, which older ListView versions
        // require, and then hidden. The header is the empty-state view that showEmptyView shows or
        // collapses.
        footerView = LayoutInflater.from(activityContext).inflate(
                R.layout.mode_more, null);
        noMoreView = (TextView) footerView.findViewById(R.id.no_more);
        loadMoreView = (TextView) footerView.findViewById(R.id.load_more);
        headerView = LayoutInflater.from(activityContext).inflate(
                R.layout.mode_empty, null);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastItemIndex = listView.getLastVisiblePosition();
                    // 判断所有item的数量是不是=最后一个可见的item位置
                    if (lastItemIndex == listView.getCount() - 1) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setAdapter(adapter);
        // Pull-to-refresh goes through refreshMessages. A pull during a pending load is ignored,
        // and that load's reply still clears the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessages();
            }
        });

        kefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, ChatActivity.class);
                intent.putExtra("key_ChatActivity_id", "10000");
                intent.putExtra("key_ChatActivity_type", 1);
                startActivity(intent);
            }
        });

       // Called directly rather than through refreshMessages, so isRefreshing stays false and the
       // refreshMessages call in onResume sends a second request on first start.
       loadMessages();
       titleText.setText("消息列表");
       rightView.setVisibility(View.VISIBLE);
       rightView.setText("全部删除");
       rightView.setTextColor(getResources().getColor(R.color.text_blue));
       rightView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               confirmDialog = new DeleteConfirmDialog(MessageListActivity.this,"您确认删除本页的全部消息吗？");
               confirmDialog.setCallback(new BaseDialog.CategoryCallback() {
                   @Override
                   public void onConfirmed() {
                       showLoading();
                       // One delete request is sent for each message in the list. The first
                       // success clears the list and starts a refresh, and later successes that
                       // arrive while that refresh is pending are ignored by its guard.
                       for (final MessageBean message : messages) {
                           HttpUtils.getInstance().post(false, activityContext,
                                   "https://www.service.example/gs/biz/employee/deleteMessage",
                                   RequestJsonBuilder.getInstance(activityContext)
                                           .buildDeleteMessageJson(message.getMsg_id()),
                                   new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false,
                                           MessageListActivity.this) {
                                       @Override
                                       protected void onEvent(Event event) {
                                           if (event.isSuccess()) {
                                               messages.clear();
                                               adapter.notifyDataSetChanged();
                                               refreshMessages();
                                           } else {
                                               CommonUtils.showEventMessage(event);
                                           }
                                       }
                                   });
                       }
                       // Runs as soon as the loop has issued every request.
                       hideLoading();
                   }
               });
               confirmDialog.show();
           }
       });
    }

    /**
     * Entry point for refreshes triggered by the user or the lifecycle. It hides the footer,
     * clears noMoreData and sets isRefreshing, and loadMessages clears isRefreshing again in both
     * reply branches.
     */
    final void refreshMessages() {
        if (isLoading || isRefreshing) {
            return;
        }
        footerView.setVisibility(View.GONE);
        isRefreshing = true;
        noMoreData = false;
        loadMessages();
    }

    private void loadMessages() {
        pageIndex = 0;
        showLoading();
        HttpUtils.getInstance().post(true, activityContext, "https://www.service.example/gs/biz/employee/getMessages",
                RequestJsonBuilder.getInstance(activityContext).buildGetMessagesListJson(position),
                new MyResponseHandler<MessageBean>(new MessageBean(), false, MessageListActivity.this) {
                    @Override
                    protected void onEvent(Event event) {
                        hideLoading();
                        // A failed request keeps the current messages and only releases the
                        // refresh state. showEmptyView is not called, so the empty header keeps
                        // its previous state.
                        if (event.isSuccess()) {
                            List<MessageBean> list = (List<MessageBean>) event.getReturnParamAtIndex(0);
                            // A null list leaves messages unchanged and only re-checks the empty
                            // view against what is already there.
                            if (list != null) {
                                pageIndex++;
                                messages.clear();
                                messages.addAll(list);
                                adapter.notifyDataSetInvalidated();
                                if(messages.size()<=0){
                                    showEmptyView(true);
                                }else{
                                    showEmptyView(false);
                                    // For example, a reply of 7 items is below pageSize 10, so the
                                    // no-more footer appears. A reply of exactly 10 leaves the
                                    // footer hidden as refreshMessages set it.
                                    if (list.size() < pageSize) {
                                        noMoreData = true;
                                        footerView.setVisibility(View.VISIBLE);
                                        noMoreView.setVisibility(View.VISIBLE);
                                        loadMoreView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if(messages.size()<=0){
                                    showEmptyView(true);
                                }else{
                                    showEmptyView(false);
                                }
                            }
                            // Runs for both the null and non-null outcomes, so a successful reply
                            // always stops the pull spinner and releases the isRefreshing guard.
                            refreshLayout.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                            isRefreshing = false;
                        } else {
                            CommonUtils.showEventMessage(event);
                            refreshLayout.setRefreshing(false);
                            isRefreshing = false;
                        }
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the foreground, unless a load started
        // through refreshMessages is still pending.
        refreshMessages();
    }

    public final void showEmptyView(boolean show){
      // The header is measured once with unspecified specs to get its natural height, which is
      // kept in emptyHeight for collapsing it later.
      if (isFirstEmptyMeasure) {
          headerView.measure(
                  View.MeasureSpec.makeMeasureSpec(0,
                          View.MeasureSpec.UNSPECIFIED),
                  View.MeasureSpec.makeMeasureSpec(0,
                          View.MeasureSpec.UNSPECIFIED));
          emptyHeight = headerView.getMeasuredHeight();
          isFirstEmptyMeasure = false;
      }
          if(show){
              headerView.setVisibility(View.VISIBLE);
              headerView.setPadding(0, 0, 0, 0);
              // The footer is hidden whenever the empty view shows, so an empty list never
              // displays the no-more marker.
              footerView.setVisibility(View.GONE);
              headerView.setClickable(false);
          }else{

              headerView.setVisibility(View.GONE);
              // Besides GONE, the top padding is set to minus the measured height, so a 200-pixel
              // header gets padding -200 and is pulled fully out of view. The show branch sets the
              // padding back to 0.
              headerView.setPadding(0, 0 - emptyHeight, 0, 0);
              headerView.setClickable(false);

          }
        }
}
