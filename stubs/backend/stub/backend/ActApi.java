// Part of the stand-in for the app's server (see Backend.java): the asthma control test (ACT,
// C-ACT) endpoints, from the tests each user saved (table "acts").
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.backend.Backend.AZ;
import static stub.backend.Backend.err;
import static stub.backend.Backend.num;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.str;
import static stub.backend.Backend.table;
import static stub.backend.Backend.uid;

public class ActApi {

    static void register() {
        Backend.on(AZ + "authed/save_act.htm", ActApi::saveAct);
        Backend.on(AZ + "authed/last_act.htm", r -> {
            JsonObject act = lastAct(uid(r), "");
            return act == null ? ok() : ok("type", str(act, "type"), "scores", str(act, "scores"),
                    "createdTime", str(act, "createdTime"));
        });
        Backend.on(AZ + "authed/act_record_list.htm", ActApi::actRecordList);
    }

    /** type 1 = ACT (5 questions, 5–25), 2 = C-ACT (7 questions, 0–27); postId = the doctor's request it answers. */
    private static JsonObject saveAct(Backend.Req r) {
        String type = r.s("type");
        int score = num(r.s("scores"), -1);
        if (!(type.equals("1") && score >= 5 && score <= 25) && !(type.equals("2") && score >= 0 && score <= 27)) {
            return err("1301", "测评结果无效");
        }
        table("acts").add(obj("userId", uid(r), "type", type, "scores", String.valueOf(score), "postId", r.s("postId"),
                "createdTime", Backend.now("yyyy-MM-dd HH:mm:ss")));
        return ok();
    }

    /** The user's newest test, within a "yyyy-MM" month when given (null if none). */
    static JsonObject lastAct(String userId, String yearMonth) {
        JsonObject last = null;
        for (JsonElement e : table("acts")) {
            JsonObject act = e.getAsJsonObject();
            if (str(act, "userId").equals(userId) && str(act, "createdTime").startsWith(yearMonth)) {
                last = act;
            }
        }
        return last;
    }

    /** The newest test saved by the user with this phone, as stored (tests and tries only; null if none). */
    public static JsonObject savedAct(String phone) {
        synchronized (Backend.class) {
            return lastAct(str(Backend.find(table("users"), "account", phone), "userId"), "");
        }
    }

    /** The user's tests (of a month when yearMonth is given), newest date first, grouped by date. */
    private static JsonObject actRecordList(Backend.Req r) {
        JsonArray days = new JsonArray();
        JsonArray acts = table("acts");
        for (int i = acts.size() - 1; i >= 0; i--) {
            JsonObject act = acts.get(i).getAsJsonObject();
            String date = str(act, "createdTime").substring(0, 10);
            if (!str(act, "userId").equals(uid(r)) || !date.startsWith(r.s("yearMonth"))) {
                continue;
            }
            JsonObject day = days.size() == 0 ? null : days.get(days.size() - 1).getAsJsonObject();
            if (day == null || !str(day, "recordDate").equals(date)) {
                day = obj("recordDate", date, "recordList", new JsonArray());
                days.add(day);
            }
            day.getAsJsonArray("recordList").add(obj("actType", str(act, "type"), "score", str(act, "scores")));
        }
        return ok("dataList", days);
    }
}
