// Part of the stand-in for the app's server (see Backend.java): consultation with the doctor. A
// patient's questions and what doctors send to a patient are rows of table "posts"; replies to a
// post are rows of table "replies" (toUserId, isRead "0"/"1" as new_msgs counts them). Thank-you
// gifts are paid through Ping++ (table "payments", shared with ShopApi's orders): the Ping++
// stand-in reports each paid or failed charge to payNotify, and get_pay_result answers from that.
// The doctor is another client of the same server: doctorReply and doctorSend stand in for it
// (tests and tries only, never the app).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static stub.backend.Backend.AZ;
import static stub.backend.Backend.err;
import static stub.backend.Backend.find;
import static stub.backend.Backend.num;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.seed;
import static stub.backend.Backend.str;
import static stub.backend.Backend.table;
import static stub.backend.Backend.uid;

public class ConsultApi {
    /** Where the Ping++ stand-in reports a payment (charge.succeeded / charge.failed). */
    public static final String PAY_NOTIFY = "/pingpp/notify.htm";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    // 感谢礼物：id、名称、价格（分），锦旗（id 4）金额由用户填写
    private static final String[][] GIFTS = {{"1", "鲜花", "1000"}, {"2", "咖啡", "2000"}, {"3", "蛋糕", "5000"}};
    private static int sNextId = 1;

    static void register() {
        Backend.on(AZ + "authed/chat_msg_list.htm", ConsultApi::chatMsgList);
        Backend.on(AZ + "authed/create_post_msg.htm", ConsultApi::createPost);
        Backend.on(AZ + "authed/post_msg_details.htm", ConsultApi::postDetails);
        Backend.on(AZ + "authed/reply_post_msg.htm", ConsultApi::replyPost);
        Backend.on(AZ + "authed/new_reply_list.htm", ConsultApi::newReplyList);
        Backend.on(AZ + "authed/new_reply_count.htm", r -> ok("newReplyCount", String.valueOf(unread(uid(r)).size())));
        Backend.on(AZ + "authed/update_notify_to_read.htm", r -> {
            for (JsonObject reply : unread(uid(r))) {
                reply.addProperty("isRead", "1");
            }
            return ok();
        });
        Backend.on(AZ + "authed/create_thank_order.htm", ConsultApi::createThankOrder);
        Backend.on("/az-asthma-app/get_pay_result.htm", ConsultApi::payResult);
        Backend.on("/asthma-app/consult_list.htm", ConsultApi::consultList);
        Backend.on("/asthma-app/authed/consult_list.htm", ConsultApi::consultList);
        Backend.needUser("/az-asthma-app/get_pay_result.htm");
    }

    private static String nextId() {
        return String.valueOf(sNextId++);
    }

    static JsonObject doctor(String doctorId) {
        return find(seed.getAsJsonArray("doctors"), "doctorId", doctorId);
    }

    private static String name(JsonObject user) {
        return str(user, "fullname").isEmpty() ? str(user, "account") : str(user, "fullname");
    }

    /**
     * A new post in a patient's timeline: the patient's question or video (senderId = userId), or
     * what a doctor sent. A post that answers a doctor's request carries "answerOf" = the request's
     * id, which marks the request done (e.g. VideoApi: contentType 3, content, videoUrl, videoPic).
     */
    static JsonObject addPost(String userId, String senderId, String contentType, Object... kv) {
        JsonObject post = obj(kv);
        post.addProperty("id", nextId());
        post.addProperty("userId", userId);
        post.addProperty("senderId", senderId);
        post.addProperty("senderType", senderId.equals(userId) ? "1" : "2");
        post.addProperty("contentType", contentType);
        post.addProperty("isRead", senderId.equals(userId) ? "1" : "0");
        post.addProperty("createTime", Backend.now(TIME));
        table("posts").add(post);
        return post;
    }

    private static List<JsonObject> rows(String tableName, String... kv) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(tableName)) {
            if (Backend.matches(e.getAsJsonObject(), kv)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<JsonObject> unread(String userId) {
        return rows("replies", "toUserId", userId, "isRead", "0");
    }

    /** An ACT saved for a doctor's ACT request (ActApi's table "acts") becomes an ACT-result post once. */
    private static void syncActs(String userId) {
        for (JsonObject act : rows("acts", "userId", userId)) {
            JsonObject request = find(table("posts"), "id", str(act, "postId"), "userId", userId, "contentType", "8");
            if (request != null && find(table("posts"), "answerOf", str(request, "id"), "createTime", str(act, "createdTime")) == null) {
                addPost(userId, userId, "10", "answerOf", str(request, "id"), "actType", str(act, "type"),
                        "actScore", str(act, "scores")).addProperty("createTime", str(act, "createdTime"));
            }
        }
    }

    /** A post as ConsultRoomList / the header of InquiryMsgDetailsData sees it. */
    private static JsonObject postView(JsonObject post) {
        JsonObject o = post.deepCopy();
        JsonObject doc = doctor(str(post, "senderId"));
        JsonObject user = find(table("users"), "userId", str(post, "userId"));
        o.addProperty("senderName", doc == null ? name(user) : str(doc, "doctorName"));
        o.addProperty("senderPic", doc == null ? str(user, "avatar") : str(doc, "doctorPic"));
        o.addProperty("doctorTitle", str(doc, "doctorTitle"));
        o.addProperty("patientUserId", str(post, "userId"));
        o.addProperty("isComplete", find(table("posts"), "answerOf", str(post, "id")) == null ? "0" : "1");
        List<JsonObject> replies = rows("replies", "postId", str(post, "id"));
        o.addProperty("totalCount", String.valueOf(replies.size()));
        JsonObject newReply = null;
        for (JsonObject reply : replies) {
            if (matchesUnread(reply, str(post, "userId"))) {
                newReply = reply;
            }
        }
        // 1 有新回复（显示回复人），2 医生发来的内容未读，0 已读
        String notifyType = newReply != null ? "1" : str(post, "isRead").equals("0") ? "2" : "0";
        o.addProperty("notifyType", notifyType);
        o.addProperty("readStatus", notifyType.equals("0") ? "1" : "0");
        o.addProperty("newReplyPersonName", newReply == null ? "" : str(doctor(str(newReply, "fromId")), "doctorName"));
        return o;
    }

    private static boolean matchesUnread(JsonObject reply, String userId) {
        return Backend.matches(reply, "toUserId", userId, "isRead", "0");
    }

    private static JsonObject chatMsgList(Backend.Req r) {
        syncActs(uid(r));
        List<JsonObject> posts = rows("posts", "userId", uid(r));
        if (r.s("queryVideoList").equals("1")) {
            posts = rows("posts", "userId", uid(r), "senderId", uid(r), "contentType", "3");
        }
        return ok("dataList", page(posts, num(r.s("pageNo"), 1), num(r.s("pageSize"), 10), ConsultApi::postView));
    }

    /** One page of the rows, newest first. */
    private static JsonArray page(List<JsonObject> rows, int pageNo, int pageSize, Function<JsonObject, JsonObject> view) {
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1 - (pageNo - 1) * pageSize; i >= 0 && list.size() < pageSize; i--) {
            list.add(view.apply(rows.get(i)));
        }
        return list;
    }

    private static JsonObject createPost(Backend.Req r) {
        String content = r.s("content").trim(), imgUrls = r.s("imgUrls");
        int photos = imgUrls.isEmpty() ? 0 : imgUrls.split(",").length;
        if (content.isEmpty() && photos == 0) {
            return err("1501", "请输入咨询内容");
        }
        if (photos > 6) {
            return err("1502", "最多上传6张图片");
        }
        addPost(uid(r), uid(r), photos > 0 ? "2" : "1", "content", content, "picUrls", imgUrls);
        return ok();
    }

    /** The user's own post (null if it is another's). */
    private static JsonObject ownPost(Backend.Req r, String id) {
        return find(table("posts"), "id", id, "userId", uid(r));
    }

    private static JsonObject postDetails(Backend.Req r) {
        syncActs(uid(r));
        JsonObject post = ownPost(r, r.s("id"));
        if (post == null) {
            return err("1503", "该咨询不存在");
        }
        post.addProperty("isRead", "1");
        JsonArray list = new JsonArray();
        String docId = str(post, "senderType").equals("2") ? str(post, "senderId") : str(BindApi.boundDoctor(uid(r)), "doctorId");
        for (JsonObject reply : rows("replies", "postId", str(post, "id"))) {
            if (matchesUnread(reply, uid(r))) {
                reply.addProperty("isRead", "1");
            }
            JsonObject doc = doctor(str(reply, "fromId"));
            docId = doc != null ? str(reply, "fromId") : docId;
            JsonObject user = r.user;
            JsonObject o = reply.deepCopy();
            // 感谢回复由患者发出，收礼医生在 doctorName / doctorPic
            JsonObject to = doc != null ? doc : doctor(str(reply, "toUserId"));
            o.addProperty("senderName", doc != null ? str(doc, "doctorName") : name(user));
            o.addProperty("senderPic", doc != null ? str(doc, "doctorPic") : str(user, "avatar"));
            o.addProperty("doctorName", str(to, "doctorName"));
            o.addProperty("doctorTitle", str(to, "doctorTitle"));
            o.addProperty("doctorPic", str(to, "doctorPic"));
            list.add(o);
        }
        JsonObject o = postView(post);
        for (Map.Entry<String, JsonElement> en : ok().entrySet()) {
            o.add(en.getKey(), en.getValue());
        }
        // 感谢对象：最近回复（或发来此内容、或已绑定）的医生；医生关闭感谢时 tipButton 为 0，remarkName 为其姓名
        JsonObject doc = doctor(docId);
        o.addProperty("imgUrls", str(post, "picUrls"));
        o.addProperty("thankTargetId", docId);
        o.addProperty("tipButton", doc != null && !str(doc, "thanksOff").equals("1") ? "1" : "0");
        o.addProperty("remarkName", str(doc, "doctorName"));
        JsonArray gifts = new JsonArray();
        for (String[] g : GIFTS) {
            gifts.add(obj("id", g[0], "thankName", g[1], "thankPrice", g[2], "thankPic", ""));
        }
        o.add("thankList", gifts);
        o.add("dataList", list);
        return o;
    }

    /** A reply: from the patient to the doctor who last answered, or from a doctor to the patient. */
    private static JsonObject addReply(JsonObject post, String fromId, String content, Object... kv) {
        String toId = str(post, "userId");
        if (fromId.equals(toId)) {
            toId = str(post, "senderType").equals("2") ? str(post, "senderId") : str(BindApi.boundDoctor(toId), "doctorId");
            for (JsonObject reply : rows("replies", "postId", str(post, "id"))) {
                toId = doctor(str(reply, "fromId")) != null ? str(reply, "fromId") : toId;
            }
        }
        JsonObject reply = obj(kv);
        reply.addProperty("id", nextId());
        reply.addProperty("postId", str(post, "id"));
        reply.addProperty("fromId", fromId);
        reply.addProperty("toUserId", toId);
        reply.addProperty("isRead", "0");
        reply.addProperty("replyContent", content);
        reply.addProperty("createTime", Backend.now(TIME));
        if (!reply.has("replyContentType")) {
            reply.addProperty("replyContentType", "1");
        }
        table("replies").add(reply);
        return reply;
    }

    private static JsonObject replyPost(Backend.Req r) {
        JsonObject post = ownPost(r, r.s("postId"));
        if (post == null) {
            return err("1503", "该咨询不存在");
        }
        if (r.s("replyContent").trim().isEmpty() && r.s("imgUrls").isEmpty() && r.s("audioUrl").isEmpty()) {
            return err("1504", "回复内容不能为空");
        }
        addReply(post, uid(r), r.s("replyContent").trim(), "replyContentType", r.s("replyType"), "replyPicUrls", r.s("imgUrls"),
                "audioUrl", r.s("audioUrl"), "audioLength", r.s("audioLength"));
        return ok();
    }

    private static JsonObject newReplyList(Backend.Req r) {
        return ok("dataList", page(unread(uid(r)), 1, Integer.MAX_VALUE, reply -> {
            JsonObject doc = doctor(str(reply, "fromId"));
            String content = str(reply, "replyContent");
            return obj("postId", str(reply, "postId"), "contentType", str(reply, "replyContentType"),
                    "audioUrl", str(reply, "audioUrl"), "audioLength", str(reply, "audioLength"),
                    "senderPic", str(doc, "doctorPic"), "senderName", str(doc, "doctorName"), "doctorTitle", str(doc, "doctorTitle"),
                    "createTime", str(reply, "createTime"), "simpleContent", content.length() > 30 ? content.substring(0, 30) + "…" : content);
        }));
    }

    // ---------------------------------------------------------------- thanks and payments

    private static JsonObject createThankOrder(Backend.Req r) {
        JsonObject post = ownPost(r, r.s("postId"));
        JsonObject doc = doctor(r.s("targetUserId"));
        String gift = r.s("id");
        int price = num(r.s("thankPrice"), 0);
        if (post == null) {
            return err("1503", "该咨询不存在");
        }
        if (doc == null) {
            return err("1601", "医生不存在");
        }
        boolean fixed = false;
        for (String[] g : GIFTS) {
            fixed |= g[0].equals(gift) && num(g[2], 0) == price;
        }
        if (!fixed && !(gift.equals("4") && price > 0)) {
            return err("1602", "礼物或金额不正确");
        }
        if (!r.s("channel").equals("1") && !r.s("channel").equals("2")) {
            return err("1603", "不支持的支付方式");
        }
        // 与商城订单同一张 payments 表（orderType 1 商城订单，2 感谢医生）
        String payId = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        table("payments").add(obj("payId", payId, "orderType", "2", "orderId", str(post, "id"), "userId", uid(r),
                "channel", r.s("channel"), "amount", String.valueOf(price), "payStatus", "0", "createdAt", Backend.now(TIME),
                "doctorId", str(doc, "doctorId"), "thankType", gift, "thankDesc", r.s("thankDesc")));
        // The charge handed back here has only id, object, channel, order_no, amount, currency,
        // subject and paid. A charge created by Ping++ also carries fields such as app, created,
        // livemode and the credential object that the Ping++ client SDK uses to open the Alipay or
        // WeChat payment.
        JsonObject charge = obj("id", payId, "object", "charge", "channel", r.s("channel").equals("1") ? "alipay" : "wx",
                "order_no", payId, "amount", price, "currency", "cny", "subject", "感谢" + str(doc, "doctorName") + "医生", "paid", false);
        return ok("payId", payId, "chargeItem", charge.toString());
    }

    /** Ping++'s notice of a charge: {"type": "charge.succeeded"|"charge.failed", "data": {"object": charge}}. */
    static JsonObject payNotify(String body) {
        JsonObject event = new JsonParser().parse(body).getAsJsonObject();
        String payId = str(event.getAsJsonObject("data").getAsJsonObject("object"), "id");
        JsonObject pay = find(table("payments"), "payId", payId);
        if (pay == null || !str(pay, "payStatus").equals("0")) {
            return obj("status", pay == null ? "unknown charge" : "done");
        }
        if (!str(event, "type").equals("charge.succeeded")) {
            pay.addProperty("payStatus", "2");
        } else if (str(pay, "orderType").equals("1")) {
            ShopApi.completePayment(payId);
        } else {
            pay.addProperty("payStatus", "1");
            // 感谢成功：帖子里出现一条红包回复，由患者发给医生
            addReply(find(table("posts"), "id", str(pay, "orderId")), str(pay, "userId"), str(pay, "thankDesc"),
                    "thankType", str(pay, "thankType"), "thankPrice", str(pay, "amount")).addProperty("toUserId", str(pay, "doctorId"));
        }
        return obj("status", "ok");
    }

    /** payStatus 0 waiting / 1 paid / 2 failed; orderStatus 1 once paid. */
    private static JsonObject payResult(Backend.Req r) {
        JsonObject pay = find(table("payments"), "payId", r.s("payId"), "userId", uid(r));
        if (pay == null) {
            return err("1604", "订单不存在");
        }
        return ok("payStatus", str(pay, "payStatus"), "orderStatus", str(pay, "payStatus").equals("1") ? "1" : "0",
                "orderType", str(pay, "orderType"));
    }

    // ---------------------------------------------------------------- circle list (no screen calls it)

    /** Patients' questions as CircleListData: onlyMe, isHot (answered, most replies first), categoryId filters; page. */
    private static JsonObject consultList(Backend.Req r) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : rows("posts", "senderType", "1")) {
            if ((!r.s("onlyMe").equals("1") || str(post, "userId").equals(uid(r)))
                    && (r.s("categoryId").isEmpty() || str(post, "categoryId").equals(r.s("categoryId")))
                    && (!r.s("isHot").equals("1") || rows("replies", "postId", str(post, "id")).size() > 0)) {
                posts.add(post);
            }
        }
        if (r.s("isHot").equals("1")) {
            posts.sort((a, b) -> rows("replies", "postId", str(a, "id")).size() - rows("replies", "postId", str(b, "id")).size());
        }
        int pageSize = num(r.s("pageSize"), 10), pageNo = num(r.s("pageNo"), 1);
        JsonArray list = page(posts, pageNo, pageSize, post -> {
            JsonObject user = find(table("users"), "userId", str(post, "userId"));
            List<JsonObject> replies = rows("replies", "postId", str(post, "id"));
            JsonObject last = replies.isEmpty() ? null : replies.get(replies.size() - 1);
            JsonObject doc = doctor(str(last, "fromId"));
            String pics = str(post, "picUrls");
            return obj("id", str(post, "id"), "userId", str(post, "userId"), "nickname", name(user), "avatar", str(user, "avatar"),
                    "content", str(post, "content"), "picUrls", pics, "picNum", String.valueOf(pics.isEmpty() ? 0 : pics.split(",").length),
                    "categoryId", str(post, "categoryId"), "createdAt", str(post, "createTime"), "updatedAt", str(post, "createTime"),
                    "commentNum", String.valueOf(replies.size()), "lastCommentContent", str(last, "replyContent"),
                    "lastCommentTime", str(last, "createTime"), "lastCommentUserId", str(last, "fromId"),
                    "lastCommentIsDoctor", doc == null ? "0" : "1",
                    "lastCommentNickname", doc != null ? str(doc, "doctorName") : last == null ? "" : name(user));
        });
        return ok("dataList", list, "pageNo", String.valueOf(pageNo), "totalCount", String.valueOf(posts.size()),
                "totalPage", String.valueOf((posts.size() + pageSize - 1) / pageSize), "dataSize", String.valueOf(list.size()));
    }

    // ---------------------------------------------------------------- the doctor (tests and tries only)

    /** The doctor replies to a patient's consultation; returns the reply id. */
    public static String doctorReply(String doctorId, String postId, String text) {
        synchronized (Backend.class) {
            JsonObject post = find(table("posts"), "id", postId);
            if (post == null || doctor(doctorId) == null) {
                throw new IllegalArgumentException("no post " + postId + " or doctor " + doctorId);
            }
            return str(addReply(post, doctorId, text), "id");
        }
    }

    /** The id of the newest post in the timeline of the user with this phone (null if none). */
    public static String lastPost(String phone) {
        synchronized (Backend.class) {
            List<JsonObject> posts = rows("posts", "userId", str(find(table("users"), "account", phone), "userId"));
            return posts.isEmpty() ? null : str(posts.get(posts.size() - 1), "id");
        }
    }

    /**
     * The doctor sends to the timeline of the patient with this phone: contentType 6 a lesson (value = lessionId), 7 a
     * request to record an inhaler video, 8 a request to take the ACT (value = the message), 9 a
     * wiki article (value = wikiId). Returns the new post's id.
     */
    public static String doctorSend(String doctorId, String phone, String contentType, String value) {
        synchronized (Backend.class) {
            JsonObject user = find(table("users"), "account", phone);
            return doctorSend(doctorId, str(user, "userId"), contentType, value, user);
        }
    }

    private static String doctorSend(String doctorId, String userId, String contentType, String value, JsonObject user) {
        JsonObject lesson = find(seed.getAsJsonArray("lessons"), "lessionId", value);
        JsonObject wiki = find(seed.getAsJsonArray("wikis"), "wikiId", value);
        if (doctor(doctorId) == null || user == null
                || contentType.equals("6") && lesson == null || contentType.equals("9") && wiki == null) {
            throw new IllegalArgumentException("no doctor, user, lesson or wiki");
        }
        switch (contentType) {
            case "6":
                return str(addPost(userId, doctorId, "6", "content", "推荐您学习这节课", "videoLessionId", value,
                        "lessionUrl", str(lesson, "videoUrl"), "lessionVideoTitle", str(lesson, "videoTitle"),
                        "lessionVideoDesc", str(lesson, "videoDesc"), "lessionPreImg", str(lesson, "preImg")), "id");
            case "9":
                return str(addPost(userId, doctorId, "9", "content", "推荐您阅读这篇文章", "wikiId", value,
                        "wikiUrl", Backend.baseUrl() + "files/page/wiki_" + value + ".html", "wikiTitle", str(wiki, "title"),
                        "wikiSimpleDesc", str(wiki, "simpleDesc"), "wikiPreImg", str(wiki, "preImg")), "id");
            case "7":
            case "8":
                return str(addPost(userId, doctorId, contentType, "content", value), "id");
            default:
                throw new IllegalArgumentException("contentType " + contentType);
        }
    }
}
