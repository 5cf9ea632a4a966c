/*
 * Builds explicit Intents for the app's screens so callers do not construct them by hand. Every
 * method is static and returns a fresh Intent aimed at one fixed activity class, and the caller
 * decides when to start it. Most factories set only the target, while a few attach extras under
 * literal string keys or add FLAG_ACTIVITY_CLEAR_TOP. The class holds no state beyond one key
 * constant, so calls may come in any order and each returned Intent belongs to the caller. Any
 * screen that reads these extras must use the same keys and value types written here.
 */
package com.garrorio.www.goudiwapp.constants;

import android.content.Context;
import android.content.Intent;

import com.garrorio.www.goudiwapp.MainActivity;
import com.garrorio.www.goudiwapp.UserInfoActivity;
import com.garrorio.www.goudiwapp.activity.GoodCommentActivity;
import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.LinkPageActivity;
import com.garrorio.www.goudiwapp.activity.LoginActivity;
import com.garrorio.www.goudiwapp.activity.RegActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.AccessoriesActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.BabyActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.BabyToysActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.DiamondActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.DressActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.ElectricActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.FoodsActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.HouseActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.MyCarActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.PlayActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.ShoesBagsActivity;
import com.garrorio.www.goudiwapp.activity.classifyactivity.UnderwearActivity;
import com.garrorio.www.goudiwapp.activity.followactivity.MyFollowActivity;
import com.garrorio.www.goudiwapp.activity.followactivity.MyFollowSearchActivity;
import com.garrorio.www.goudiwapp.activity.message.FavourMessageActivity;
import com.garrorio.www.goudiwapp.activity.message.LogisticsMessageActivity;
import com.garrorio.www.goudiwapp.activity.message.MessageActivity;
import com.garrorio.www.goudiwapp.activity.message.ServiceMessageActivity;
import com.garrorio.www.goudiwapp.activity.message.SetupActivity;
import com.garrorio.www.goudiwapp.activity.mine.AccountActivity;
import com.garrorio.www.goudiwapp.activity.mine.ApplyAfterSaleActivity;
import com.garrorio.www.goudiwapp.activity.mine.ApplyAfterSaleListActivity;
import com.garrorio.www.goudiwapp.activity.mine.ApplyInvoiceActivity;
import com.garrorio.www.goudiwapp.activity.mine.CommentActivity;
import com.garrorio.www.goudiwapp.activity.mine.CompleteRepaymentActivity;
import com.garrorio.www.goudiwapp.activity.mine.CurrencyActivity;
import com.garrorio.www.goudiwapp.activity.mine.GiveMeMoneyActivity;
import com.garrorio.www.goudiwapp.activity.mine.LoginPasswordActivity;
import com.garrorio.www.goudiwapp.activity.mine.LogisticsActivity;
import com.garrorio.www.goudiwapp.activity.mine.MyOrderActivity;
import com.garrorio.www.goudiwapp.activity.mine.NicknameChangeActivity;
import com.garrorio.www.goudiwapp.activity.mine.PasswordChangeActivity;
import com.garrorio.www.goudiwapp.activity.mine.PhoneChangeActivity;
import com.garrorio.www.goudiwapp.activity.mine.PhoneChangeActivity2;
import com.garrorio.www.goudiwapp.activity.mine.PhotoActivity;
import com.garrorio.www.goudiwapp.activity.mine.RepayActivity;
import com.garrorio.www.goudiwapp.activity.mine.ReturnMoneyActivity;
import com.garrorio.www.goudiwapp.activity.mine.SelectSexActivity;
import com.garrorio.www.goudiwapp.activity.mine.SettingActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.AccountBalanceActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.AccountBalanceRecordDetailActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.BalanceOfPaymentActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.RechargeActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.TiXianActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.CardActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.ScoreRecordActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.TransferActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.TransferRecordActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.WithdrawActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.WithdrawRecordActivity;
import com.garrorio.www.goudiwapp.activity.mine.card.WithdrawRecordDetailActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.AddressActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.CompleteOrderActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.InvoiceActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.NewAddressActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderConfirmActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderSearchActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.BalanceDetailBean;

/**
 * @use activity intent
 */
public class APPIntent {
    /**
     * Extra key for the search screen, made public so the reading side can share this exact string
     * instead of repeating the literal. Only getSearchForActivity writes it in this class.
     */
    public static final String ISINRESULT = "ISINRESULT";

    //导航页
    public static Intent getLinkPageActivity(Context context) {
        // The Context only supplies the package name for the explicit component, so an Application
        // context builds the same Intent as an Activity. Starting it from a non-Activity context
        // would need FLAG_ACTIVITY_NEW_TASK, and none of these factories add that flag.
        return new Intent(context, LinkPageActivity.class);
    }

    public static Intent getMainActivity(Context context) {
        // Like most factories here, this sets no extras and no flags, so the target starts with
        // whatever defaults its own code chooses.
        return new Intent(context, MainActivity.class);
    }

    /*交易模块*/

    //提交订单
    public static Intent getOrderConfirmActivity(Context context) {
        // No extras are attached, so the confirm screen gets nothing about the order through this
        // Intent.
        return new Intent(context, OrderConfirmActivity.class);
    }

    //地址管理
    public static Intent getAddressActivity(Context context) {
        // This opens the address list. New addresses are created through getNewAddressActivity.
        return new Intent(context, AddressActivity.class);
    }

    //新增地址管理
    public static Intent getNewAddressActivity(Context context) {
        // No address id is passed, so this Intent gives the screen no existing address to edit.
        return new Intent(context, NewAddressActivity.class);
    }

    //发票
    public static Intent getInvoiceActivity(Context context) {
        return new Intent(context, InvoiceActivity.class);
    }

    //我的关注
    public static Intent getFollowActivity(Context context) {
        return new Intent(context, MyFollowActivity.class);
    }

    /**
     * Opens the same screen as the two-argument overload but leaves ISORDER absent. A
     * getBooleanExtra("ISORDER", false) read therefore sees false here, the same as passing false
     * to the overload.
     */
    public static Intent getFollowSearchActivity(Context context) {
        return new Intent(context, MyFollowSearchActivity.class);
    }

    public static Intent getFollowSearchActivity(Context context, boolean isOrder) {
        Intent intent = new Intent(context, MyFollowSearchActivity.class);
        // The key is the literal "ISORDER" and the value is a boolean, so the receiver must read
        // it with a boolean getter; getStringExtra on this key returns null.
        intent.putExtra("ISORDER", isOrder);
        return intent;
    }

    //下单成功
    public static Intent getCompleteOrderActivity(Context context, String order_no, boolean result) {
        Intent intent = new Intent(context, CompleteOrderActivity.class);
        // The order number is stored under ORDER_ID, so the completion screen must read that key
        // as a String, with ISSUCCESS beside it. For example, ("A1", false) arrives as
        // ORDER_ID="A1" and ISSUCCESS=false.
        intent.putExtra("ORDER_ID", order_no);
        intent.putExtra("ISSUCCESS", result);
        return intent;
    }

    /*发现模块*/

    //搜索
    public static Intent getSearchActivity(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    /**
     * Same target as getSearchActivity. The only difference is that ISINRESULT is set to true,
     * which lets the search screen tell the two entry points apart. From getSearchActivity the key
     * is absent, so a read with a false default sees false.
     */
    public static Intent getSearchForActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(ISINRESULT, true);
        return intent;
    }

    /**
     * No query is attached, so a search term must reach the results screen by some other means
     * than this Intent.
     */
    public static Intent getSearchResultActivity(Context context) {
        return new Intent(context, SearchResultActivity.class);
    }

    //商品详情
    public static Intent getGoodDetailActivity(Context context) {
        return new Intent(context, GoodDetailActivity.class);
    }

    //食品饮料分 页面
    public static Intent getFoodsActivity(Context context) {
        // Each category factory from here to getDiamondActivity maps one-to-one to its own
        // activity class and carries no category id. Adding a category therefore means adding both
        // a class and a factory shaped like these.
        return new Intent(context, FoodsActivity.class);
    }


    //运动户外
    public static Intent getPlayActivity(Context context) {
        return new Intent(context, PlayActivity.class);
    }

    //电子数码
    public static Intent getElectricActivity(Context context) {
        return new Intent(context, ElectricActivity.class);
    }

    //鞋靴箱包
    public static Intent getShoesBagsActivity(Context context) {
        return new Intent(context, ShoesBagsActivity.class);
    }

    //婴幼母婴
    public static Intent getBabyActivity(Context context) {
        return new Intent(context, BabyActivity.class);
    }

    //生活美居
    public static Intent getHouseActivity(Context context) {
        return new Intent(context, HouseActivity.class);
    }

    //内衣箱包
    public static Intent getUnderwearActivity(Context context) {
        return new Intent(context, UnderwearActivity.class);
    }

    //居家配饰
    public static Intent getAccessoriesActivity(Context context) {
        return new Intent(context, AccessoriesActivity.class);
    }

    //服装鞋包
    public static Intent getDressActivity(Context context) {
        return new Intent(context, DressActivity.class);
    }

    //品牌特卖
    public static Intent getDiamondActivity(Context context) {
        return new Intent(context, DiamondActivity.class);
    }

    //我的购物车
    public static Intent getMyCarActivity(Context context) {
        return new Intent(context, MyCarActivity.class);
    }

    /*我的模块*/
    //设置页面
    public static Intent getSettingActivity(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    //币相关页面
    public static Intent getCurrencyActivity(Context context) {
        return new Intent(context, CurrencyActivity.class);
    }

    /**
     * Placed among the account screens but targets BabyToysActivity from the category package. The
     * different parameter name mContext changes nothing about how the Intent is built.
     */
    public static Intent getBabytoysActivity(Context mContext) {
        return new Intent(mContext, BabyToysActivity.class);
    }

    //修改密码页面
    public static Intent getPasswordChangeActivity(Context mContext) {
        Intent intent = new Intent(mContext, PasswordChangeActivity.class);
        return intent;
    }

    public static Intent getLoginPasswordActivity(Context mContext) {
        Intent intent = new Intent(mContext, LoginPasswordActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginPasswordActivity is already in the current task,
        // the activities above it are finished and this Intent goes to that instance instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getAccountActivity(Context mContext) {
        return new Intent(mContext, AccountActivity.class);
    }

    public static Intent getPhoneChangeActivity(Context mContext) {
        return new Intent(mContext, PhoneChangeActivity.class);
    }

    public static Intent getPhoneChangeActivity2(Context mContext) {
        Intent intent = new Intent(mContext, PhoneChangeActivity2.class);
        // The same CLEAR_TOP behaviour applies to PhoneChangeActivity2: starting it while an
        // instance is already in the task closes everything above that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Returns a copy made with Intent's copy constructor rather than the built Intent itself.
        // The copy keeps the same component and the CLEAR_TOP flag, so the caller sees the same
        // behaviour as getting intent directly.
        return new Intent(intent);

    }

    public static Intent getUserInfoActivity(Context mContext) {
        return new Intent(mContext, UserInfoActivity.class);
    }

    public static Intent getCardActivity(Context mContext) {
        return new Intent(mContext, CardActivity.class);
    }

    public static Intent getWithdrawActivity(Context mContext) {
        return new Intent(mContext, WithdrawActivity.class);
    }

    /**
     * Not a separate target. The Intent is identical to the one from getWithdrawActivity, so both
     * names open the same screen with no extra to tell them apart.
     */
    public static Intent getWithdrawConfirmActivity(Context mContext) {
        // The withdraw confirm screen (WidthdrawConfirmActivity) is WithdrawActivity.
        return new Intent(mContext, WithdrawActivity.class);
    }

    public static Intent getWithdrawRecordActivity(Context mContext) {
        return new Intent(mContext, WithdrawRecordActivity.class);
    }

    public static Intent getScoreRecordActivity(Context mContext) {
        return new Intent(mContext, ScoreRecordActivity.class);
    }

    public static Intent getTransferRecordActivity(Context mContext) {
        return new Intent(mContext, TransferRecordActivity.class);
    }

    /**
     * Without the amount overload below, TRANSFER is absent from the Intent.
     */
    public static Intent getTransferActivity(Context mContext) {
        return new Intent(mContext, TransferActivity.class);
    }

    public static Intent getTransferActivity(Context mContext, Float transferMoney) {
        Intent intent = new Intent(mContext, TransferActivity.class);
        // transferMoney is a boxed Float, so putExtra resolves to the Serializable overload rather
        // than the float one. A null amount is therefore stored as is instead of failing on
        // unboxing, and the receiver gets a Serializable Float under TRANSFER.
        intent.putExtra("TRANSFER", transferMoney);
        return intent;
    }

    public static Intent getWithdrawRecordDetailActivity(Context mContext) {
        return new Intent(mContext, WithdrawRecordDetailActivity.class);
    }

    public static Intent getRepayActivity(Context mContext) {
        return new Intent(mContext, RepayActivity.class);
    }

    public static Intent getMessageActivity(Context mContext) {
        return new Intent(mContext, MessageActivity.class);
    }

    public static Intent getSetupActivity(Context mContext) {
        return new Intent(mContext, SetupActivity.class);
    }

    public static Intent getNicknameChangeActivity(Context mContext) {
        return new Intent(mContext, NicknameChangeActivity.class);
    }

    public static Intent getSelectSexActivity(Context mContext) {
        return new Intent(mContext, SelectSexActivity.class);
    }

    public static Intent getMyOrderActivity(Context mContext) {
        return new Intent(mContext, MyOrderActivity.class);
    }

    public static Intent getApplyInvoiceActivity(Context mContext) {
        return new Intent(mContext, ApplyInvoiceActivity.class);
    }

    public static Intent getLogisticsActivity(Context mContext, String number) {
        Intent intent = new Intent(mContext, LogisticsActivity.class);
        // The tracking number goes under NUMBER as a String. The one-argument overload below omits
        // it, so getStringExtra("NUMBER") returns null when that overload is used.
        intent.putExtra("NUMBER", number);
        return intent;
    }

    /**
     * Same screen as the overload above, but no NUMBER extra is set.
     */
    public static Intent getLogisticsActivity(Context mContext) {
        Intent intent = new Intent(mContext, LogisticsActivity.class);
        return intent;
    }

    public static Intent getCommentActivity(Context mContext) {
        return new Intent(mContext, CommentActivity.class);
    }

    public static Intent getPhotoActivity(Context mContext) {
        return new Intent(mContext, PhotoActivity.class);
    }

    public static Intent getApplyAfterSaleActivity(Context mContext) {
        return new Intent(mContext, ApplyAfterSaleActivity.class);
    }

    public static Intent getApplyAfterSaleListActivity(Context mContext) {
        return new Intent(mContext, ApplyAfterSaleListActivity.class);
    }

    public static Intent getReturnMoneyActivity(Context mContext) {
        return new Intent(mContext, ReturnMoneyActivity.class);
    }

    public static Intent getGiveMeMoneyActivity(Context mContext) {
        return new Intent(mContext, GiveMeMoneyActivity.class);
    }

    public static Intent getCompleteRepaymentActivity(Context mContext, String money, boolean result) {
        Intent intent = new Intent(mContext, CompleteRepaymentActivity.class);
        // MONEY holds the amount as a String, not a number, so no parsing or rounding happens
        // here. RESULT carries the boolean outcome; for example, ("100.00", true) arrives as
        // MONEY="100.00" and RESULT=true.
        intent.putExtra("MONEY", money);
        intent.putExtra("RESULT", result);
        return intent;
    }

    public static Intent getAccountBalanceActivity(Context mContext) {
        return new Intent(mContext, AccountBalanceActivity.class);
    }

    public static Intent getBalanceOfPaymentActivity(Context mContext) {
        return new Intent(mContext, BalanceOfPaymentActivity.class);
    }

    public static Intent getRechargeActivity(Context mContext) {
        return new Intent(mContext, RechargeActivity.class);
    }

    public static Intent getTiXianActivity(Context mContext) {
        return new Intent(mContext, TiXianActivity.class);
    }

    public static Intent getLogisticsMessageActivity(Context mContext) {
        return new Intent(mContext, LogisticsMessageActivity.class);
    }

    public static Intent getFavourMessageActivity(Context mContext) {
        return new Intent(mContext, FavourMessageActivity.class);
    }

    public static Intent getServiceMessageActivity(Context mContext) {
        return new Intent(mContext, ServiceMessageActivity.class);
    }

    public static Intent getRegActivity(Context mContext) {
        return new Intent(mContext, RegActivity.class);
    }

    /**
     * The login and registration factories add no flags, unlike getLoginPasswordActivity. Each
     * start therefore pushes a new instance unless the manifest's launch mode says otherwise.
     */
    public static Intent getLoginActivity(Context mContext) {
        return new Intent(mContext, LoginActivity.class);
    }

    public static Intent getGoodCommentActivity(Context mContext, String url) {
        Intent intent = new Intent(mContext, GoodCommentActivity.class);
        // The url argument is stored as a String under the key IMG, so the comment screen must
        // read IMG to get it.
        intent.putExtra("IMG", url);
        return intent;
    }

    public static Intent getMyOrderSearchActivity(Context mContext, String search) {
        Intent intent = new Intent(mContext, OrderSearchActivity.class);
        // The search text goes under SEARCHFOLLOW. Despite the key's name, the target is
        // OrderSearchActivity, not MyFollowSearchActivity, which is opened with ISORDER instead.
        intent.putExtra("SEARCHFOLLOW", search);
        return intent;
    }

    public static Intent getAccountBalanceRecordDetailActivity(Context mContext,BalanceDetailBean.DataBean.ListBean dataBean){
        Intent intent = new Intent(mContext,AccountBalanceRecordDetailActivity.class);
        // The bean travels whole under DATA, so its type must match one of Intent's putExtra
        // overloads, such as Parcelable or Serializable. The receiver must read it back with the
        // matching getter and cast.
        intent.putExtra("DATA",dataBean);
        return intent;
    }
}
