/*
 * A FrameLayout that inflates a grid of icon tiles for a module and opens a screen when a tile is
 * tapped. The constructor picks the icon array by module number and wraps each id in a map for a
 * SimpleAdapter. The click listener maps the tapped icon back to a target activity and launches it
 * through the owning BaseActivity.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.mibelix.model.GlobalModel;
import com.mibelix.model.Role;
import com.mibelix.model.User;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class More_Module_View extends FrameLayout {
	public View mView;
	private Context mContext = null;
	private BaseActivity mBaseActivity = null;
	// 图片封装为一个数组
	private int[] images = null;

	public More_Module_View(Context context, BaseActivity instance, int module) {
		super(context);
		mContext = context;
		mBaseActivity = instance;
		mView = LayoutInflater.from(context).inflate(
				R.layout.more_module_list, null);// 将布局转换成view对象
		addView(mView);
		// Only modules 3 and 10 assign an icon array: module 3 shows just the settings tile, and
		// module 10 shows six tiles.
		if (3 == module) {
			images = new int[] { R.drawable.image_03_setting };
		}
		if (10 == module) {
			images = new int[] { R.drawable.image_01_member,
					R.drawable.image_02_apply, R.drawable.image_03_setting,
					R.drawable.image_04_update, R.drawable.image_05_edit,
					R.drawable.image_06_callback };
		}

		// 生成GridView
		GridView gridview = (GridView) findViewById(R.id.gridview);
		// 生成动态数组，并且转载数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The key itemImage is bound to R.id.imv_icon by the adapter below, so the two names
			// must stay in step.
			map.put("itemImage", images[i]);
			lstImageItem.add(map);
		}

		// 生成适配器的ImageItem ItemImage 与动态数组相对应
		SimpleAdapter saImageItems = new SimpleAdapter(mContext, lstImageItem,
				R.layout.item_grid_more_module, new String[] { "itemImage" },
				new int[] { R.id.imv_icon });

		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long rowid) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(pos);
			// Dispatch uses the drawable id at the tapped position rather than the position
			// itself. One icon therefore opens the same screen in either layout; e.g. position 0
			// is InfoActivity in module 3 but NewInviteMemberActivity in module 10.
			int resourceId = images[pos];
			switch (resourceId) {
			case R.drawable.image_01_member:
				Intent intent = new Intent(mContext,
						NewInviteMemberActivity.class);
				mBaseActivity.startActivity(intent);
				break;
			case R.drawable.image_02_apply:
				Intent intent2 = new Intent(mContext,
						NewApprovalPocessActivity.class);
				mBaseActivity.startActivity(intent2);
				break;
			case R.drawable.image_03_setting:
				Intent intent3 = new Intent(mContext, InfoActivity.class);
				mBaseActivity.startActivity(intent3);
				break;
			case R.drawable.image_04_update:
				Intent intent4 = new Intent(mContext, CartActivity.class);
				mBaseActivity.startActivity(intent4);
				break;
			case R.drawable.image_05_edit:
				User user = GlobalModel.getInstance().getUser();
				boolean isMaster = false;
				// Any role whose roletype is "0" grants access; the loop checks every role rather
				// than stopping at the first match.
				for (Role r : user.getRoles()) {
					if (r.getRoletype().equals("0")) {
						isMaster = true;
					}
				}
				if (!isMaster) {
					ToastUtil.show("您没有权限使用", mContext);
					return;
				}
				Intent intent5 = new Intent(mContext, MemberActivity.class);
				Bundle b = new Bundle();
				// type 1 goes to MemberActivity, which forwards it to InviteMemberActivity when a
				// member is tapped.
				b.putInt("type", 1);
				intent5.putExtras(b);
				mBaseActivity.startActivity(intent5);
				break;
			case R.drawable.image_06_callback:
				Intent intent6 = new Intent(mContext, FeedbackActivity.class);
				mBaseActivity.startActivity(intent6);
				break;

			default:
				break;
			}

		}
	}
}
