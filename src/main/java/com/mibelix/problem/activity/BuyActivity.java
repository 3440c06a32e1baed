/*
 * Shows the package-purchase screen: three tabs (week, month, year), two lists backed by
 * BuyAdapter, a pay button, and a handler that turns a payment result string into a toast.
 * onCreate builds fixed TestDataBean rows that differ only by type code, fills both display lists
 * with the week content, and sends a bills query. clickMethod swaps the contents of the display
 * lists in place and notifies the adapters, because each adapter keeps the same list objects. The
 * year tab only toggles layouts. The pay button opens PayActivity.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.BuyAdapter;
import com.mibelix.problem.bean.PayResult;
import com.mibelix.problem.bean.TestDataBean;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_buy)
public class BuyActivity extends BaseActivity {
	@ViewInject(R.id.list_view) ListView listView;
	@ViewInject(R.id.list_view2) ListView listView2;
	@ViewInject(R.id.layout) LinearLayout contentLayout;
	@ViewInject(R.id.layout11) LinearLayout weekLayout;
	@ViewInject(R.id.layout2) LinearLayout monthLayout;
	@ViewInject(R.id.layout3) LinearLayout yearLayout;
	
	private BuyAdapter adapter,adapter2;
	/**
	 * These two lists are the ones handed to the adapters; they are refilled with clear and addAll
	 * and never reassigned, so notifyDataSetChanged picks up the new rows.
	 */
	private List<TestDataBean> displayList= new ArrayList<TestDataBean>(),
			displayList2 = new ArrayList<TestDataBean>();
	
	/**
	 * Source rows for each tab: the first list of each pair feeds listView and the second feeds
	 * listView2.
	 */
	private List<TestDataBean> weekList = new ArrayList<TestDataBean>(),
			weekList2 = new ArrayList<TestDataBean>();
	private List<TestDataBean> monthList = new ArrayList<TestDataBean>(),
			monthList2 = new ArrayList<TestDataBean>();

	// handles the payment result message
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (!TextUtils.isEmpty(resultStatus) && "9000".equals(resultStatus)) {
					Toast.makeText(BuyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					BuyActivity.this.finish();
					return;
				}
				if (!TextUtils.isEmpty(resultStatus) && "8000".equals(resultStatus)) {
					Toast.makeText(BuyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(BuyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		titleView.setText("套餐购买");
		
		// Six sample beans differ only by type code (0, 1, 2, 3, -1, 11). The same instance is
		// added several times below, so weekList holds four references to one bean, and changing
		// that bean would change all four rows.
		TestDataBean weekDataBean = new TestDataBean();
		weekDataBean.setName("xxxxx");
		weekDataBean.setType(0);
		TestDataBean monthDataBean = new TestDataBean();
		monthDataBean.setName("xxxxx");
		monthDataBean.setType(1);
		TestDataBean yearDataBean =  new TestDataBean();
		yearDataBean.setName("xxxxx");
		yearDataBean.setType(2);
		TestDataBean countDataBean =  new TestDataBean();
		countDataBean.setName("xxxxx");
		countDataBean.setType(3);
		TestDataBean countRestDataBean =  new TestDataBean();
		countRestDataBean.setName("xxxxx");
		countRestDataBean.setType(-1);
		TestDataBean countSumDataBean =  new TestDataBean();
		countSumDataBean.setName("xxxxx");
		countSumDataBean.setType(11);
		
		weekList.add(weekDataBean);
		weekList.add(weekDataBean);
		weekList.add(weekDataBean);
		weekList.add(weekDataBean);
		
		monthList.add(monthDataBean);
		monthList.add(monthDataBean);
		monthList.add(monthDataBean);
		monthList.add(monthDataBean);
		
		
		// The second week list starts with the type-11 bean, then mixes week and month beans. The
		// second month list is the type-11 bean followed by three type -1 beans.
		weekList2.add(countSumDataBean);
		weekList2.add(weekDataBean);
		weekList2.add(monthDataBean);
		weekList2.add(weekDataBean);
		
		monthList2.add(countSumDataBean);
		monthList2.add(countRestDataBean);
		monthList2.add(countRestDataBean);
		monthList2.add(countRestDataBean);
		
		
		// The week content is loaded first, so the initial rows match the week tab.
		displayList.addAll(weekList);
		displayList2.addAll(weekList2);
		adapter = new BuyAdapter(BuyActivity.this, displayList);
		listView.setAdapter(adapter);
		
		adapter2 = new BuyAdapter(BuyActivity.this, displayList2);
		listView2.setAdapter(adapter2);

		// On failure, the bills query shows the event's message through CommonUtils.
		HttpUtils.getInstance()
				.post(true, getApplicationContext(), "https://www.backend.example/gs/biz/company/qryBills", RequestJsonBuilder.getInstance(getApplicationContext()).buildBaseJson(), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false,BuyActivity.this) {

					@Override
					protected void onEvent(Event event) {
						if (event.isSuccess()) {
						} else {
							CommonUtils.showEventMessage(event);
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any Throwable from unregister is caught and ignored, so onDestroy always completes after
		// super.onDestroy.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Throwable localThrowable) {

		}
	}

	/**
	 * xUtils binds this method to these four view ids; clicks on other views never reach it.
	 */
	@OnClick({R.id.weekTar,R.id.mouthTar,R.id.yearTar,R.id.yZhifuBt})
	public void clickMethod(View v){
		switch (v.getId()) {
		case R.id.weekTar:
			// For the week tab, the content and week layouts are shown, the other two hidden, and
			// both display lists are replaced with the week lists.
			contentLayout.setVisibility(View.VISIBLE);
			weekLayout.setVisibility(View.VISIBLE);
			yearLayout.setVisibility(View.GONE);
			monthLayout.setVisibility(View.GONE);
			displayList.clear();
			displayList.addAll(weekList);
			displayList2.clear();
			displayList2.addAll(weekList2);
			adapter.notifyDataSetChanged();
			adapter2.notifyDataSetChanged();
			break;
		case R.id.mouthTar:
			// For the month tab, the same steps use the month lists and the month layout.
			contentLayout.setVisibility(View.VISIBLE);
			weekLayout.setVisibility(View.GONE);
			yearLayout.setVisibility(View.GONE);
			monthLayout.setVisibility(View.VISIBLE);
			displayList.clear();
			displayList.addAll(monthList);
			displayList2.clear();
			displayList2.addAll(monthList2);
			adapter.notifyDataSetChanged();
			adapter2.notifyDataSetChanged();
			break;
		case R.id.yearTar:
			// For the year tab, the content layout is hidden and the display lists are left as
			// they were, so returning to week or month refills them anyway.
			monthLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			weekLayout.setVisibility(View.GONE);
			yearLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.yZhifuBt:
			// Opens PayActivity without extras; this screen stays on the back stack.
			Intent intent = new Intent(this, PayActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
