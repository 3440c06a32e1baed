/*
 * Lists three fixed service packages in a cart, totals the checked rows, and pays for the
 * selection. The adapter holds per-row checked states and counts, and updateSummary turns them
 * into totalPrice and selectedCount. On submit, the activity posts a bill-generation request. The
 * returned bill is formatted into an order string, which is handed to the Alipay PayTask on a
 * worker thread. The payment result comes back through payHandler, which shows a toast and closes
 * the screen on success.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mibelix.problem.R;
import com.mibelix.problem.adapter.CartListAdapter;
import com.mibelix.problem.bean.BillType;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.BillBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.bean.PayResult;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class CartActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {


	private ImageView placeholderImage;
	private ListView listView;
	private ImageView backBtn;

	/**
	 * Set only by updateSummary, so it stays 0 until that runs, and submit is refused while it is
	 * 0.
	 */
	private float totalPrice = 0;
	private int selectedCount = 0;

	private CartListAdapter adapter;
	/**
	 * Each map has the keys name, money and detail; money is a "￥"-prefixed string that
	 * updateSummary parses, and the list index doubles as the adapter row index.
	 */
	private ArrayList<HashMap<String, String>> menuItems;
	private Button submitBtn;
	private TextView moneyTv;
	/**
	 * Mirrors the select-all image state and is pushed to the adapter on each toggle.
	 */
	private boolean checked;
	private ImageView checkBox;

	private LoginBean loginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_old);
		// May be null if nothing is stored under the key; the visibility check below then leaves
		// submitBtn as the layout defines it.
		loginUser = PreferenceUtils.getObject(getApplicationContext(),
				"KEY_LOGIN_USER", LoginBean.class);
		menuItems = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> mapPro1 = new HashMap<String, String>();
		mapPro1.put("name",
				"“运营绩效云系统+战略规划轻咨询”落地套餐");
		mapPro1.put("money", "￥3500.0");
		mapPro1.put("detail",
				"       解决痛点：企业运营绩效痛点\n\n       本套餐包括运营绩效云系统、战略规划轻咨询两部分。首先，启明星为15至3000人企业提供战略规划轻咨询服务，解决企业规划问题（战略方向、战略定位、竞争优势、发展路径、战略目标体系）；其次，以运营绩效云系统为基础，做好系统的个性化参数配置，确保战略目标体系在运营绩效云系统上落地执行，产生实效。购买本套餐之前，您可通过4001234567热线电话，免费申请本套餐的运营绩效与战略规划诊断服务\n\n       服务方式：启明星以“云系统+轻咨询”相结合的方式，为用户提供套餐服务。服务方式包括电话、internet网络、word/excel/powerpoint/viso等文档、数据、云系统等多种形式。\n\n       套餐费用：50人以下企业每月3500元，50至200人企业每月7000元，200至1000人企业每月10500元，1000人以上企业每月17500元。\n\n       套餐内容：包括运营绩效云系统所有软件功能模块、战略规划轻咨询（战略方向、战略定位、竞争优势、发展路径、战略目标体系）两部分。\n\n       效果验证：结合用户实际情况，由启明星与用户双方协商确定落地实效。\n\n       服务期限：本套餐服务期限以月为单位，为用户提供运营绩效服务。用户可采用单月或多月支付，以延长套餐服务期限。\n\n       ");
		menuItems.add(mapPro1);
		HashMap<String, String> mapPro2 = new HashMap<String, String>();
		mapPro2.put("name",
				"“运营绩效云系统+盈利突破轻咨询”落地套餐");
		mapPro2.put("money", "￥2500.0");
		mapPro2.put("detail",
				"       解决痛点：企业运营绩效痛点\n\n       本套餐包括运营绩效云系统、盈利突破轻咨询两部分。首先，启明星为企业提供盈利突破轻咨询服务，解决企业盈利突破问题，咨询内容包括产品痛点、产品定位、目标客群、网络及线下推广渠道、盈利路径优化与设计、盈利路径实效验证；其次，以运营绩效云系统为基础，做好系统的个性化参数配置，确保盈利突破咨询成果在运营绩效云系统上落地执行，产生实效。购买本套餐之前，您可通过4001234567热线电话，免费申请本套餐的运营绩效与盈利突破诊断服务。\n\n       服务方式：启明星以“云系统+轻咨询”相结合的方式，为用户提供套餐服务。服务方式包括电话、internet网络、word/excel/powerpoint/viso等文档、数据、云系统等多种形式。\n\n       套餐费用：50人以下企业每月2500元，50至200人企业每月5000元，200至1000人企业每月7500元，1000人以上企业每月12500元。\n\n       套餐内容：包括运营绩效云系统所有软件功能模块、盈利突破轻咨询（产品痛点、产品定位、目标客群、网络及线下推广渠道、盈利路径优化与设计、盈利路径实效验证）两部分。\n\n       效果验证：结合用户实际情况，由启明星与用户双方协商确定落地实效。\n\n       服务期限：启明星以每月为单位，为用户提供运营绩效服务。用户可采用单月或多月支付，以延长套餐服务期限。\n\n       ");
		menuItems.add(mapPro2);
		HashMap<String, String> mapPro3 = new HashMap<String, String>();
		mapPro3.put("name",
				"“运营绩效云系统+运营管理轻咨询”落地套餐");
		mapPro3.put("money", "￥4500.0");
		mapPro3.put("detail",
				"       解决痛点：企业运营绩效痛点\n\n       本套餐包括运营绩效云系统、运营管理轻咨询两部分。首先，启明星为企业提供运营管理轻咨询服务，解决企业运营管理相关问题，咨询内容包括产品运营、品牌运营、用户运营、内容运营、运营价值链、运营流程、运营质量、绩效考核、运营规则；其次，以运营绩效云系统为基础，做好系统的个性化参数配置，确保运营管理咨询成果在运营绩效云系统上落地执行，产生实效。购买本套餐之前，您可通过4001234567热线电话，免费申请本套餐的运营管理全面诊断服务。\n\n       服务方式：启明星以“云系统+轻咨询”相结合的方式，为用户提供套餐服务。服务方式包括电话、internet网络、word/excel/powerpoint/viso等文档、数据、云系统等多种形式。\n\n       套餐费用：50人以下企业每月4500元，50至200人企业每月9000元，200至1000人企业每月13500元，1000人以上企业每月22500元。\n\n       套餐内容：包括运营绩效云系统所有软件功能模块、运营管理轻咨询（产品运营、品牌运营、用户运营、内容运营、运营价值链、运营流程、运营质量、绩效考核、运营规则）两部分。\n\n       效果验证：结合用户实际情况，由启明星与用户双方协商确定落地实效。\n\n       服务期限：启明星以每月为单位，为用户提供运营绩效服务。用户可采用单月或多月支付，以延长套餐服务期限。\n\n       ");
		menuItems.add(mapPro3);

		submitBtn = (Button) findViewById(R.id.sumbitBtn);
		submitBtn.setOnClickListener(this);
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		checkBox = (ImageView) findViewById(R.id.check);
		checkBox.setOnClickListener(this);

		backBtn = (ImageView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The adapter receives the same list instance, so row positions and menuItems indices stay
		// aligned for onItemClick and updateSummary.
		adapter = new CartListAdapter(this, menuItems);
		listView.setAdapter(adapter);
		// Hiding the select-all image means its click branch is reachable only if it is shown
		// again.
		checkBox.setVisibility(View.GONE);
		if (null != loginUser) {
			// Admin is compared as the string "true"; any of admin, manager or department position
			// reveals the submit button, and all other users get it hidden.
			if ("true".equals(loginUser.getAdmin())
					|| PositionType.Manager.getType().equals(
							loginUser.getPosition())
					|| PositionType.DepartMent.getType().equals(
							loginUser.getPosition())) {
				submitBtn.setVisibility(View.VISIBLE);
			} else {
				submitBtn.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == backBtn) {
			this.finish();
		} else if (arg0 == placeholderImage) {
			// no action for the placeholder image
		} else if (arg0 == checkBox) {
			// Toggling flips both the icon and every adapter row, so individual row choices are
			// overwritten.
			checked = !checked;
			if (checked) {
				checkBox.setImageResource(R.drawable.tongguogou);
			} else {
				checkBox.setImageResource(R.drawable.tongguogou_uncheck);
			}
			adapter.setAllChecked(checked);
		} else if (arg0 == submitBtn) {
			// Both checks matter: a row can be checked with a count of 0, which gives
			// selectedCount 1 but totalPrice 0.
			if (selectedCount == 0 || totalPrice == 0) {
				Toast.makeText(this, "您好，您未选择套餐，请选择！",
						Toast.LENGTH_SHORT).show();
			} else {
				BillType billType = BillType.A;
				// Every checked row overwrites billType, so the highest checked index decides it.
				// With rows 0 and 2 checked, the result is C, and the default A holds only if
				// nothing matches.
				for (int i = 0; i < adapter.getCheckedStates().length; i++) {
					if (adapter.getCheckedStates()[i] == 1) {
						if (i == 0) {
							billType = BillType.A;
						} else if (i == 1) {
							billType = BillType.B;
						} else if (i == 2) {
							billType = BillType.C;
						}
					}
				}

				// Shown before the async post; onEvent dismisses it first, so it closes on both
				// success and failure.
				showProgress();

				HttpUtils
						.getInstance()
						.post(true,
								context,
								"https://www.shop.example/gs/biz/bill/generate",
								RequestJsonBuilder.getInstance(
										MibelixApplication.appContext)
										.buildGenerateJson(
												"启明星精英版套餐",
												"启明星精英版套餐", "" + totalPrice,
												billType),
								new MyResponseHandler<BillBean>(new BillBean(),
										true, this) {

									@Override
									protected void onEvent(Event event) {
										CartActivity.this.dismissProgress();
										if (event.isSuccess()) {
											Toast.makeText(
													CartActivity.this,
													"您好，欢迎购买启明星服务产品，我们的客服人员随后将与您联系！",
													Toast.LENGTH_SHORT).show();
											// The success toast has already appeared, so a missing
											// bill ends silently without starting payment.
											BillBean bill = (BillBean) event
													.getReturnParamAtIndex(0);
											if (null == bill) {
												return;
											}

											try {

												Log.i("ExternalPartner",
														"onItemClick");

												// Builds key="value" pairs joined by &. Partner,
												// seller, trade number, notify URL and sign come
												// from the server bill, and the rest are fixed.
												// total_fee reuses totalPrice, so it matches the
												// amount sent in the bill request.
												String info = "partner=\""
														+ bill.getPartner()
														+ "\"";
												info += "&seller_id=\""
														+ bill.getSeller_id()
														+ "\"";
												info += "&out_trade_no=\""
														+ bill.getOut_trade_no()
														+ "\"";
												info += "&subject=\"启明星精英版套餐\"";
												info += "&body=\"启明星精英版套餐\"";
												info += "&total_fee=\""
														+ totalPrice + "\"";
												info += "&notify_url=\""
														+ bill.getNotify_url()
														+ "\"";
												info += "&service=\"mobile.securitypay.pay\"";
												info += "&payment_type=\"1\"";
												info += "&_input_charset=\"utf-8\"";
												info += "&it_b_pay=\"30m\"";
												info += "&return_url=\"m.alipay.com\"";
												info += "&sign=\""
														+ bill.getSign()
														+ "\"&sign_type=\"RSA\"";

												// start the pay.
												Log.i("ExternalPartner",
														"start pay");
												Log.i("test", "info = " + info);
												// Copied into a final local so the anonymous Thread
												// can capture it.
												final String orderInfo = info;
												// PayTask.pay blocks until the payment flow returns,
												// so it runs off the UI thread and reports back
												// through payHandler with what = 1.
												new Thread() {
													public void run() {
														// 构造PayTask 对象
														PayTask alipay = new PayTask(
																CartActivity.this);
														// 调用支付接口，获取支付结果
														try {
															String result = alipay
																	.pay(orderInfo);
															Message msg = new Message();
															msg.what = 1;
															msg.obj = result;
															payHandler
																	.sendMessage(msg);
														} catch (Exception e) {
															e.printStackTrace();
														}

													};
												}.start();

											} catch (Exception e) {
												e.printStackTrace();
												Toast.makeText(
														CartActivity.this,
														R.string.remote_call_failed,
														Toast.LENGTH_SHORT)
														.show();
												return;
											}

										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this, CartDetailActivity.class);
		// The click position indexes menuItems directly, which relies on the list having no header
		// rows.
		HashMap<String, String> map = menuItems.get(position);
		intent.putExtra("title", map.get("name"));
		intent.putExtra("detail", map.get("detail"));
		startActivity(intent);
	}

	/**
	 * Recomputes the totals from scratch on each call from the adapter's checked states and
	 * counts. For example, row 0 checked with count 2 parses "￥3500.0" to 3500.0 and adds 7000.0.
	 * The screen then shows "￥7000.0" and "去结算(1)".
	 */
	public final void updateSummary() {
		totalPrice = 0;
		int[] states = adapter.getCheckedStates();
		int[] counts = adapter.getCounts();
		// Counts checked rows, not units; a row with count 3 still adds 1.
		int count = 0;
		for (int i = 0; i < states.length; i++) {
			if (states[i] == 1) {
				count++;
				String price = menuItems.get(i).get("money");
				int count2 = counts[i];
				totalPrice += Float.valueOf(price.replace("￥", "")) * count2;
			}
		}
		moneyTv.setText("￥" + totalPrice);
		submitBtn.setText("去结算(" + count + ")");
		selectedCount = count;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage can show toasts and call finish.
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == (1)) {
				String orderInfo = (String) msg.obj;
				// PayResult parses the raw string returned by pay, and its resultStatus selects
				// one of three toasts.
				PayResult payResult = new PayResult(orderInfo);
				String resultInfo = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (!TextUtils.isEmpty(resultInfo)
						&& "9000".equals(resultInfo)) {
					Toast.makeText(CartActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Only the success branch closes the screen; the pending and failure outcomes
					// leave the cart open so the user can retry.
					CartActivity.this.finish();
				} else if (!TextUtils.isEmpty(resultInfo)
						&& "8000".equals(resultInfo)) {
					Toast.makeText(CartActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CartActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}

			}
		};
	};
}
