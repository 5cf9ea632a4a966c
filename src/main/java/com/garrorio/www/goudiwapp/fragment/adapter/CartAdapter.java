/*
 * Binds cart items to list rows, each with a quantity field, plus and minus buttons, a checkbox
 * and an image, and reports every user action to an OnCartListener by position. Quantity typing is
 * tracked through shared fields. Lifting a finger on a row's number field records its position in
 * index and its current count in num. Gaining focus attaches the shared myWatcher, which rewrites
 * num as the text changes. Losing focus reports num through onNumChange when it differs from the
 * stored count, while plus and minus clear num first so no stale edit is reported. setListener
 * must be called before rows are used, since the callbacks call the listener without a null check.
 */
package com.garrorio.www.goudiwapp.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.CartsBean;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.List;

public class CartAdapter extends BaseAdapter {

    private Context context;
    private List<CartsBean> list;
    /**
     * Pixel width from R.dimen.x250, added to each image URL so the server returns the image
     * resized to this width.
     */
    private int size;

    public CartAdapter(Context context, List<CartsBean> list) {
        this.context = context;
        this.list = list;
        size = context.getResources().getDimensionPixelOffset(R.dimen.x250);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Read inside the click, check and focus callbacks below, so it must be set before the user
     * can touch a row.
     */
    private OnCartListener listener;

    public void setListener(OnCartListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated and tagged only when there is no recycled view; otherwise the
        // holder kept in the view's tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_cart_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //set data
        holder.priceTv.setText(PriceUtil.getPriceSp(Float.valueOf(list.get(position).getSell_price()), 11, 15, 11));
        holder.titleTv.setText(list.get(position).getName());
        holder.attributeTv.setText(list.get(position).getSpec());
        // A count of 1 greys the minus button with colorStroke and larger counts use
        // colorDeepGray; only the color changes, and a press still reaches onMinus.
        if (list.get(position).getNum() == 1) {
            holder.minusBtn.setTextColor(context.getResources().getColor(R.color.colorStroke));
        } else {
            holder.minusBtn.setTextColor(context.getResources().getColor(R.color.colorDeepGray));
        }
        holder.numEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event records the row, and returning false lets the EditText
                // still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    index = position;
                    num = String.valueOf(list.get(position).getNum());
                }
                return false;
            }
        });
        final ViewHolder finalHolder = holder;
        // Clears focus left over from the recycled view while its old listener is still attached,
        // so an edit buffered there is reported for the position the view showed before.
        holder.numEt.clearFocus();
        holder.numEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                // One watcher is created lazily and shared by all rows; it is attached only while
                // a field has focus, so only the focused field feeds num.
                if (mWatcher == null) {
                    mWatcher = new myWatcher();
                }
                if (hasFocus) {
                    et.addTextChangedListener(mWatcher);
                } else {
                    // This checks that the list has not shrunk since the row was bound, and
                    // reports only when an edit left num different from the stored count. For
                    // example, a count of 3 with num "5" calls onNumChange(position, "5"), while
                    // num null after a plus or minus click reports nothing.
                    CartsBean cart = position < list.size() ? list.get(position) : null;
                    if (num != null && cart != null && !num.equals(String.valueOf(cart.getNum()))) {
                        listener.onNumChange(position, num);
                    }
                    // Detaching here keeps later setText calls on this recycled field from
                    // rewriting num.
                    et.removeTextChangedListener(mWatcher);
                    finalHolder.numEt.clearFocus();
                }
            }
        });
        // Focus is given back only to the row last touched, so the same item stays in edit mode
        // after the list redraws.
        if (index != -1) {
            if (index == position) {
                holder.numEt.requestFocus();
            }
        }
        // When this row has just regained focus the watcher is attached, so this setText also
        // resets num to the stored count; the selection then puts the cursor at the end.
        holder.numEt.setText("" + list.get(position).getNum());
        holder.numEt.setSelection(holder.numEt.getText().length());
        //set data
        Glide.with(context).load(list.get(position).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size)
                .fitCenter().into(holder.imgView);
        holder.plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // num is cleared before onPlus so that a later blur of the number field does not
                // also report the typed value.
                num = null;
                listener.onPlus(position);
            }
        });
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                num = null;
                listener.onMinus(position);
            }
        });
        // checkbox
        holder.chbLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggles from the bean's stored state, not the checkbox, and setChecked
                // fires the change listener below, which reports through onCheck.
                finalHolder.checkChk.setChecked(!list.get(position).isCheck());
            }
        });
        holder.checkChk.setVisibility(View.VISIBLE);
        holder.checkChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                listener.onCheck(position, isChecked);
            }
        });
        // The new change listener is already attached, so when a recycled checkbox showed a
        // different state, binding itself calls onCheck(position, stored state).
        holder.checkChk.setChecked(list.get(position).isCheck());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView titleTv, priceTv;
        EditText numEt;
        Button plusBtn, minusBtn;
        CheckBox checkChk;
        ImageView imgView;
        TextView attributeTv;
        LinearLayout chbLy;
        RelativeLayout layout;

        public ViewHolder(View view) {
            titleTv = view.findViewById(R.id.layout_cart_item_title_tv);
            priceTv = view.findViewById(R.id.layout_cart_item_price_tv);
            numEt = view.findViewById(R.id.layout_cart_item_num_et);
            plusBtn = view.findViewById(R.id.layout_cart_item_numplus_btn);
            minusBtn = view.findViewById(R.id.layout_cart_item_numminus_btn);
            checkChk = view.findViewById(R.id.layout_cart_item_chb);
            imgView = view.findViewById(R.id.layout_cart_item_imgView);
            attributeTv = view.findViewById(R.id.layout_cart_attribute_tv);
            chbLy = view.findViewById(R.id.chb_layout);
            layout = view.findViewById(R.id.layout);
        }
    }

    /**
     * Position of the row last touched in its number field, used for restoring focus on bind and
     * read by myWatcher; as an int field it starts at 0.
     */
    int index;
    /**
     * Latest quantity text for the row at index: set on touch and by myWatcher, cleared by plus
     * and minus, and compared on blur.
     */
    private String num;

    /**
     * Normalises typed quantity into num: empty text becomes "1", values above 99 become "99" with
     * a toast, and anything else is stored trimmed. For example, "150" gives "99" and " 7 " gives
     * "7".
     */
    class myWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals(list.get(index))) {
                if (s.toString().equals("")) {
                    num = "1";
                } else {
                    if (Integer.parseInt(s.toString().trim()) > 99) {
                        num = "99";
                        Toast.makeText(context, "最多可买99件", Toast.LENGTH_SHORT).show();
                    } else {
                        num = s.toString().trim();
                    }
                }
            }
        }
    }

    private myWatcher mWatcher;

    /**
     * Callbacks are keyed by adapter position; onNumChange receives the normalised text, not a
     * parsed number.
     */
    public interface OnCartListener {
        //listview items--onClick--jumpTo detail
        void onItemClick(int position);

        void onPlus(int position);

        void onMinus(int position);

        void onNumChange(int position, String num);

        void onCheck(int position, boolean status);
    }
}
