// Part of the stand-in for the app's server (see Backend.java): the device shop (/mobile-pay/), from
// the seeded product and each user's orders (table "orders"; status 0 unpaid, 1 paid, 2 shipped,
// 3 received, 4 refund asked, 5 refunded, 99 cancelled), the payments made through Ping++ (table
// "payments", shared with the thank orders; payStatus 0 unpaid, 1 paid) and the partner pharmacy's
// orders (channel 111, seed "pharmacyOrders").
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import static stub.backend.Backend.err;
import static stub.backend.Backend.find;
import static stub.backend.Backend.num;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.seed;
import static stub.backend.Backend.str;
import static stub.backend.Backend.table;
import static stub.backend.Backend.uid;

public class ShopApi {
    static final String PAY = "/mobile-pay/";

    static void register() {
        Backend.on(PAY + "product_detail.htm", ShopApi::productDetail);
        Backend.on(PAY + "single_order_create.htm", ShopApi::orderCreate);
        Backend.on(PAY + "order_detail.htm", ShopApi::orderDetail);
        Backend.on(PAY + "single_order_cancel.htm", ShopApi::orderCancel);
        Backend.on(PAY + "submit_pay.htm", ShopApi::submitPay);
        Backend.on(PAY + "order/self_order_list.htm", ShopApi::orderList);
        Backend.on(PAY + "order/not_pay_number_count.htm", r -> ok(
                "selfNotPayOrderNumber", String.valueOf(Backend.count(table("orders"), "userId", uid(r), "status", "0")),
                "notPayOrderNumber111", String.valueOf(Backend.count(seed.getAsJsonArray("pharmacyOrders"),
                        "account", str(r.user, "account"), "status", "0"))));
        Backend.on(PAY + "order_refund_no_money.htm", ShopApi::refund);
        Backend.on(PAY + "order_mng_111.htm", r -> pharmacyPage(r, "orderMngUrl", "orderMng111"));
        Backend.on(PAY + "address_mng_111.htm", r -> pharmacyPage(r, "addressMngUrl", "addressMng111"));
        Backend.on("/asthma-app/authed/2.3.1/check_order_status.htm", ShopApi::checkOrderStatus);
        Backend.needUser(PAY + "single_order_create.htm", PAY + "order_detail.htm", PAY + "single_order_cancel.htm",
                PAY + "submit_pay.htm", PAY + "order/self_order_list.htm", PAY + "order/not_pay_number_count.htm",
                PAY + "order_refund_no_money.htm", PAY + "order_mng_111.htm", PAY + "address_mng_111.htm");
    }

    /** 只供测试调用：支付服务通知支付完成（如 Ping++ 的 charge.succeeded），订单变为已付款（待发货）。 */
    public static boolean completePayment(String payId) {
        synchronized (Backend.class) {
            JsonObject pay = find(table("payments"), "payId", payId);
            JsonObject order = pay == null ? null : find(table("orders"), "id", str(pay, "orderId"));
            if (order == null || !str(pay, "payStatus").equals("0") || !str(order, "status").equals("0")) {
                return false;
            }
            pay.addProperty("payStatus", "1");
            order.addProperty("status", "1");
            order.addProperty("paidAt", Backend.now("yyyy-MM-dd HH:mm:ss"));
            return true;
        }
    }

    /** 只供测试调用：商城后台给已付款的订单发货，填上快递公司和运单号。 */
    public static boolean ship(String orderId, String express, String expressNo) {
        synchronized (Backend.class) {
            JsonObject order = find(table("orders"), "id", orderId, "status", "1");
            if (order == null) {
                return false;
            }
            order.addProperty("status", "2");
            order.addProperty("express", express);
            order.addProperty("expressNo", expressNo);
            return true;
        }
    }

    /** The product's stock: the seeded stock less the units of orders paid and not refunded. */
    private static int stock(JsonObject product) {
        int stock = num(str(product, "stock"), 0);
        for (JsonElement e : table("orders")) {
            JsonObject o = e.getAsJsonObject();
            int status = num(str(o, "status"), 0);
            if (str(o, "prdId").equals(str(product, "id")) && status >= 1 && status <= 4) {
                stock -= num(str(o, "number"), 0);
            }
        }
        return Math.max(stock, 0);
    }

    private static JsonObject product(String id) {
        JsonObject p = seed.getAsJsonObject("product");
        return str(p, "id").equals(id) ? p : null;
    }

    /** status "2" = 缺货 */
    private static JsonObject productDetail(Backend.Req r) {
        JsonObject p = product(r.s("productId"));
        if (p == null) {
            return err("4102", "商品不存在");
        }
        JsonObject o = ok();
        for (String k : new String[]{"id", "name", "category", "price", "priceOrigin", "avatarImg", "describe",
                "detailUrl", "status", "createdAt", "updatedAt"}) {
            o.addProperty(k, str(p, k));
        }
        int stock = stock(p);
        o.addProperty("stock", String.valueOf(stock));
        if (stock == 0) {
            o.addProperty("status", "2");
        }
        return o;
    }

    private static JsonObject orderCreate(Backend.Req r) {
        JsonObject p = product(r.s("prdId"));
        int number = num(r.s("orderNumber"), 0);
        if (p == null) {
            return err("4102", "商品不存在");
        } else if (number < 1) {
            return err("4103", "购买数量有误");
        } else if (str(p, "status").equals("2") || number > stock(p)) {
            return err("4104", "库存不足");
        } else if (r.s("receiveName").trim().isEmpty() || !r.s("receivePhone").matches("1\\d{10}")
                || r.s("receiveAddr").trim().length() < 6) {
            return err("4105", "收货信息不完整");
        }
        String id = Backend.now("yyyyMMdd") + String.format("%04d", table("orders").size() + 1);
        String amount = String.valueOf(num(str(p, "price"), 0) * number);
        table("orders").add(obj("id", id, "userId", uid(r), "userName", str(r.user, "fullname"), "prdId", str(p, "id"),
                "title", str(p, "name"), "describe", str(p, "describe"), "prdImg", str(p, "avatarImg"),
                "prdPrice", str(p, "price"), "number", String.valueOf(number), "amount", amount, "status", "0",
                "receiveName", r.s("receiveName").trim(), "receivePhone", r.s("receivePhone"),
                "receiveAddr", r.s("receiveAddr").trim(), "express", "", "expressNo", "", "refundReason", "",
                "createdAt", Backend.now("yyyy-MM-dd HH:mm:ss"), "paidAt", "", "refundAt", ""));
        return ok("orderId", id, "amount", amount);
    }

    /** The user's own order, or null. */
    private static JsonObject myOrder(Backend.Req r) {
        return find(table("orders"), "id", r.s("orderId"), "userId", uid(r));
    }

    private static JsonObject orderDetail(Backend.Req r) {
        JsonObject order = myOrder(r);
        if (order == null) {
            return err("4101", "订单不存在");
        }
        JsonObject o = ok();
        for (String k : new String[]{"userId", "userName", "amount", "number", "prdId", "title", "describe", "status",
                "createdAt", "paidAt", "refundAt", "receiveAddr", "receiveName", "receivePhone", "express", "expressNo"}) {
            o.addProperty(k, str(order, k));
        }
        return o;
    }

    private static JsonObject orderCancel(Backend.Req r) {
        JsonObject order = myOrder(r);
        if (order == null) {
            return err("4101", "订单不存在");
        } else if (str(order, "status").equals("99")) {
            return err("4110", "订单已取消");
        } else if (!str(order, "status").equals("0")) {
            return err("4111", "订单已支付，不能取消");
        }
        order.addProperty("status", "99");
        return ok();
    }

    /** Opens a Ping++ charge for an unpaid order (channel 1 Alipay, 2 WeChat); chargeItem is the charge as JSON text. */
    private static JsonObject submitPay(Backend.Req r) {
        JsonObject order = myOrder(r);
        String channel = r.s("channel").equals("1") ? "alipay" : r.s("channel").equals("2") ? "wx" : null;
        if (order == null) {
            return err("4101", "订单不存在");
        } else if (str(order, "status").equals("99")) {
            return err("4110", "订单已取消");
        } else if (!str(order, "status").equals("0")) {
            return err("4111", "订单已支付");
        } else if (channel == null) {
            return err("4112", "不支持的支付方式");
        }
        String payId = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        table("payments").add(obj("payId", payId, "orderType", "1", "orderId", str(order, "id"), "userId", uid(r),
                "channel", r.s("channel"), "amount", str(order, "amount"), "payStatus", "0",
                "createdAt", Backend.now("yyyy-MM-dd HH:mm:ss")));
        JsonObject charge = obj("id", payId, "object", "charge", "channel", channel, "order_no", str(order, "id"),
                "amount", num(str(order, "amount"), 0), "currency", "cny", "subject", str(order, "title"), "paid", false);
        return ok("payId", payId, "chargeItem", charge.toString());
    }

    /** The user's orders but cancelled ones, newest first, a page at a time. */
    private static JsonObject orderList(Backend.Req r) {
        int size = Math.max(num(r.s("pageSize"), 10), 1), page = Math.max(num(r.s("pageNo"), 1), 1);
        JsonArray mine = new JsonArray();
        JsonArray orders = table("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (str(o, "userId").equals(uid(r)) && !str(o, "status").equals("99")) {
                mine.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
            JsonObject o = mine.get(i).getAsJsonObject();
            list.add(obj("id", str(o, "id"), "mdUserId", str(o, "userId"), "mdTitle", str(o, "title"),
                    "mdDescribe", str(o, "describe"), "prdImg", str(o, "prdImg"), "prdPrice", str(o, "prdPrice"),
                    "mdNumber", str(o, "number"), "mdAmount", str(o, "amount"), "mdStatus", str(o, "status"),
                    "orderStatusString", new String[]{"待支付", "待发货", "已发货", "已收货", "已申请退款", "已退款"}[num(str(o, "status"), 0)]));
        }
        return ok("dataList", list, "totalCount", String.valueOf(mine.size()),
                "totalPage", String.valueOf((mine.size() + size - 1) / size), "dataSize", String.valueOf(list.size()));
    }

    /** 申请退款（暂不退钱）：只有已付款、未发货的订单可以申请。 */
    private static JsonObject refund(Backend.Req r) {
        JsonObject order = myOrder(r);
        String status = str(order, "status");
        if (!r.s("userId").equals(uid(r))) {
            return err("4010", "用户信息有误");
        } else if (order == null || status.equals("99")) {
            return err("4114", "订单不存在");
        } else if (status.equals("0")) {
            return err("4115", "订单未支付");
        } else if (status.equals("4")) {
            return err("4116", "已申请退款，请等待处理");
        } else if (status.equals("5")) {
            return err("4117", "订单已退款");
        } else if (r.s("refundReason").trim().isEmpty()) {
            return err("4118", "请填写退款理由");
        } else if (!status.equals("1")) {
            return err("4122", "订单已发货，请联系客服");
        }
        order.addProperty("status", "4");
        order.addProperty("refundReason", r.s("refundReason").trim());
        order.addProperty("refundAt", Backend.now("yyyy-MM-dd HH:mm:ss"));
        return ok();
    }

    /** The partner pharmacy's page (channel 111) for this user. */
    private static JsonObject pharmacyPage(Backend.Req r, String field, String page) {
        if (!r.s("channelId").equals("111")) {
            return err("4120", "渠道不存在");
        }
        return ok(field, Backend.page(page) + "?userId=" + uid(r));
    }

    /** The user's open order of a product (unpaid, paid or shipped) and how many units the user has bought. */
    private static JsonObject checkOrderStatus(Backend.Req r) {
        if (product(r.s("productId")) == null) {
            return err("4102", "商品不存在");
        }
        String orderId = "";
        int bought = 0;
        for (JsonElement e : table("orders")) {
            JsonObject o = e.getAsJsonObject();
            int status = num(str(o, "status"), 0);
            if (str(o, "userId").equals(uid(r)) && str(o, "prdId").equals(r.s("productId"))) {
                orderId = status <= 2 ? str(o, "id") : orderId;
                bought += status >= 1 && status <= 3 ? num(str(o, "number"), 0) : 0;
            }
        }
        return ok("orderId", orderId, "buyNumber", String.valueOf(bought));
    }
}
