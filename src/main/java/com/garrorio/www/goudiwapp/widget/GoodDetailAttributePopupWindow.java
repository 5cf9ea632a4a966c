/*
 * Bottom popup where the user picks one option per product spec and a quantity, then buys or adds
 * to cart. The caller builds it with an activity context and fills it through setAttMap, setMoney,
 * setSellPrice, setStore and setImageView, chooses the visible buttons with setButton, and
 * registers an OnPopClickListener with setPopListener. Each tapped option is recorded in map. Once
 * every spec in iskumapid has a choice, the joined key is looked up in detailMap to refresh the
 * price and stock. Options in the other rows that no in-stock product can still match are grayed.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.GDAttributeBean;
import com.garrorio.www.goudiwapp.bean.ProductBean;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodDetailAttributePopupWindow extends PopupWindow {

    private LinearLayout attLy;
    private TextView tvName;
    private Context context;
    private RadioButton rbGoodPop;
    private FlowRadioGroup rgGoodPop;
    /**
     * Quantity to order. It starts at 1 and is re-read from numTv's text on each minus or plus
     * tap, so the shown number is what the handlers trust.
     */
    private long num = 1;
    private Button buyButton, addToCartButton;
    private Button minusBtn, plusBtn;
    private int deepColor, strokeColor;
    private int goodid;
    private LinearLayout attributeView;
    private View mView;
    private TextView numTv;
    /**
     * Spec ids in the order they are joined into a specs key. Its size is how many specs need a
     * choice before buy or add to cart goes through.
     */
    private List<String> iskumapid;
    private OnPopClickListener popListener;
    /**
     * Stock of the selected combination, written at the end of setStore. The plus handler refuses
     * to raise the quantity to or past it.
     */
    private long store;
    /**
     * Pixel width from the x300 dimension, sent as the resize width in setImageView's image URL.
     */
    private int size;
    /**
     * Button modes for setButton: SHOWADD shows only add to cart, SHOWBUY only buy, and SHOWALL
     * both.
     */
    public static int SHOWADD = 0;
    //需要显示buy
    public static int SHOWBUY = 1;
    //都需要显示
    public static int SHOWALL = 2;

    //当前按钮状态
    private int button;

    //商品属性选中规格组
    private String attCheck;

    /**
     * Current choice per spec: spec id (the option button's tag) maps to the checked option's view
     * id. Comparing its size with iskumapid's size decides whether a full combination is chosen.
     */
    private HashMap<Integer, Integer> map;
    //<key->规格选中 value->商品详情>
    private Map<String, ProductBean> detailMap;
    //商家价格
    private TextView sellPriceTv;
    //商品详情规格属性
    private List<ProductBean> attProduct;

    /**
     * In the single-button modes the visible button is relabeled as a confirm button, yet it still
     * sends its own callback: buy in SHOWBUY, addtoCart in SHOWADD. Values other than the three
     * modes change nothing. It relies on the buttons found in initView during construction.
     */
    public void setButton(int button) {
        this.button = button;
        if (button == SHOWALL) {
            addToCartButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setText(R.string.buy);
            buyButton.setBackgroundResource(R.color.colorBg);
            addToCartButton.setText(R.string.addtocart);
            addToCartButton.setBackgroundResource(R.color.colorDeepGray);
        } else if (button == SHOWBUY) {

            addToCartButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setText("确定");

            buyButton.setBackgroundResource(R.color.colorBg);
        } else if (button == SHOWADD) {

            buyButton.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.VISIBLE);
            addToCartButton.setBackgroundResource(R.color.colorBg);
            addToCartButton.setText("确定");
        }

    }

    /**
     * Prefixes the currency sign and puts a dot before the second part returned by
     * PriceUtil.getPrice, so parts {"12","50"} give ￥12.50. Any further part is appended with no
     * separator.
     */
    public void setMoney(float money) {
        if (!((BaseActivity) context).isFinishing()) {


            LogUtil.e("money", money + "");
            String[] s = PriceUtil.getPrice(money);
            String mon = "￥";
            for (int i = 0; i < s.length; i++) {
                if (i == 1) {
                    mon = mon + ".";
                }
                mon = mon + s[i];
            }
            TextView view = (TextView) mView.findViewById(R.id.pop_attribute_price_tv);
            view.setText(mon);
        }
    }

    /**
     * Shows stock and colors the quantity buttons: strokeColor marks a button inactive and
     * deepColor marks it active. Zero stock replaces the count with a red out-of-stock note
     * rendered through Html.fromHtml and grays both buttons.
     */
    public void setStore(long store) {
        if (!((BaseActivity)context).isFinishing()){
        ((TextView) mView.findViewById(R.id.pop_attribute_store_tv)).setText("库存：" + store);
        if (store == 0) {
            String s = "库存：<span style='color:red;'>无货</span>";
            ((TextView) mView.findViewById(R.id.pop_attribute_store_tv)).setText(Html.fromHtml(s));
            plusBtn.setTextColor(strokeColor);
            minusBtn.setTextColor(strokeColor);
        } else {
            plusBtn.setTextColor(deepColor);
            // A quantity above the new stock is lowered to it.
            if (num > store) {
                num = store;
                numTv.setText(String.valueOf(num));
            }
            // Minus is darkened only when the shown quantity is above 1, since the minus handler
            // never goes below 1.
            if (!numTv.getText().toString().equals("0") && !numTv.getText().toString().equals("1")){

            minusBtn.setTextColor(deepColor);
            }
        }
            // Saved only when the activity is not finishing, so a finishing activity keeps the old
            // limit for getStore and the plus handler.
            this.store = store;
        }

    }

    /**
     * @param attMap
     * @param keyList     属性名称
     * @param iskumapid   默认选中规格属性id
     * @param att         默认选中规格组如;pro:5;pro:128
     * @param attProduct
     */
    public void setAttMap(Map<String, List<GDAttributeBean>> attMap, List<String> keyList, List<String> iskumapid, String att, List<ProductBean> attProduct) {
        // Rebuilds the option rows from scratch. The context has to be a BaseActivity, because
        // every setter here casts it to check isFinishing.
        if (!((BaseActivity)context).isFinishing()){

        this.attProduct = attProduct;
        // Removes zero-stock products from attProduct, which is the caller's own list, and indexes
        // the rest by specs key. After a removal i steps back so the item that slid into slot i is
        // not skipped: for stocks [0, 3], index 0 is removed and the stock-3 item is then read at
        // index 0.
        for (int i = 0; i < attProduct.size(); i++) {

            if (attProduct.get(i).getStore_nums() == 0) {
                attProduct.remove(i);
                i--;
            } else {
                detailMap.put(attProduct.get(i).getSpecs_key(), attProduct.get(i));
            }
        }
        this.attLy.removeAllViews();


        // att is the key the buttons send when no spec needs a choice: with an empty iskumapid,
        // map's size 0 already matches and att is passed as given.
        this.iskumapid = iskumapid;
        this.attCheck = att;

        for (int i = 0; i < keyList.size(); i++) {
            if (!((BaseActivity)context).isFinishing()){
            String key = keyList.get(i);
            this.attributeView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.pop_attribute, null);
            tvName = (TextView) this.attributeView.findViewById(R.id.good_pop_att_name);
            tvName.setText(key);
            this.rgGoodPop = (FlowRadioGroup) this.attributeView.findViewById(R.id.good_pop_att_rg);
            int x = (int) context.getResources().getDimension(R.dimen.x24);
            int y = (int) context.getResources().getDimension(R.dimen.y21);

            // One radio button per option. The option id has to parse as an int because it becomes
            // the view id, and the spec id is kept as the tag the listener reads.
            for (int j = 0; j < attMap.get(key).size(); j++) {
                this.rbGoodPop = (RadioButton) LayoutInflater.from(context)
                        .inflate(R.layout.pop_att_rb, null);
                // The button is added before its params are read, because inflating with a null
                // parent leaves it without layout params until the group assigns some.
                rgGoodPop.addView(rbGoodPop);

                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) this.rbGoodPop.getLayoutParams();
                params.setMargins(0, 0, x, y);
                this.rbGoodPop.setLayoutParams(params);
                this.rbGoodPop.setText(attMap.get(key).get(j).getName());
                this.rbGoodPop.setId(Integer.parseInt(attMap.get(key).get(j).getId()));
                this.rbGoodPop.setTag(attMap.get(key).get(j).getSpec_id());
            }

            // The group is tagged with its first option's spec id, so attMap.get(key) must hold at
            // least one option. The listener compares this tag with the tapped spec to skip the
            // tapped row.
            this.rgGoodPop.setTag(attMap.get(key).get(0).getSpec_id());
            // Each attribute row's view id is its index. The refresh loop finds rows by position
            // with attLy.getChildAt(i), since option ids can equal a row index.
            this.attributeView.setId(i);
            this.attLy.addView(this.attributeView);
            // The listener is attached only after all buttons are in place, so building the row
            // runs no selection handling.
            this.rgGoodPop.setOnCheckedChangeListener(lis);}
        }}
    }
    /**
     * A tap on a grayed option is undone. Otherwise the choice is recorded, price and stock are
     * refreshed once every spec has a choice, and each option in the other rows is grayed or
     * restored depending on whether some in-stock product still matches it. Any exception is
     * printed and swallowed, leaving the popup as it was at that point.
     */
    RadioGroup.OnCheckedChangeListener lis = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            try {
                RadioButton tempButton;
                tempButton = (RadioButton) group.findViewById(checkedId);
                String checkSpec = (String) tempButton.getTag();
                    // Grayed state is read back from the text color: changeStatusCannotCheck sets
                    // exactly colorMidGray, while available buttons use a color state list.
                    if (tempButton.getCurrentTextColor() == context.getResources().getColor(R.color.colorMidGray)) {
                        // unavailable option: revert to the previously checked button of this spec
                        tempButton.setChecked(false);
                        // Re-checks the option last recorded for this spec and leaves map
                        // unchanged.
                        tempButton = (RadioButton) group.findViewById(map.get(Integer.parseInt(checkSpec)));
                        tempButton.setChecked(true);
                    } else {
                        map.put(Integer.valueOf(checkSpec), checkedId);
                        if (map.size()==iskumapid.size()){
                            attCheck="";
                            for (int j = 0; j < iskumapid.size(); j++) {
                                // The key lists every spec in iskumapid order, each as
                                // ";specId:optionId", then a closing ";". For iskumapid
                                // ["5","128"] with map {5→12, 128→301}, this gives
                                // ";5:12;128:301;". That must equal a getSpecs_key in detailMap;
                                // a combination with no in-stock product shows stock 0, so it
                                // cannot be ordered.
                                attCheck = attCheck + ";" + iskumapid.get(j) + ":" + map.get(Integer.parseInt(iskumapid.get(j)));
                            }
                            if (!attCheck.equals("")){
                                attCheck = attCheck + ";";
                                ProductBean pb = detailMap.get(attCheck);
                                // No entry means the combination has no in-stock product, since
                                // setAttMap skipped zero-stock ones. The shown price is then left
                                // as it was.
                                if (pb == null) {
                                    setStore(0);
                                } else {
                                    setMoney(pb.getServer_price());
                                    setSellPrice(pb.getSell_price());
                                    setStore(pb.getStore_nums());
                                }
                            }
                        }

                // refresh availability of the options in the other spec groups
                for (int i = 0; i < attLy.getChildCount(); i++) {
                    attributeView = (LinearLayout) attLy.getChildAt(i);
                    rgGoodPop = (FlowRadioGroup) attributeView.findViewById(R.id.good_pop_att_rg);
                    String checkTag = (String) rgGoodPop.getTag();
                    // The tapped row itself is skipped, since picking another option there
                    // replaces the current choice instead of combining with it.
                    if (!checkTag.equals(checkSpec)) {
                        for (int j = 0; j < rgGoodPop.getChildCount(); j++) {
                            String tempAtt="";
                            rbGoodPop = (RadioButton) rgGoodPop.getChildAt(j);
                            // Builds a partial key for this option: the option's own id for its
                            // spec, plus the current choice for each other spec that has one. With
                            // iskumapid [5,128], map {5→12} and option 301 of spec 128, this gives
                            // ;5:12;128:301, and the line below adds the closing ;.
                            for (int k = 0; k < iskumapid.size(); k++) {
                                String id = (String) rbGoodPop.getTag();
                                if (id.equals(iskumapid.get(k))){
                                    tempAtt=tempAtt+";"+iskumapid.get(k)+":"+rbGoodPop.getId();
                                }else if (map.containsKey(Integer.parseInt(iskumapid.get(k)))) {
                                    tempAtt = tempAtt + ";" + iskumapid.get(k) + ":" + map.get(Integer.parseInt(iskumapid.get(k)));
                                }
                            }

                            if (!tempAtt.equals(";")){
                                tempAtt=tempAtt+";";
                            }
                            // Grayed when no in-stock product's key holds all these segments.
                            if (!judgeContain(tempAtt)) {
                                changeStatusCannotCheck(rbGoodPop);
                            }else {
                                changeStatusCanCheck(rbGoodPop);
                            }

                        }
                    }
                }
                    }
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    };




    /**
     * Restores the selectable look using selector resources for both text and background.
     */
    private void changeStatusCanCheck(RadioButton rbGoodPop) {
        rbGoodPop.setTextColor(context.getResources().getColorStateList(R.drawable.pop_rbtext_select));
        rbGoodPop.setBackgroundResource(R.drawable.pop_rb_select);
    }
    /**
     * colorMidGray doubles as the marker the listener tests for, so changing it here needs the
     * same change there.
     */
    private void changeStatusCannotCheck(RadioButton rbGoodPop) {

        rbGoodPop.setTextColor(context.getResources().getColor(R.color.colorMidGray));
        rbGoodPop.setBackgroundResource(R.drawable.pop_rb_nor);
    }

    /**
     * Returns true if some in-stock product's specs key holds every segment of s. Both strings are
     * split on ';', and j counts segments found so far. A segment is searched only while all
     * earlier ones were found, so one miss fails that product. For s=;5:12; the split is ["",
     * "5:12"], and a key ;5:12;128:301; splits to ["", "5:12", "128:301"]. The empty leading parts
     * match, then 5:12 does, so j reaches 2 and the result is true. Segment order does not matter.
     */
    private boolean judgeContain(String s){
        String[] spe = s.split(";");
        for (int i = 0; i < attProduct.size(); i++) {
            int j = 0;
            String[] con=attProduct.get(i).getSpecs_key().split(";");
            for (int k = 0; k < spe.length; k++) {
                if (j==k) {
                    for (int l = 0; l < con.length; l++) {
                        if (con[l].equals(spe[k])){
                        j++;}
                    }
                }
            }
            if (j==spe.length){
                return true;
            }
        }


        return false;
    }

    //设置商品图片
    public void setImageView(String url) {

        if (!((BaseActivity)context).isFinishing()) {
            // A null or empty URL leaves the current image as it is.
            if (url != null && !url.equals(""))
                try {
                    // Loads through the application context, so the request is not tied to the
                    // activity. The query asks the image host for a webp resized to width size,
                    // and R.mipmap.error is shown on failure.
                    Glide.with(context.getApplicationContext())
                            .load(url + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size)
                            .error(R.mipmap.error)
                            .into(this.imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }
    }

    //设置商家零售价
    public void setSellPrice(float sellprice) {
        if (!((BaseActivity)context).isFinishing()) {
            try {
            // Shown in brackets after the main price, formatted by PriceUtil.getPriceString.
            sellPriceTv.setText("(商城价: ￥" + PriceUtil.getPriceString(sellprice) + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
    }

    private View outView;

    /**
     * Inflates the layout, finds the views, and makes the window full width, wrap height and
     * focusable. The field initializers for lis and listener have already run at this point, so
     * initView can attach listener.
     */
    public GoodDetailAttributePopupWindow(Context context) {
        super(context);
        this.context = context;
        size = context.getResources().getDimensionPixelOffset(R.dimen.x300);
        button = SHOWALL;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popupwindow_goodattribute, null);
        initView(mView);
        this.setContentView(this.mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Translucent black background behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        this.setBackgroundDrawable(dw);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Tapping the outer area of the layout closes the popup, as does the back image button
        // below.
        outView = this.mView.findViewById(R.id.pop_attribute_out_layout);
        outView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both maps are created only here, so choices and product entries carry over into later
        // setAttMap calls.
        map = new HashMap<>();
        detailMap = new HashMap<>();
        // Replaces the listener initView gave the back button; both versions just dismiss.
        this.mView.findViewById(R.id.back_imgBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.mView.findViewById(R.id.pop_attribute_buy_btn).setOnClickListener(listener);
        this.mView.findViewById(R.id.pop_attribute_addtocart_btn).setOnClickListener(listener);
        // Starting key before any choice; setAttMap overwrites it with att.
        attCheck = ";";
        deepColor = context.getResources().getColor(R.color.colorDeepGray);
        strokeColor = context.getResources().getColor(R.color.colorStroke);

    }

    /**
     * Both action buttons check the same two things, a choice for every spec and a quantity of at
     * least 1. They then dismiss and pass attCheck and num to popListener, which has to be set by
     * then.
     */
    OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_attribute_addtocart_btn:
                    if (map.size() != iskumapid.size()) {
                        ToastUtil.showToast(context, "请选择商品规格");
                    } else {
                        if (num <= 0) {
                            ToastUtil.showToast(context, "购买数量不小于1");
                        } else {
                            dismiss();
                            popListener.addtoCart(attCheck, num);
                        }
                    }
                    break;
                case R.id.pop_attribute_buy_btn:
                    if (map.size() != iskumapid.size()) {
                        ToastUtil.showToast(context, "请选择商品规格");
                    } else {
                        if (num <= 0) {
                            ToastUtil.showToast(context, "购买数量不小于1");
                        } else {
                            dismiss();
                            popListener.buy(attCheck, num);
                        }
                    }
                    break;
                case R.id.back_imgBtn:
                    dismiss();
                    break;
                case R.id.pop_attribute_numminus_btn:
                    // The shown number is parsed back so num follows what the user sees. At 2,
                    // minus drops to 1 and grays itself; at 1 or below it only shows a toast.
                    num = Integer.parseInt(numTv.getText().toString());
                    if (num > 2) {
                        num--;
                        numTv.setText(String.valueOf(num));
                    } else if (num == 2) {
                        num--;
                        numTv.setText(String.valueOf(num));
                        minusBtn.setTextColor(strokeColor);
                    } else
                        ToastUtil.showToast(context, "不能再少啦");
                    break;
                case R.id.pop_attribute_numplus_btn:
                    num = Integer.parseInt(numTv.getText().toString());
                    // Leaving 1 makes minus usable again. This runs before the stock check, so it
                    // happens even when the increase is refused.
                    if (num <= 1) {
                        minusBtn.setTextColor(deepColor);
                    }
                    // With store 3 and num 3 the toast shows and num stays 3. With store 0 no
                    // increase is allowed at all.
                    if (num >= store) {
                        ToastUtil.showToast(context, "库存不足，不能在加啦");
                    } else {
                        num++;
                        numTv.setText(String.valueOf(num));
                    }
                    break;
            }

        }
    };


    /**
     * 初始化控件

     */
    private void initView(View mView) {

        // Keeps the controls that the setters and handlers use. The quantity buttons and the
        // number sit inside the pop_num child layout.
        this.addToCartButton = mView.findViewById(R.id.pop_attribute_addtocart_btn);
        this.addToCartButton.setOnClickListener(listener);
        this.buyButton = mView.findViewById(R.id.pop_attribute_buy_btn);
        this.buyButton.setOnClickListener(listener);
        mView.findViewById(R.id.back_imgBtn).setOnClickListener(listener);
        this.sellPriceTv = mView.findViewById(R.id.sellprcie_tv);
        this.attLy = mView.findViewById(R.id.pop_attribute_layout);
        View pop_num = mView.findViewById(R.id.pop_num);
        this.minusBtn = pop_num.findViewById(R.id.pop_attribute_numminus_btn);
        this.numTv = pop_num.findViewById(R.id.pop_attribute_num_tv);
        this.plusBtn = pop_num.findViewById(R.id.pop_attribute_numplus_btn);
        plusBtn.setOnClickListener(listener);
        minusBtn.setOnClickListener(listener);
        this.imageView = mView.findViewById(R.id.pop_attribute_imgView);
    }

    public long getStore() {
        return store;
    }


    public void setPopListener(OnPopClickListener onPopClickListener) {
        this.popListener = onPopClickListener;
    }

    public int getGoodid() {
        return goodid;
    }

    public void setGoodid(int goodid) {
        this.goodid = goodid;
    }

    /**
     * Receives the chosen specs key (attCheck) and quantity from the matching action button, after
     * the popup has been dismissed.
     */
    public interface OnPopClickListener {
        void addtoCart(String attribute, long num);

        void buy(String attribute, long num);
    }

    private ImageView imageView;


}
