/*
 * Exercises the goods detail screen and its attribute popup against the shared stub server:
 * product facts, following with a login round trip, add-to-cart and buy-now with chosen specs,
 * stock limits, customer service links, partial server answers, rotation and the picture banner.
 * Before each test the demo user's cart lines and follows are removed from the server, and
 * afterwards both arrays are swapped back in, so every test starts with an empty cart and no
 * follows. Helpers read and write the server's JSON state directly while holding the server's
 * lock, so tests can both seed data and check what the app sent. Popup options are clicked by view
 * id, and those ids are the option ids that appear in stored spec keys.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.activity.GoodDetailActivity;
import com.garrorio.www.goudiwapp.activity.LoginActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderConfirmActivity;
import com.garrorio.www.goudiwapp.widget.GoodDetailBannerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.GoodsApi;
import stubserver.ShopServer;

/** J24 to J27 and J57 through the goods detail page, plus the popup's rules: spec choice to product, quantity bounds. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
    /**
     * Shared by every test; set once before the class runs.
     */
    static ShopServer srv;
    /**
     * Carts and follows as they were before the test, in that order, for restoreState.
     */
    private JsonArray[] saved;

    @BeforeClass
    public static void startServer() {
        srv = JobTestSupport.server();
    }

    /** The demo user starts with no cart lines and no follows; the state is put back afterwards. */
    @Before
    public void emptyDemoCartAndFollows() {
        saved = emptyDemo();
    }

    @After
    public void restoreState() {
        restore(saved);
    }

    /**
     * Deep-copies both arrays first, then removes the demo user's entries in place, walking
     * backwards so each removal does not shift indexes still to visit; the untouched copies are
     * returned. The server lock keeps the server from reading half-edited arrays.
     */
    static JsonArray[] emptyDemo() {
        synchronized (srv) {
            JsonArray[] old = {srv.state.getAsJsonArray("carts").deepCopy(), srv.state.getAsJsonArray("follows").deepCopy()};
            for (String k : new String[]{"carts", "follows"}) {
                JsonArray a = srv.state.getAsJsonArray(k);
                for (int i = a.size() - 1; i >= 0; i--) if (ShopServer.num(a.get(i).getAsJsonObject(), "user_id") == demoId()) a.remove(i);
            }
            return old;
        }
    }

    /**
     * Replaces the whole arrays with the saved copies rather than merging, so anything added
     * during the test, for any user, is dropped; index 0 must hold carts and index 1 follows, as
     * emptyDemo returns them.
     */
    static void restore(JsonArray[] old) {
        synchronized (srv) {
            srv.state.add("carts", old[0]);
            srv.state.add("follows", old[1]);
        }
    }

    /**
     * Resolves the demo user's id through the token the server issues for the demo phone number.
     */
    static long demoId() {
        return ShopServer.num(srv.userByToken(srv.tokenFor(JobTestSupport.DEMO_PHONE)), "id");
    }

    /**
     * Seeds a cart line for the demo user through the server's own goods API code instead of
     * editing the array; empty specs suit a good without spec choices.
     */
    static JsonObject addLine(long goods, String specs, int num) {
        synchronized (srv) {
            return GoodsApi.addLine(srv, srv.userByToken(srv.tokenFor(JobTestSupport.DEMO_PHONE)), goods, specs, num, "cart");
        }
    }

    /** The demo user's cart lines as "goods_id specs num". */
    static String cartOnServer() {
        // Lines are joined by commas with none trailing; e.g. one line of good 1115 with specs
        // ";1:12;4:42;" and num 2 gives "1115 ;1:12;4:42; 2", and an empty cart gives "".
        StringBuilder sb = new StringBuilder();
        synchronized (srv) {
            for (JsonElement e : srv.state.getAsJsonArray("carts")) {
                JsonObject l = e.getAsJsonObject();
                // Lines of any other type are skipped, so buy-now choices never show here.
                if (ShopServer.num(l, "user_id") == demoId() && "cart".equals(l.get("type").getAsString())) {
                    sb.append(sb.length() == 0 ? "" : ",").append(l.get("goods_id").getAsString()).append(' ')
                            .append(l.get("specs").getAsString()).append(' ').append(l.get("num").getAsString());
                }
            }
        }
        return sb.toString();
    }

    private static boolean followed(long goods) {
        synchronized (srv) {
            for (JsonElement e : srv.state.getAsJsonArray("follows")) {
                JsonObject f = e.getAsJsonObject();
                if (ShopServer.num(f, "user_id") == demoId() && ShopServer.num(f, "goods_id") == goods) {
                    // A matching follow must also carry its time as date and time to the second,
                    // so a follow stored in another format fails the test.
                    assertTrue(f.get("time").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the follow straight into server state with a fixed time, bypassing the app.
     */
    private static void follow(long goods) {
        synchronized (srv) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", demoId());
            f.addProperty("goods_id", goods);
            f.addProperty("time", "2024-01-01 10:00:00");
            srv.state.getAsJsonArray("follows").add(f);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static GoodDetailActivity detail(String id) {
        return open(GoodDetailActivity.class, new Intent().putExtra("id", id));
    }

    /** Opens the attribute popup with the detail page's button and returns its content. */
    private static View popup(GoodDetailActivity a, int button) {
        // The popup helper returns the content of the popup the click just showed.
        click(a, button);
        return JobTestSupport.popup();
    }

    @Test
    public void j24_viewAGood() {
        JobTestSupport.login(app());
        // One seeded cart line makes the header count 1; the seeded follow makes the follow button
        // tag "1".
        addLine(1002, "", 1);
        follow(1115);
        GoodDetailActivity a = detail("1115");
        // The expected title keeps its two leading spaces.
        assertEquals("  华为智能手机", text(a, R.id.fragment_goodmain_title_tv));
        assertEquals("￥3799.00", text(a, R.id.fragment_goodmain_vipprice_tv));
        assertEquals("￥3999.00", text(a, R.id.fragment_goodmain_specialoffer_tv));
        assertEquals("￥4599.00", text(a, R.id.fragment_goodmain_markeprice_tv));
        assertEquals("快递：包邮", text(a, R.id.fragment_goodmain_sendway_tv));
        assertEquals("GD1115", text(a, R.id.fragment_goodmain_goodid_tv));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.fragment_goodmain_attribute_layout)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.no_result).getVisibility());
        assertEquals("1", text(a, R.id.cart_num_tv));
        assertEquals("1", a.findViewById(R.id.fragment_goodmain_follow_btn).getTag());
        // The detail HTML goes to the behind WebView with a base URL; the test inspects the data
        // passed in that call.
        String html = shadowOf((WebView) a.findViewById(R.id.slidedetails_behind)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("/img/g1115_d1.png") && html.contains("再去看看") && html.contains("data='1116'"));
        click(a, R.id.activity_gooddetail_detail_rb);
        assertEquals(a.getResources().getColor(R.color.colorBg), ((RadioButton) a.findViewById(R.id.activity_gooddetail_detail_rb)).getCurrentTextColor());

        // An unknown id shows the no-result view.
        assertEquals(View.VISIBLE, detail("999999").findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void j25_followNeedsLoginThenReloadsUnfollowsAndFollows() {
        // The follow exists but no one is logged in, so the button starts at "0" and a click must
        // route to login first.
        follow(1053);
        GoodDetailActivity a = detail("1053");
        View follow = a.findViewById(R.id.fragment_goodmain_follow_btn);
        assertEquals("0", follow.getTag());
        click(a, R.id.fragment_goodmain_follow_btn);
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        JobTestSupport.login(app());
        shadowOf(a).receiveResult(login.intent, 10004, new Intent());
        // Once the login result arrives and the looper is drained, the page has reloaded the
        // follow state and finds the seeded follow.
        JobTestSupport.idle();
        assertEquals("1", follow.getTag());

        click(a, R.id.fragment_goodmain_follow_btn);
        assertEquals("取消关注", toast());
        assertEquals("0", follow.getTag());
        assertFalse(followed(1053));
        click(a, R.id.fragment_goodmain_follow_btn);
        assertEquals("关注成功", toast());
        assertEquals("1", follow.getTag());
        assertTrue(followed(1053));
    }

    @Test
    public void j26_addToCartWithChosenSpecs() {
        JobTestSupport.login(app());
        GoodDetailActivity a = detail("1115");
        View p = popup(a, R.id.activity_gooddetail_addtocart_btn);
        // Opened from add-to-cart, the popup hides its buy button.
        assertEquals(View.GONE, p.findViewById(R.id.pop_attribute_buy_btn).getVisibility());
        click(p, R.id.pop_attribute_addtocart_btn);
        // Adding before every spec row has a choice only shows a prompt.
        assertEquals("请选择商品规格", toast());
        // Option 12 in the first row and 42 in the second; they are stored as ";1:12;4:42;" in the
        // cart line.
        click(p, 12);
        click(p, 42);
        assertEquals("￥4299.00", text(p, R.id.pop_attribute_price_tv));
        assertEquals("库存：20", text(p, R.id.pop_attribute_store_tv));
        // One press raises the quantity from 1 to 2.
        click(p, R.id.pop_attribute_numplus_btn);
        click(p, R.id.pop_attribute_addtocart_btn);
        assertEquals("加入购物车成功", toast());
        assertEquals("1115 ;1:12;4:42; 2", cartOnServer());
        // The header counts lines, not pieces: one line of two shows 1.
        assertEquals("1", text(a, R.id.cart_num_tv));
    }

    @Test
    public void j27_buyNowOpensOrderConfirmWithTheChoice() throws Exception {
        JobTestSupport.login(app());
        GoodDetailActivity a = detail("1002");
        View p = popup(a, R.id.activity_gooddetail_buy_btn);
        // Good 1002 has no spec choices, so buying needs none; the quantity becomes 2.
        click(p, R.id.pop_attribute_numplus_btn);
        click(p, R.id.pop_attribute_buy_btn);
        // Buy-now passes the choice to order confirm as JSON in shopdata with type 1, and the
        // server cart stays empty.
        Intent next = next(a, OrderConfirmActivity.class);
        assertEquals(1, next.getIntExtra("type", -1));
        JSONObject shop = new JSONObject(next.getStringExtra("shopdata"));
        assertEquals(2, shop.getInt("num"));
        assertEquals("", shop.getString("specs"));
        assertEquals(1002, shop.getInt("goods_id"));
        assertEquals("", cartOnServer());
    }

    @Test
    public void j57_customerServiceLinksOpenTheBrowser() {
        GoodDetailActivity a = detail("1002");
        // The customer service button works without login and opens an external chat page through
        // a VIEW intent.
        click(a, R.id.fragment_goodmain_talkto_btn);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("http://chat.shop.example/support?_type=wpa&qidian=true", chat.getDataString());

        JobTestSupport.login(app());
        // Fragment index 3 of the main screen holds the page whose service entry opens another
        // VIEW intent.
        MainActivity m = open(MainActivity.class, new Intent().putExtra("currentFragment", 3));
        click(m, R.id.mine_con);
        Intent service = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertEquals("http://q.url.cn/ABGe3Y?_type=wpa&qidian=true", service.getDataString());
    }

    @Test
    public void specChoiceLeadsToTheProductAndSoldOutCombinationsAreGreyed() {
        JobTestSupport.login(app());
        GoodDetailActivity a = detail("1115");
        View p = popup(a, R.id.activity_gooddetail_addtocart_btn);
        // With 13 chosen, 42 is greyed because that combination has no stock, and clicking it
        // leaves it unchecked.
        click(p, 13);
        RadioButton big = p.findViewById(42);
        assertEquals(a.getResources().getColor(R.color.colorMidGray), big.getCurrentTextColor());
        click(p, 42);
        assertFalse(big.isChecked());
        // 41 completes a combination in stock, so its price and the shop price in brackets appear.
        click(p, 41);
        assertEquals("￥3799.00", text(p, R.id.pop_attribute_price_tv));
        assertEquals("(商城价: ￥3999.00)", text(p, R.id.sellprcie_tv));
        click(p, R.id.pop_attribute_addtocart_btn);
        // The quantity was never raised, so the line holds 1.
        assertEquals("1115 ;1:13;4:41; 1", cartOnServer());
    }

    @Test
    public void quantityStaysBetweenOneAndTheStock() {
        JobTestSupport.login(app());
        GoodDetailActivity a = detail("1053");
        View p = popup(a, R.id.activity_gooddetail_addtocart_btn);
        // 11 and 22 pick a product whose stock of 16 the presses below reveal.
        click(p, 11);
        click(p, 22);
        TextView num = p.findViewById(R.id.pop_attribute_num_tv);
        // Minus at 1 keeps the quantity at 1 and shows a toast.
        click(p, R.id.pop_attribute_numminus_btn);
        assertEquals("不能再少啦", toast());
        assertEquals("1", num.getText().toString());
        // Of 16 presses, 15 raise the quantity from 1 to 16 and the last is refused with a toast.
        for (int i = 0; i < 16; i++) click(p, R.id.pop_attribute_numplus_btn);
        assertEquals("库存不足，不能在加啦", toast());
        assertEquals("16", num.getText().toString());
        click(p, R.id.pop_attribute_addtocart_btn);
        assertEquals("1053 ;1:11;2:22; 16", cartOnServer());
        // the cart line may not pass the product's stock either
        p = popup(a, R.id.activity_gooddetail_addtocart_btn);
        // Adding again would push the line past the product's stock, so it is refused and the cart
        // is unchanged.
        click(p, R.id.pop_attribute_addtocart_btn);
        assertEquals("库存不足", toast());
        assertEquals("1053 ;1:11;2:22; 16", cartOnServer());

        GoodDetailActivity soldOut = detail("1100");
        // A good with no stock gets the same stock toast when adding.
        click(popup(soldOut, R.id.activity_gooddetail_addtocart_btn), R.id.pop_attribute_addtocart_btn);
        assertEquals("库存不足", toast());
    }

    @Test
    public void detailPageStandsCountAndFollowAnswersWithoutData() {
        JobTestSupport.login(app());
        // Routes set inside withRoutes replace the server's answers for those paths.
        withRoutes(() -> {
            srv.route("goods/cartNum", r -> null); // an answer without data
            srv.route("goods/goodsAttention", r -> new JsonObject()); // data without isfollow
            GoodDetailActivity a = detail("1115");
            // Without data, the cart count falls back to "0" and the follow tag to "0".
            assertEquals("0", text(a, R.id.cart_num_tv));
            assertEquals("0", a.findViewById(R.id.fragment_goodmain_follow_btn).getTag());
            srv.route("goods/goodsAttention", r -> null);
            assertEquals("0", detail("1115").findViewById(R.id.fragment_goodmain_follow_btn).getTag());
        });
    }

    @Test
    public void detailPageSurvivesRotation() {
        // setup runs the activity to resumed; draining the looper before and after recreate lets
        // the new instance load and fill the title itself.
        ActivityController<GoodDetailActivity> c = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("id", "1115")).setup();
        idle();
        c.recreate();
        idle();
        assertEquals("  华为智能手机", text(c.get(), R.id.fragment_goodmain_title_tv));
    }

    /** Started, the good's picture banner moves on a picture every 3 s until it is paused. */
    @Test
    public void pictureBannerCyclesUntilPaused() {
        GoodDetailBannerView<?> banner = detail("1115").findViewById(R.id.gooddetail_banner);
        ViewPager pager = banner.findViewById(R.id.img_viewPager);
        // The banner's start and pause methods are passed so the helper can check the pager
        // advances while started and stops once paused.
        cyclesUntilPaused(pager, banner::startImageCycle, banner::pushImageCycle);
    }

    /** Option ids may equal a spec row's index (here colour 1 in row 0): a colour still greys its sold-out size. */
    @Test
    public void soldOutCombinationsAreGreyedWhenAnOptionIdIsARowIndex() {
        // The whole state is snapshotted because this test edits goods, specs and products, which
        // emptyDemo does not cover.
        JsonObject saved = snapshot();
        synchronized (srv) {
            // The first colour option of good 1053 becomes id 1, gets a name in the spec's values,
            // and product keys are rewritten from option 11 to 1, so an option id equals a row
            // index.
            srv.find("goods", 1053).getAsJsonObject("specs").getAsJsonArray("1").set(0, new JsonPrimitive(1));
            srv.state.getAsJsonObject("specs").getAsJsonObject("1").getAsJsonObject("values").addProperty("1", "红色");
            for (JsonElement e : srv.state.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (ShopServer.num(p, "goods_id") == 1053) p.addProperty("specs_key", p.get("specs_key").getAsString().replace(";1:11;", ";1:1;"));
            }
        }
        try {
            GoodDetailActivity a = detail("1053");
            View p = popup(a, R.id.activity_gooddetail_addtocart_btn);
            click(p, 13);
            // With 13 chosen, size option 23 must still be greyed, as that combination has no
            // stock.
            assertEquals(a.getResources().getColor(R.color.colorMidGray), ((RadioButton) p.findViewById(23)).getCurrentTextColor());
        } finally {
            JobTestSupport.restore(saved);
        }
    }

    /** A quantity raised under one product drops to the stock of a product with less, and that many are bought. */
    @Test
    public void quantityDropsToTheStockOfTheNextChoice() throws Exception {
        JobTestSupport.login(app());
        GoodDetailActivity a = detail("1053");
        View p = popup(a, R.id.activity_gooddetail_buy_btn);
        click(p, 11);
        click(p, 21);
        // With 11 and 21, 17 presses raise the quantity to 18, so that product holds at least 18.
        for (int i = 0; i < 17; i++) click(p, R.id.pop_attribute_numplus_btn);
        assertEquals("18", text(p, R.id.pop_attribute_num_tv));
        click(p, 22);
        // Switching to 22, whose stock is 16, clamps the quantity down to 16.
        assertEquals("16", text(p, R.id.pop_attribute_num_tv));
        click(p, R.id.pop_attribute_buy_btn);
        assertEquals(16, new JSONObject(next(a, OrderConfirmActivity.class).getStringExtra("shopdata")).getInt("num"));
    }
}
