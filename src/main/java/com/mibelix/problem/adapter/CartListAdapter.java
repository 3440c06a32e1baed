/*
 * Drives a shopping cart list whose rows are maps read by the keys "name", "money" and "detail".
 * Two int arrays, sized once in the constructor and indexed by row position, hold per-row state:
 * checkedStates (0 unchecked, 1 checked) and counts (quantity). Row widgets carry their position
 * in their tag, and the shared listeners read that tag to pick the array slot; typed quantities
 * instead go to selectedIndex, which is set when a quantity box gains focus. Check and quantity
 * changes call back into the hosting activity's updateSummary through a cast, so the context
 * passed in must be a CartActivity.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.CartActivity;
import com.mibelix.problem.activity.CartDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class CartListAdapter extends BaseAdapter implements View.OnClickListener {

    static final class ViewHolder {
        TextView nameTextView;
        ImageView contentIcon;
        ImageView checkIcon;
        TextView moneyTextView;
        private EditText numEditText;
        private Button minusButton;
        private Button plusButton;
    }

    private Context context;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    /**
     * Position of the quantity box that last gained focus; textWatcher writes typed counts to this
     * slot.
     */
    private int selectedIndex;

    /**
     * Sized from data in the constructor, so a position beyond the list's original size has no
     * slot here or in counts.
     */
    private int[] checkedStates;
    private int[] counts; // 存储各项购买的数量

    /**
     * New int arrays are zero-filled, so every row starts unchecked; the loop then starts every
     * quantity at 1.
     */
    public CartListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        checkedStates = new int[data.size()];
        counts = new int[data.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 1;
        }
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View result;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            result = inflater.inflate(R.layout.item_cart, null);
            holder.nameTextView = (TextView) result.findViewById(R.id.nameTv);
            holder.contentIcon = (ImageView) result.findViewById(R.id.iv1);
            holder.checkIcon = (ImageView) result.findViewById(R.id.check);
            holder.moneyTextView = (TextView) result.findViewById(R.id.moneyTv);
            // The adapter itself is the click listener for every icon; onClick finds the row
            // through the view's tag.
            holder.contentIcon.setOnClickListener(this); // 图标的点击事件，跳转到详情
            holder.checkIcon.setOnClickListener(checkClickListener); // 单选框的点击事件

            holder.numEditText = (EditText) result.findViewById(R.id.numEd);
            // The box in focus is the one typed in, so the watcher counts for its row.
            holder.numEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The tag read here is the position written on the latest bind, so it
                        // stays correct for reused rows.
                        selectedIndex = (Integer) v.getTag();
                    }
                }
            });
            result.setTag(holder);// 把holder方法到tag中
        } else {
            holder = (ViewHolder) convertView.getTag();// 把convertView中包含的tag取出
            result = convertView;
        }
        // Tags are rewritten on every bind because a reused row's widgets still hold the position
        // they were last bound to.
        holder.checkIcon.setTag(position);
        holder.numEditText.setTag(position);
        holder.contentIcon.setTag(position);

        HashMap<String, String> item = data.get(position);
        holder.nameTextView.setText(item.get("name"));
        holder.moneyTextView.setText(item.get("money") + "");// 要使用String类型，可以在后面"+
        // ""的方式
        if (checkedStates[position] == 0) { // 本例当中，给的默认值为0，表示都未选中
            holder.checkIcon.setImageResource(R.drawable.tongguogou_uncheck);
        } else {
            holder.checkIcon.setImageResource(R.drawable.tongguogou);
        }

        // The plus and minus buttons are looked up and wired on each bind rather than cached when
        // the row is inflated.
        holder.minusButton = (Button) result.findViewById(R.id.minus);
        holder.minusButton.setTag(position);
        holder.minusButton.setOnClickListener(minusListener);

        holder.plusButton = (Button) result.findViewById(R.id.plus);
        holder.plusButton.setTag(position);
        holder.plusButton.setOnClickListener(plusListener);

        // The watcher is off while the box is filled from counts, so only typing counts.
        holder.numEditText.removeTextChangedListener(textWatcher);
        // Appending an empty string makes a String; setText with a bare int would be read as a
        // resource id.
        holder.numEditText.setText(counts[position] + "");
        holder.numEditText.addTextChangedListener(textWatcher);

        return result;
    }

    // 图标的点击事件的监听器，跳转到CartDetailActivity
    @Override
    public void onClick(View v) {
        // The position tag set in getView picks the row whose name and detail go to the detail
        // screen as extras.
        int position = (Integer) v.getTag();
        Intent i = new Intent(context, CartDetailActivity.class);
        HashMap<String, String> item = data.get(position);
        i.putExtra("title", item.get("name"));
        i.putExtra("detail", item.get("detail"));
        context.startActivity(i);// 开始跳转（跳转到CartDetailActivity）

    }

    // 单选框的点击事件
    private android.view.View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickedIndext = (Integer) v.getTag();
            // Flips 0 to 1 and 1 to 0.
            checkedStates[clickedIndext] = checkedStates[clickedIndext] == 0 ? 1 : 0;
            if (checkedStates[clickedIndext] == 0) {
                ((ImageView) v).setImageResource(R.drawable.tongguogou_uncheck);
            } else {
                ((ImageView) v).setImageResource(R.drawable.tongguogou);
                // 取消其余各项的选中
                for (int i = 0; i < checkedStates.length; i++) {
                    // Only a row that becomes checked clears the others, giving single selection;
                    // unchecking leaves the rest alone. Example: states [1,0,0], tap row 2, result
                    // [0,0,1].
                    if (i == clickedIndext) {
                        continue;
                    }
                    checkedStates[i] = 0;
                }
            }
            // The tapped icon was already redrawn directly; this refresh redraws the rows whose
            // states were just cleared.
            notifyDataSetChanged();
            ((CartActivity) context).updateSummary();
        }
    };

    /**
     * One watcher is shared by all quantity boxes, which is why getView detaches it around
     * setText.
     */
    TextWatcher textWatcher = new TextWatcher() {

        private CharSequence text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            text = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is not a whole number, including an empty box, is stored as 0. Example:
            // "3" gives 3, while "" throws NumberFormatException and gives 0.
            int count = 0;
            try {
                count = Integer.valueOf(s.toString());
            } catch (Exception e) {
                e.printStackTrace();
                count = 0;
            }
            // The count lands in the row whose box last gained focus, not in a slot derived from
            // the Editable.
            counts[selectedIndex] = count;
            Log.i("test", "currEdIndex=" + selectedIndex + ",count=" + count);
            ((CartActivity) context).updateSummary();
        }
    };

    android.view.View.OnClickListener minusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickedIndext = (Integer) v.getTag();
            counts[clickedIndext]--;
            // Minus stops at zero: a count of 0 stays 0 after another tap.
            if (counts[clickedIndext] < 0) {
                counts[clickedIndext] = 0;
            }
            ((CartActivity) context).updateSummary();
            notifyDataSetChanged();
        }
    };
    android.view.View.OnClickListener plusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickedIndext = (Integer) v.getTag();
            // Plus has no upper bound.
            counts[clickedIndext]++;
            ((CartActivity) context).updateSummary();
            notifyDataSetChanged();
        }
    };

    /**
     * Returns the live array, so callers read the current state and any writes they make change
     * the adapter's state too.
     */
    public int[] getCheckedStates() {
        return checkedStates;
    }

    public int[] getCounts() {
        return counts;
    }

    /**
     * Sets every row to the same state, so selecting all gives several checked rows, unlike a tap
     * on a check icon.
     */
    public void setAllChecked(boolean isAllSelect) {
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = isAllSelect ? 1 : 0; // 设置是或者不是
        }
        ((CartActivity) context).updateSummary();
        notifyDataSetChanged();
    }

}
