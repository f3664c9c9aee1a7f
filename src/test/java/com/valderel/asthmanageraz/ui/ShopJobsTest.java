/*
 * Robolectric tests drive the shop screens against the backend that backend() resets before each
 * test. Each test signs in through AppTestSupport.signIn, then clicks views and reads their text.
 * order() makes orders directly through the app's RestClient, and into() captures each callback
 * body. State is read back by reopening screens: the order hub gives the unpaid badge, and the
 * device order list gives row counts and statuses. Answers and timers arrive on other threads, so
 * every network step is followed by run() before anything is asserted. nextOf consumes the
 * started-activity queue up to the wanted screen, so the order of clicks and nextOf calls matters.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.squareup.otto.Subscribe;
import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.SingleOrderCreateFromData;
import com.valderel.asthmanageraz.fromdata.SubmitPayFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stub.backend.ShopApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 61–68: the device shop, its orders, payment, refund, the order hub and pharmacy pages, allergy history. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * The sign-in number and the consignee phone for every form and for order(). It passes the
     * form's phone check, which the 10-digit and 166 cases in orderFormChecks fail.
     */
    private static final String PHONE = "13800138015";
    /**
     * This address has 11 characters, so it passes the 6-character minimum that the 5-character
     * case in orderFormChecks fails.
     */
    private static final String ADDRESS = "北京市东城区帅府园1号";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test starts with no orders and with fresh network
        // singletons bound to this test's application.
        backend();
    }

    /** Job 61: the product page shows the seeded meter and opens the order form; sold out, buying is disabled. */
    @Test
    public void productPageAndSoldOut() throws Exception {
        signIn(PHONE);
        DevDetailsActivity details = details();
        assertEquals("峰流速仪", text(details, R.id.title_textView));
        // The price is split into a whole part and a penny part, and joining the two gives the
        // full figure, for example 89 and .00.
        assertEquals("89.00", text(details, R.id.dev_details_price) + text(details, R.id.dev_details_price_penny));
        assertEquals("128.00", text(details, R.id.dev_details_old_price) + text(details, R.id.dev_details_old_price_penny));
        details.findViewById(R.id.dev_details_to_buy).performClick();
        Intent form = nextOf(DevSubmitOrderActivity.class);
        assertEquals("601", form.getStringExtra("productId"));
        // The price extra is in cents, so 89.00 travels as 8900.
        assertEquals("8900", form.getStringExtra("price"));

        // Buys and pays for 50 meters, so the product page reopened next reads the new stock from
        // the server.
        order(50, true);        // 50 台已售出，库存为 0
        details = details();
        assertEquals("缺货", text(details, R.id.dev_details_to_buy));
        assertFalse(details.findViewById(R.id.dev_details_to_buy).isEnabled());
        // A second page built from the same intent is kept as a controller, so it can be paused
        // and resumed.
        ActivityController<DevDetailsActivity> page = Robolectric.buildActivity(DevDetailsActivity.class, details.getIntent()).setup();
        run(800);
        page.pause().resume();   // back from another screen, the product page shows again
        assertTrue(shadowOf((WebView) page.get().findViewById(R.id.dev_details_webview)).getLastLoadedUrl().endsWith("/product_601.html"));
    }

    /** Job 62: the order form makes the order, the pay screen shows it, and the form is filled again next time. */
    @Test
    public void orderWithConsigneeRemembered() throws Exception {
        signIn(PHONE);
        // form() opens a fresh product page and clicks its buy button, so the form gets the same
        // extras that the page puts in.
        DevSubmitOrderActivity form = form();
        fill(form, "张三", PHONE, ADDRESS);
        form.findViewById(R.id.buy_dev_to_submit).performClick();
        // The form finishes only after the create call answers, so the finishing check must wait
        // for that answer.
        run(1000);
        assertTrue(form.isFinishing());
        DevPayActivity pay = open(nextOf(DevPayActivity.class));
        run(1000);
        // The order id label is followed by two spaces and a 12-digit id.
        assertTrue(text(pay, R.id.dev_pay_order_id_tv).matches("订单号:  \\d{12}"));
        assertEquals("张三|" + PHONE + "|" + ADDRESS + "|峰流速仪|89.00", text(pay, R.id.dev_pay_name_tv) + "|"
                + text(pay, R.id.dev_pay_phone_tv) + "|" + text(pay, R.id.dev_pay_address__tv) + "|"
                + text(pay, R.id.buy_dev_name) + "|" + text(pay, R.id.buy_dev_price2) + text(pay, R.id.buy_dev_price2_penny));
        // A new form is opened after the first was submitted, so the values read here are the ones
        // it remembered.
        form = form();
        assertEquals("张三|" + PHONE + "|" + ADDRESS, text(form, R.id.buy_dev_consignee_et) + "|"
                + text(form, R.id.buy_dev_phone_num_et) + "|" + text(form, R.id.buy_dev_details_et));
    }

    /** Submit checks: no consignee, a phone of 10 digits or off the pattern, an address under 6 characters; no order made. */
    @Test
    public void orderFormChecks() throws Exception {
        signIn(PHONE);
        DevSubmitOrderActivity form = form();
        // Each case holds a consignee, a phone, an address and the expected toast. The cases are
        // an empty name, 10 digits, an 11-digit number off the pattern, and an address of only 5
        // characters.
        String[][] cases = {{"", PHONE, ADDRESS, "请输入收件人姓名"}, {"张三", "1380013801", ADDRESS, "请输入合法的手机"},
                {"张三", "16612345678", ADDRESS, "请输入合法的手机"}, {"张三", PHONE, "北京市东城", "请输入合法收货地址"}};
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2]);
            form.findViewById(R.id.buy_dev_to_submit).performClick();
            // The short wait lets any toast or request land before the latest toast is read.
            run(300);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(form.isFinishing());
        // An empty badge shows that none of the four refused submits created an unpaid order.
        assertEquals("", deviceBadge());
    }

    /**
     * Job 63: WeChat is refused when not installed; Ping++ answers unpaid, so the fail page shows and
     * the order stays unpaid in the hub; a payment the test lets through shows the success page and
     * the order is 待发货.
     */
    @Test
    public void payUnpaidThenPaid() throws Exception {
        signIn(PHONE);
        String orderId = order(1, false);
        clickRow(deviceOrders(), 0);
        DevPayActivity pay = open(nextOf(DevPayActivity.class));
        // With WeChat picked, the submit stops at the install toast, so no run() is needed before
        // the assert.
        pay.findViewById(R.id.buy_dev_w_chat_pay).performClick();
        pay.findViewById(R.id.buy_dev_to_submit).performClick();
        assertEquals("请安装微信或者选用其他付款方式", ShadowToast.getTextOfLatestToast());
        // Alipay goes through Ping++, whose answer stays "fail" until it is changed below, so the
        // fail page opens.
        pay.findViewById(R.id.buy_dev_ali_pay).performClick();
        pay.findViewById(R.id.buy_dev_to_submit).performClick();
        run(1500);
        DevPayResultActivity result = open(nextOf(DevPayResultActivity.class));
        assertEquals("支付失败", text(result, R.id.title_textView));
        // A badge of 1 shows that the failed payment left the order unpaid.
        assertEquals("1", deviceBadge());

        // Ping++ is switched to success only for this one click. The finally block restores "fail"
        // even if the click throws, so later tests keep the failing default.
        Pingpp.setPayResult("success");
        try {
            pay.findViewById(R.id.buy_dev_to_submit).performClick();
            run(1500);
        } finally {
            Pingpp.setPayResult("fail");
        }
        Intent paid = nextOf(DevPayResultActivity.class);
        // A status extra of 1 marks the success result, and the orderId extra ties it to the order
        // made above.
        assertEquals(1, paid.getIntExtra("status", 0));
        assertEquals(orderId, paid.getStringExtra("orderId"));
        open(paid);
        // Checked after the result page is open, because the pay screen is expected to be
        // finishing by then.
        assertTrue(pay.isFinishing());
        assertEquals("", deviceBadge());
        assertEquals("待发货", rowStatus(deviceOrders(), 0));
    }

    /** Job 64 and its errors: cancel leaves the list; a cancelled order answers 4110, an unknown one 4101. */
    @Test
    public void cancelUnpaidOrder() throws Exception {
        signIn(PHONE);
        order(1, true);
        // The paid order is made first and the unpaid one second, so the unpaid order sits at row
        // 0 and clicking that row opens the pay screen.
        String orderId = order(1, false);
        MyDeviceOrderActivity list = deviceOrders();
        assertEquals(2, rows(list));
        clickRow(list, 0);
        DevPayActivity pay = open(nextOf(DevPayActivity.class));
        // A second pay screen for the same order is opened before the cancel, so it can later
        // cancel an order that is already gone.
        DevPayActivity stale = payScreen(orderId);
        cancel(pay);
        // The list that was already open drops the cancelled row without being reopened, which
        // leaves the paid order alone at row 0.
        assertEquals(1, rows(list));
        assertEquals("待发货", rowStatus(list, 0));
        assertEquals(1, rows(deviceOrders()));
        // Cancelling again from the stale screen gets the server's 4110 answer, shown as a toast.
        cancel(stale);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // This id was never created, so the server answers 4101.
        cancel(payScreen("209901010001"));
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Job 65: the list shows each order's status; a shipped order's detail shows the express company and number. */
    @Test
    public void ordersAndShippedDetail() throws Exception {
        signIn(PHONE);
        String shipped = order(1, true);
        // Only a paid order is shipped here; ship returns true when the backend accepted it.
        assertTrue(ShopApi.ship(shipped, "顺丰速运", "SF1234567890"));
        order(1, false);
        MyDeviceOrderActivity list = deviceOrders();
        // Newest first: the unpaid order made second is row 0, and the shipped one is row 1.
        assertEquals("待支付", rowStatus(list, 0));
        assertEquals("已发货", rowStatus(list, 1));
        clickRow(list, 1);
        DevOrderDetailsActivity detail = open(nextOf(DevOrderDetailsActivity.class));
        run(1000);
        assertEquals("已发货", text(detail, R.id.order_details_order_id_status_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_details_express_rl).getVisibility());
        assertEquals("顺丰速运|SF1234567890|张三", text(detail, R.id.order_details_express_name_tv) + "|"
                + text(detail, R.id.order_details_express_id_tv) + "|" + text(detail, R.id.order_details_name_tv));
        // A pull-to-refresh answered with an HTTP error still stops the spinner
        httpErrorOn("self_order_list");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.my_device_order_refresh);
        // The spinner is set on as a user's pull would set it, so the assert below shows that the
        // error path turned it off.
        refresh.setRefreshing(true);
        list.onRefresh();
        run(800);
        assertFalse(refresh.isRefreshing());
        // The failed refresh keeps the two rows loaded before it.
        assertEquals(2, rows(list));
    }

    /** Job 66 and its rule: no reason is refused (on the phone, and a blank one by the server); a reason sets 已申请退款. */
    @Test
    public void refundPaidOrder() throws Exception {
        signIn(PHONE);
        order(1, true);
        MyDeviceOrderActivity list = deviceOrders();
        clickRow(list, 0);
        DevOrderDetailsActivity detail = open(nextOf(DevOrderDetailsActivity.class));
        run(1000);
        // A paid but unshipped order is the state from which the detail offers a refund.
        assertEquals("待发货", text(detail, R.id.order_details_order_id_status_tv));
        detail.findViewById(R.id.order_details_cancel_iv).performClick();
        // The cancel icon opens a menu, and its cancel item starts RefundActivity.
        detail.findViewById(R.id.order_details_to_cancel).performClick();
        RefundActivity refund = open(nextOf(RefundActivity.class));
        // An empty reason is refused on the phone before any dialog appears, so askRefund is not
        // used here.
        refund.findViewById(R.id.refund_submit_btn).performClick();
        assertEquals("请先填写退款理由", ShadowToast.getTextOfLatestToast());
        // Spaces pass the phone's empty check and reach the server, which refuses them with a
        // different toast.
        askRefund(refund, "   ");
        assertEquals("请填写退款理由", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());
        askRefund(refund, "买重复了");
        assertTrue(refund.isFinishing());
        // Both the open detail and the open list show the new status without being reopened, and a
        // freshly opened list agrees.
        assertEquals("已申请退款", text(detail, R.id.order_details_order_id_status_tv));
        assertEquals("已申请退款", rowStatus(list, 0));
        assertEquals("已申请退款", rowStatus(deviceOrders(), 0));
    }

    /**
     * Job 67: signed out, the My tab's order row signs in and opens the hub, with the unpaid counts, and the
     * pharmacy orders; signed in, the address row opens its page.
     */
    @Test
    public void orderHubAndPharmacyPages() throws Exception {
        String phone = "13900000111";      // 药房（渠道 111）有此手机号的两张待付款订单
        signIn(phone);
        // One unpaid device order makes the device half of the "1|2" badge pair.
        order(1, false);
        // This signs out the way logout does, so the My tab meets a signed-out user.
        Utils.exit(RuntimeEnvironment.getApplication());        // signed out, as the logout leaves it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the My tab.
        SignInJobsTest.tab(main, 3);
        run(500);
        // The tab's own login prompt is also a LoginActivity, so the queue is emptied first.
        // Otherwise nextOf(LoginActivity) would return that prompt instead of the one the order
        // row starts.
        while (next() != null) {        // the tab's own login prompt
        }
        main.findViewById(R.id.myself_order_item).performClick();
        // Signing in on the screen the row started lets the app continue to the hub once login is
        // done.
        signInOn(nextOf(LoginActivity.class), phone);
        MyOrderSelectActivity hub = open(nextOf(MyOrderSelectActivity.class));
        run(800);
        // Shows the device unpaid count, then the pharmacy count for this number.
        assertEquals("1|2", text(hub, R.id.select_device_order_point) + "|" + text(hub, R.id.select_drug_order_point));
        hub.findViewById(R.id.select_drug_order_btn).performClick();
        MyDrugstoreOrderActivity orders = open(nextOf(MyDrugstoreOrderActivity.class));
        run(800);
        // The pharmacy page URL carries the signed-in user's numeric id.
        assertTrue(loadedUrl(orders).matches("http://.*/files/page/pharmacy_orders.html\\?userId=\\d+"));
        // The main screen is still open and now signed in, so the address row opens its page
        // directly.
        main.findViewById(R.id.myself_address_item).performClick();
        MyDrugstoreAddressActivity address = open(nextOf(MyDrugstoreAddressActivity.class));
        run(800);
        assertEquals("我的收货地址", text(address, R.id.title_noBtn_textView));
        assertTrue(loadedUrl(address).matches("http://.*/files/page/pharmacy_address.html\\?userId=\\d+"));
    }

    /** Counts over 99 show as 99+. */
    @Test
    public void unpaidCountOver99() throws Exception {
        signIn(PHONE);
        RestClient rc = RestClient.newInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) {
            // Sends 100 creates without waiting between them; into(new Object[1]) throws away each
            // body but still fails on an error.
            rc.singleOrderCreateExecutor("601", "", "", "1", "", "", "张三", PHONE, ADDRESS, "", "", into(new Object[1]));
        }
        run(2000);
        // With 100 unpaid orders, 100 is over 99 and shows as "99+".
        assertEquals("99+", deviceBadge());
    }

    /** Job 68: the picker starts from the saved choice; "unknown" clears the others; OK posts the choice. */
    @Test
    public void pickAllergyHistory() throws Exception {
        signIn(PHONE);
        PatientAllergyActivity allergy = open(new Intent(RuntimeEnvironment.getApplication(), PatientAllergyActivity.class)
                .putExtra(Common.EXTRA_ALLERGY_VALUE, "过敏性鼻炎,"));
        // An array, so the anonymous subscriber can store the posted value.
        final StringBuffer[] posted = new StringBuffer[1];
        Object subscriber = new Object() {
            @Subscribe
            public void on(StringBuffer value) {
                posted[0] = value;
            }
        };
        // The finally block unregisters the subscriber, so it never stays on the shared bus after
        // this test, even when a click throws.
        BusProvider.getInstance().register(subscriber);
        try {
            // "Unknown" clears the saved rhinitis. Food and eczema are then picked in that order,
            // yet the posted string lists eczema first, so the result follows the picker's own
            // order rather than the click order.
            allergy.findViewById(R.id.allergy_history_unknown).performClick();
            allergy.findViewById(R.id.allergy_history_food_allergies).performClick();
            allergy.findViewById(R.id.allergy_history_eczema).performClick();
            allergy.findViewById(R.id.allergy_history_ok_btn).performClick();
        } finally {
            BusProvider.getInstance().unregister(subscriber);
        }
        assertEquals("湿疹,食物过敏,", String.valueOf(posted[0]));
        assertTrue(allergy.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static DevDetailsActivity details() throws Exception {
        DevDetailsActivity details = open(new Intent(RuntimeEnvironment.getApplication(), DevDetailsActivity.class)
                .putExtra("productId", "601"));
        // Waits for the product's answer before the caller reads prices or stock.
        run(800);
        return details;
    }

    private static DevSubmitOrderActivity form() throws Exception {
        details().findViewById(R.id.dev_details_to_buy).performClick();
        return open(nextOf(DevSubmitOrderActivity.class));
    }

    private static void fill(DevSubmitOrderActivity form, String consignee, String phone, String address) {
        ((EditText) form.findViewById(R.id.buy_dev_consignee_et)).setText(consignee);
        ((EditText) form.findViewById(R.id.buy_dev_phone_num_et)).setText(phone);
        ((EditText) form.findViewById(R.id.buy_dev_details_et)).setText(address);
    }

    /** An order of n meters made through the app's RestClient as the order screen makes it; paid as the payment service reports it when paid. */
    private static String order(int n, boolean paid) {
        // The RestClient calls are asynchronous; run() lets their callbacks land in made.
        RestClient rc = RestClient.newInstance(RuntimeEnvironment.getApplication());
        Object[] made = new Object[1];
        // Product 601 and quantity n, with the consignee, PHONE and ADDRESS; all other arguments
        // are left empty.
        rc.singleOrderCreateExecutor("601", "", "", String.valueOf(n), "", "", "张三", PHONE, ADDRESS, "", "", into(made));
        run(200);
        // If the call answered an HTTP error, the body is null, and this line then throws
        // NullPointerException.
        String orderId = ((SingleOrderCreateFromData) made[0]).orderId;
        assertNotNull(orderId);
        if (paid) {
            // made is reused for the pay answer, whose payId the backend needs to mark the order
            // paid.
            rc.submitPayExecutor(orderId, "1", into(made));
            run(200);
            assertTrue(ShopApi.completePayment(((SubmitPayFromData) made[0]).payId));
        }
        return orderId;
    }

    /**
     * Stores each response body in out[0]. onFailure throws AssertionError, so a transport failure
     * fails the test during run(). An HTTP error status reaches onResponse with a null body.
     */
    private static <T> Callback<T> into(final Object[] out) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                out[0] = response.body();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        };
    }

    private static DevPayActivity payScreen(String orderId) throws Exception {
        DevPayActivity pay = open(new Intent(RuntimeEnvironment.getApplication(), DevPayActivity.class)
                .putExtra("orderId", orderId));
        run(500);
        return pay;
    }

    private static void cancel(DevPayActivity pay) {
        pay.findViewById(R.id.dev_pay_cancel_iv).performClick();
        pay.findViewById(R.id.buy_dev_to_cancel).performClick();
        // The cancel needs confirming in the latest dialog, and the wait covers the request and
        // the list update.
        ShadowDialog.getLatestDialog().findViewById(R.id.dev_details_ok_tv).performClick();
        run(1500);
    }

    private static void askRefund(RefundActivity refund, String reason) {
        ((EditText) refund.findViewById(R.id.refund_edit)).setText(reason);
        refund.findViewById(R.id.refund_submit_btn).performClick();
        // Every submit that passes the phone's check asks for confirmation in a dialog before
        // anything is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.refund_ok_btn).performClick();
        run(800);
    }

    /** The order hub as the host opens it, after its counts arrived. */
    private static MyOrderSelectActivity hub() throws Exception {
        // A new hub is built on each call, so its counts are always fetched fresh.
        MyOrderSelectActivity hub = open(new Intent(RuntimeEnvironment.getApplication(), MyOrderSelectActivity.class));
        run(800);
        return hub;
    }

    /** The device orders' unpaid badge ("" when hidden). */
    private static String deviceBadge() throws Exception {
        TextView point = (TextView) hub().findViewById(R.id.select_device_order_point);
        // A hidden badge reads as "", so "" means no unpaid orders.
        return point.getVisibility() == View.VISIBLE ? point.getText().toString() : "";
    }

    /** My device orders, opened from the hub's button. */
    private static MyDeviceOrderActivity deviceOrders() throws Exception {
        hub().findViewById(R.id.select_device_order_btn).performClick();
        MyDeviceOrderActivity list = open(nextOf(MyDeviceOrderActivity.class));
        run(800);
        return list;
    }

    private static int rows(MyDeviceOrderActivity list) {
        ListView lv = (ListView) list.findViewById(R.id.my_device_order_list);
        // Once footer views are added, the ListView's adapter counts them too, so they are
        // subtracted to get only the order rows.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static String rowStatus(MyDeviceOrderActivity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.my_device_order_list);
        // Building a row view with no convertView reads a position's status without scrolling to
        // it.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.device_order_item_status)).getText().toString();
    }

    private static void clickRow(MyDeviceOrderActivity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.my_device_order_list);
        // The click passes no row view and uses the position as the id.
        lv.performItemClick(null, position, position);
    }

    private static String loadedUrl(Activity a) {
        // Both pharmacy pages show their content in a WebView with the same id.
        return shadowOf((WebView) a.findViewById(R.id.my_drugstore_web)).getLastLoadedUrl();
    }

    /** Signs in on the LoginActivity the app started. */
    private static void signInOn(Intent intent, String phone) throws Exception {
        // Unlike signIn, this uses the LoginActivity the app started, so the app's flow after
        // login continues from it.
        LoginActivity login = open(intent);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(phone);
        login.findViewById(R.id.login_send_code_btn).performClick();
        run(500);
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(stub.backend.Backend.lastCode(phone));
        login.findViewById(R.id.login_btn).performClick();
        run(1000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next started screen of this class, skipping others. */
    private static Intent nextOf(Class<?> cls) {
        // next() removes each intent it returns, so screens skipped here cannot be found by later
        // calls.
        for (Intent i = next(); i != null; i = next()) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        fail("not started: " + cls.getSimpleName());
        // Unreachable, because fail throws; the return only satisfies the compiler.
        return null;
    }
}
