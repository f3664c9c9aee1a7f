// Part of the stand-in for the app's server (see Backend.java): the asthma wiki (the seed's
// articles), their likes (the seed's count plus table "wikiZans"), their comments (table
// "wikiComments" newest first, then the seed's) and the wiki page of a mission.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.Backend.AZ;
import static stub.backend.Backend.count;
import static stub.backend.Backend.err;
import static stub.backend.Backend.find;
import static stub.backend.Backend.num;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.seed;
import static stub.backend.Backend.str;
import static stub.backend.Backend.table;
import static stub.backend.Backend.uid;

class WikiApi {

    static void register() {
        Backend.on("/asthma-app/wiki_list.htm", WikiApi::wikiList);
        Backend.on("/asthma-app/wiki_detail.htm", WikiApi::wikiDetail);
        Backend.on(AZ + "authed/2.1.6/add_wiki_zan.htm", WikiApi::addZan);
        Backend.on(AZ + "wiki_comment_page.htm", WikiApi::commentPage);
        Backend.on(AZ + "authed/2.1.6/add_wiki_comment.htm", WikiApi::addComment);
        Backend.on(AZ + "authed/2.1.5/get_mission_wiki.htm", WikiApi::missionWiki);
    }

    private static JsonObject wiki(String wikiId) {
        return find(seed.getAsJsonArray("wikis"), "wikiId", wikiId);
    }

    private static String url(JsonObject wiki) {
        return Backend.baseUrl() + "files/page/wiki_" + str(wiki, "wikiId") + ".html";
    }

    private static String zanNum(JsonObject wiki) {
        return String.valueOf(num(str(wiki, "zanNum"), 0) + count(table("wikiZans"), "wikiId", str(wiki, "wikiId")));
    }

    private static JsonObject share(JsonObject wiki) {
        return obj("title", str(wiki, "title"), "desc", str(wiki, "simpleDesc"), "imgUrl", str(wiki, "preImg"), "url", url(wiki));
    }

    /** The article's comments, newest first. */
    private static List<JsonObject> comments(String wikiId) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray posted = table("wikiComments");
        for (int i = posted.size() - 1; i >= 0; i--) {
            list.add(posted.get(i).getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("wikiComments")) {
            list.add(e.getAsJsonObject());
        }
        list.removeIf(c -> !str(c, "wikiId").equals(wikiId));
        return list;
    }

    /** One page (pageNo from 1) of rows. */
    private static JsonArray page(List<JsonObject> rows, Backend.Req r) {
        int size = Math.max(1, num(r.s("pageSize"), 10)), from = (Math.max(1, num(r.s("pageNo"), 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Articles of a wikiType, newest first. */
    private static JsonObject wikiList(Backend.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("wikis")) {
            JsonObject w = e.getAsJsonObject();
            if (str(w, "wikiType").equals(r.s("wikiType"))) {
                rows.add(obj("wikiId", str(w, "wikiId"), "title", str(w, "title"), "preImg", str(w, "preImg"),
                        "simpleDesc", str(w, "simpleDesc"), "commentNum", String.valueOf(comments(str(w, "wikiId")).size()),
                        "zanNum", zanNum(w), "createdAt", str(w, "createdAt")));
            }
        }
        rows.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        return ok("dataList", page(rows, r));
    }

    /** myZanFlag "1" when the signed-in user has liked it. */
    private static JsonObject wikiDetail(Backend.Req r) {
        JsonObject w = wiki(r.s("wikiId"));
        if (w == null) {
            return err("1401", "文章不存在");
        }
        boolean liked = r.user != null && count(table("wikiZans"), "wikiId", str(w, "wikiId"), "userId", uid(r)) > 0;
        return ok("wikiUrl", url(w), "commentNum", String.valueOf(comments(str(w, "wikiId")).size()),
                "zanNum", zanNum(w), "myZanFlag", liked ? "1" : "0", "shareExtra", share(w));
    }

    private static JsonObject addZan(Backend.Req r) {
        JsonObject w = wiki(r.s("wikiId"));
        if (w == null) {
            return err("1401", "文章不存在");
        }
        if (count(table("wikiZans"), "wikiId", str(w, "wikiId"), "userId", uid(r)) > 0) {
            return err("1402", "你已经赞过");
        }
        table("wikiZans").add(obj("wikiId", str(w, "wikiId"), "userId", uid(r)));
        return ok("zanNum", zanNum(w));
    }

    private static JsonObject commentPage(Backend.Req r) {
        return wiki(r.s("wikiId")) == null ? err("1401", "文章不存在") : ok("dataList", page(comments(r.s("wikiId")), r));
    }

    /** The comment shows the user's name, or the phone with its middle hidden when no name is set. */
    private static JsonObject addComment(Backend.Req r) {
        if (wiki(r.s("wikiId")) == null) {
            return err("1401", "文章不存在");
        }
        if (r.s("content").trim().isEmpty()) {
            return err("1403", "请输入评论内容");
        }
        String name = str(r.user, "fullname"), phone = str(r.user, "account");
        if (name.isEmpty()) {
            name = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        }
        JsonArray rows = table("wikiComments");
        rows.add(obj("commentId", String.valueOf(rows.size() + 1), "wikiId", r.s("wikiId"), "userId", uid(r),
                "avatar", str(r.user, "avatar"), "nickname", name, "content", r.s("content"),
                "createdAt", Backend.now("yyyy-MM-dd HH:mm:ss")));
        return ok();
    }

    /** The wiki page of a mission (itemId). */
    private static JsonObject missionWiki(Backend.Req r) {
        JsonObject m = find(seed.getAsJsonArray("missions"), "itemId", r.s("itemId"));
        JsonObject w = m == null ? null : wiki(str(m, "wikiId"));
        if (w == null) {
            return err("1404", "任务不存在");
        }
        return ok("wikiId", str(w, "wikiId"), "title", str(w, "title"), "url", url(w), "shareExtra", share(w));
    }
}
