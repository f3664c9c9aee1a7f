// Part of the stand-in for the app's server (see Backend.java): the asthma diary (one per user and
// date, table "diaries") and the month reports computed from the saved diaries, the ACT records and
// the predicted PEF of the user's profile.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stub.backend.Backend.AZ;
import static stub.backend.Backend.err;
import static stub.backend.Backend.num;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.page;
import static stub.backend.Backend.str;
import static stub.backend.Backend.table;
import static stub.backend.Backend.uid;

class DiaryApi {
    // 日记的字段（SubmitAsthmaDiaryParams），数字字段缺省为 "0"
    private static final String[] NUMBERS = {"cough", "wake", "wheeze", "emergencies", "pef1", "pef2", "daylightFlag",
            "nightFlag", "seeDoctor"};

    static void register() {
        Backend.on(AZ + "authed/asthma_diary_get.htm", DiaryApi::diaryGet);
        Backend.on(AZ + "authed/asthma_diary_submit.htm", DiaryApi::diarySubmit);
        Backend.on(AZ + "authed/asthma_report.htm", DiaryApi::asthmaReport);
        Backend.on(AZ + "authed/pef_report.htm", DiaryApi::pefReport);
        Backend.on(AZ + "authed/useMedicine_record_list.htm", DiaryApi::medicineRecordList);
        Backend.on(AZ + "authed/symptom_report.htm", DiaryApi::symptomReport);
    }

    private static boolean isDate(String s, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.format(f.parse(s)).equals(s);
        } catch (Exception e) {
            return false;
        }
    }

    /** Predicted PEF from the profile's gender, age, height (the formula of the app's Utils.getPefValue); 0 if unknown. */
    static int pefPredict(JsonObject user) {
        int age = num(str(user, "age"), 0), height = num(str(user, "height"), 0);
        boolean male = str(user, "gender").equals("M");
        if (str(user, "gender").isEmpty() || age < 1 || height <= 30) {
            return 0;
        }
        double pef = age <= 17 ? (male ? 5.29 * height - 427.1 : 4.94 * height - 399.8)
                : male ? 75.6 + 20.4 * age - 0.41 * age * age + 0.002 * age * age * age + 1.19 * height
                : 282.0 + 1.79 * age - 0.046 * age * age + 0.68 * height;
        return Math.max(0, (int) pef);
    }

    private static JsonObject diaryGet(Backend.Req r) {
        String date = r.s("diaryDate");
        if (!isDate(date, "yyyy-MM-dd")) {
            return err("1401", "日期格式错误");
        }
        JsonObject diary = Backend.find(table("diaries"), "userId", uid(r), "diaryDate", date);
        JsonObject o = ok("diaryDate", date, "note", str(diary, "note"), "pefPredict", String.valueOf(pefPredict(r.user)),
                "actAddress", page("actAddress"), "variationAddress", page("variationAddress"), "pefAddress", page("pefAddress"));
        for (String k : NUMBERS) {
            o.addProperty(k, diary == null ? "0" : str(diary, k));
        }
        return o;
    }

    private static JsonObject diarySubmit(Backend.Req r) {
        String date = r.s("diaryDate");
        if (!isDate(date, "yyyy-MM-dd")) {
            return err("1401", "日期格式错误");
        }
        if (date.compareTo(Backend.now("yyyy-MM-dd")) > 0) {
            return err("1402", "不能记录未来的日期");
        }
        JsonObject diary = obj("userId", uid(r), "diaryDate", date, "note", r.s("note"));
        for (String k : NUMBERS) {
            int v = num(r.s(k).isEmpty() ? "0" : r.s(k), -1);
            if (v < 0) {
                return err("1403", "数据格式错误");
            }
            diary.addProperty(k, String.valueOf(v));
        }
        JsonArray diaries = table("diaries");
        JsonObject old = Backend.find(diaries, "userId", uid(r), "diaryDate", date);
        if (old != null) {
            diaries.remove(old);
        }
        diaries.add(diary);
        return ok();
    }

    /** The user's diaries of a "yyyy-MM" month, by date. */
    private static List<JsonObject> month(Backend.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("diaries")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "userId").equals(uid(r)) && str(d, "diaryDate").startsWith(r.s("yearMonth") + "-")) {
                list.add(d);
            }
        }
        list.sort((a, b) -> str(a, "diaryDate").compareTo(str(b, "diaryDate")));
        return list;
    }

    private static int n(JsonObject d, String key) {
        return num(str(d, key), 0);
    }

    private static String day(JsonObject d) {
        return String.valueOf(num(str(d, "diaryDate").substring(8), 0));
    }

    /** Fills pefPredict, pefMax, pefMin, pefAvg, pefListSize, pefDayList (pef1) and pefNightList (pef2). */
    private static JsonObject pefFields(Backend.Req r, List<JsonObject> diaries, JsonObject o) {
        JsonArray am = new JsonArray(), pm = new JsonArray();
        int max = 0, min = 0, sum = 0, count = 0;
        for (JsonObject d : diaries) {
            for (int t = 1; t <= 2; t++) {
                int pef = n(d, "pef" + t);
                if (pef > 0) {
                    (t == 1 ? am : pm).add(obj("dayIndex", day(d), "date", str(d, "diaryDate"), "pef", String.valueOf(pef),
                            "timeType", String.valueOf(t)));
                    max = Math.max(max, pef);
                    min = count == 0 ? pef : Math.min(min, pef);
                    sum += pef;
                    count++;
                }
            }
        }
        o.addProperty("pefPredict", String.valueOf(pefPredict(r.user)));
        o.addProperty("pefMax", String.valueOf(max));
        o.addProperty("pefMin", String.valueOf(min));
        o.addProperty("pefAvg", String.valueOf(count == 0 ? 0 : sum / count));
        o.addProperty("pefListSize", String.valueOf(count));
        o.add("pefDayList", am);
        o.add("pefNightList", pm);
        return o;
    }

    /** Days with cough, wheeze, night waking, and the total rescue uses. */
    private static JsonObject symptomCounts(List<JsonObject> diaries, JsonObject o) {
        int emergencies = 0;
        for (JsonObject d : diaries) {
            emergencies += n(d, "emergencies");
        }
        for (String k : new String[]{"cough", "wheeze", "wake"}) {
            int days = 0;
            for (JsonObject d : diaries) {
                days += n(d, k) > 0 ? 1 : 0;
            }
            o.addProperty(k, String.valueOf(days));
        }
        o.addProperty("emergencies", String.valueOf(emergencies));
        return o;
    }

    private static JsonObject asthmaReport(Backend.Req r) {
        String yearMonth = r.s("yearMonth");
        if (!isDate(yearMonth, "yyyy-MM")) {
            return err("1401", "日期格式错误");
        }
        List<JsonObject> diaries = month(r);
        JsonArray pills = new JsonArray(), variations = new JsonArray();
        for (JsonObject d : diaries) {
            if (n(d, "emergencies") > 0) {
                pills.add(obj("dayIndex", day(d), "date", str(d, "diaryDate"), "pillsCount", str(d, "emergencies")));
            }
            int a = n(d, "pef1"), b = n(d, "pef2");
            if (a > 0 && b > 0) {
                // 变异率 = 差值 / 两次的平均值（小数）
                variations.add(obj("dayIndex", day(d), "date", str(d, "diaryDate"),
                        "variation", String.format(Locale.ROOT, "%.2f", Math.abs(a - b) / ((a + b) / 2.0))));
            }
        }
        JsonObject act = ActApi.lastAct(uid(r), yearMonth);
        JsonObject o = ok("pillsList", pills, "variationList", variations, "actType", str(act, "type"),
                "scores", str(act, "scores"), "createTime", str(act, "createdTime"),
                "isCurrentMonth", yearMonth.equals(Backend.now("yyyy-MM")) ? "1" : "0");
        return symptomCounts(diaries, pefFields(r, diaries, o));
    }

    private static JsonObject pefReport(Backend.Req r) {
        List<JsonObject> diaries = month(r);
        JsonArray days = new JsonArray();
        for (int i = diaries.size() - 1; i >= 0; i--) {
            JsonObject d = diaries.get(i);
            JsonArray records = new JsonArray();
            for (int t = 1; t <= 2; t++) {
                if (n(d, "pef" + t) > 0) {
                    records.add(obj("recordTime", t == 1 ? "早上" : "晚上", "pef", str(d, "pef" + t), "type", String.valueOf(t)));
                }
            }
            if (records.size() > 0) {
                days.add(obj("recordDate", str(d, "diaryDate"), "recordList", records));
            }
        }
        int predict = pefPredict(r.user);
        JsonObject o = ok("diaryDate", r.s("yearMonth"), "dataList", days, "sixty", String.valueOf((int) (predict * 0.6)),
                "eighty", String.valueOf((int) (predict * 0.8)));
        return pefFields(r, diaries, o);
    }

    /** Rescue-medicine uses per day, newest first. */
    private static JsonObject medicineRecordList(Backend.Req r) {
        List<JsonObject> diaries = month(r);
        JsonArray days = new JsonArray();
        for (int i = diaries.size() - 1; i >= 0; i--) {
            JsonObject d = diaries.get(i);
            if (n(d, "emergencies") > 0) {
                JsonArray records = new JsonArray();
                records.add(obj("recordTime", "全天", "hasPills", n(d, "emergencies") + "次"));
                days.add(obj("recordDate", str(d, "diaryDate"), "recordList", records));
            }
        }
        return ok("dataList", days);
    }

    private static JsonObject symptomReport(Backend.Req r) {
        List<JsonObject> diaries = month(r);
        JsonObject o = symptomCounts(diaries, ok());
        for (String k : new String[]{"cough", "wheeze", "wake", "emergencies"}) {
            JsonArray list = new JsonArray();
            for (JsonObject d : diaries) {
                if (n(d, k) > 0) {
                    list.add(obj("dayIndex", day(d), "diaryDate", str(d, "diaryDate"), "type", k, "emergencies", str(d, "emergencies")));
                }
            }
            o.add(k + "List", list);
        }
        JsonArray remarks = new JsonArray();
        for (JsonObject d : diaries) {
            if (!str(d, "note").isEmpty()) {
                remarks.add(obj("createdTime", str(d, "diaryDate"), "userRemark", str(d, "note")));
            }
        }
        o.add("userRemarkList", remarks);
        return o;
    }
}
