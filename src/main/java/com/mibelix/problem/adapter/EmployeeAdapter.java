/*
 * Shows employees as contact rows with an avatar, a name, a job title and a customer-type badge.
 * When the adapter is built as deletable, each row also gets a delete button. Pressing delete
 * opens one shared confirmation dialog. Confirming posts a delete request for that row's employee
 * and, on success, calls the registered OnDeleteListener. The adapter removes nothing from its
 * list itself. Rows are inflated once and their views cached in a holder on the view's tag.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.CustomerType;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.ImageLoadHelper;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.DeleteConfirmDialog;
import com.mibelix.problem.view.BaseDialog.CategoryCallback;

import java.util.List;

public final class EmployeeAdapter extends BaseListAdapter<EmployeeBean> {

	private LayoutInflater inflater;
	private boolean deletable = false;
	/**
	 * Created on the first delete click and reused for every later one.
	 */
	private DeleteConfirmDialog deleteDialog;
	private OnDeleteListener deleteListener;

	/**
	 * Called only after the server reports success for a delete.
	 */
	public interface OnDeleteListener {
		void onDelete();
	}

	public EmployeeAdapter(Context context, List<EmployeeBean> items, boolean deletable) {
		super(context, items);
		inflater = LayoutInflater.from(context);
		this.deletable = deletable;
	}

	public void setDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EmployeeViewHolder holder = null;
		final EmployeeBean item = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_item, null);
			holder = new EmployeeViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.image_view);
			holder.badge = (TextView) convertView.findViewById(R.id.right);
			holder.positionText = (TextView) convertView.findViewById(R.id.content);
			holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (EmployeeViewHolder) convertView.getTag();
		}

		// The placeholder is set first, so a recycled row or an employee with no head image shows
		// the default icon instead of the previous employee's photo.
		holder.avatar.setImageResource(R.drawable.user_icon);
		if (!TextUtils.isEmpty(item.getHeadimg())) {
			ImageLoadHelper.displayImage(item.getHeadimg(), holder.avatar);
		}

		holder.nameText.setText(item.getEmployee_name());
		// Maps position_title codes from PositionType to the Chinese job titles. A title matching
		// none of the five codes writes nothing to positionText.
		if (PositionType.DepartMent.getType().equals(item.getPosition_title())) {
			holder.positionText.setText("部门经理");
		} else if (PositionType.DepartMentCopy.getType().equals(item.getPosition_title())){
			holder.positionText.setText("部门副经理");
		} else if (PositionType.Manager.getType().equals(item.getPosition_title())) {
			holder.positionText.setText("总经理");
		} else if (PositionType.ManagerCopy.getType().equals(item.getPosition_title())) {
			holder.positionText.setText("副总经理");
		} else  if (PositionType.Employee.getType().equals(item.getPosition_title())) {
			holder.positionText.setText("普通员工");
		}
		// Non-VIP customers get one badge background. Every other value, including null, gets the
		// red one.
		if (CustomerType.UNVIP.getType().equals(item.getCustomer_type())) {
			holder.badge.setBackgroundResource(R.drawable.target_item_bt_bg);
		} else {
			holder.badge.setBackgroundResource(R.drawable.setting_bt_red);
		}

		if (deletable) {
			holder.deleteText.setVisibility(View.VISIBLE);
			// A new listener is set on each bind, so the click acts on this row's item even when
			// the view has been recycled.
			holder.deleteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteDialog == null) {
						deleteDialog = new DeleteConfirmDialog(context, "确认删除该成员？");
					}
					// The callback is replaced on every click because the dialog is shared.
					// Without this, confirming would act on whichever employee was clicked first.
					deleteDialog.setCallback(new CategoryCallback() {
						@Override
						public void onConfirmed() {
							// The request uses the application context, but the response handler
							// casts context to BaseActivity. The adapter must therefore be
							// constructed with a BaseActivity, or the cast throws
							// ClassCastException on confirm.
							HttpUtils.getInstance().post(false,context.getApplicationContext(), "https://server.example/gs/biz/employee/delete",
									RequestJsonBuilder.getInstance(context.getApplicationContext()).buildDeleteEmployeeJson(item.getEmployee_id()),
									new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(),false,(BaseActivity)context) {
								@Override
								protected void onEvent(Event event) {

									// A failure is shown through CommonUtils.showEventMessage and
									// leaves the list unchanged.
									if(event.isSuccess()) {
										if(deleteListener!=null){
											deleteListener.onDelete();
										}
									} else {
										CommonUtils.showEventMessage(event);
									}
								}
							});
						}
					});
					deleteDialog.show();
				}
			});
		} else {
			holder.deleteText.setVisibility(View.GONE);
		}

		return convertView;
	}

	static final class EmployeeViewHolder {
		public TextView nameText;
		public ImageView avatar;
		public TextView badge;
		public TextView positionText;
		public TextView deleteText;
	}

}
