// Part of the stand-in for the app's server (see Backend.java): binding a doctor. Doctors,
// hospitals and provinces come from the seed; the users' applications are the table
// "applications" (userId, doctorId, applyStatus, hasDevice and the profile sent with the
// application). applyStatus: 0 waiting for the doctor, 1 bound, 2 rejected, 3 unbound; a user
// who never applied is answered -1. The doctor, another client of the same server, accepts or
// rejects through answerApplication (for tests and tries only).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.backend.Backend.AZ;
import static stub.backend.Backend.err;
import static stub.backend.Backend.find;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.page;
import static stub.backend.Backend.seed;
import static stub.backend.Backend.str;
import static stub.backend.Backend.table;
import static stub.backend.Backend.uid;

public class BindApi {

    static void register() {
        Backend.on(AZ + "get_province_city_list.htm", r -> ok("provinceList", seed.get("provinces")));
        Backend.on(AZ + "get_org_list.htm", BindApi::orgList);
        Backend.on(AZ + "get_doctor_list.htm", BindApi::doctorList);
        Backend.on(AZ + "authed/doc_info.htm", BindApi::docInfo);
        Backend.on(AZ + "authed/apply_to_doc.htm", BindApi::applyToDoc);
        Backend.on(AZ + "authed/unbind_to_doc.htm", BindApi::unbindToDoc);
        Backend.on(AZ + "authed/query_apply_doctor.htm", BindApi::queryApplyDoctor);
    }

    // ---------------------------------------------------------------- for tests and tries: the doctor's side

    /** The doctor accepts (status 1) or rejects (status 2) the waiting application of the user with this phone. */
    public static void answerApplication(String doctorId, String phone, boolean accept) {
        synchronized (Backend.class) {
            JsonObject user = find(table("users"), "account", phone);
            JsonObject app = user == null ? null
                    : find(table("applications"), "userId", str(user, "userId"), "doctorId", doctorId, "applyStatus", "0");
            if (app == null) {
                throw new IllegalStateException("no waiting application of " + phone + " to doctor " + doctorId);
            }
            app.addProperty("applyStatus", accept ? "1" : "2");
        }
    }

    /** A copy of the latest application of the user with this phone, or null. */
    public static JsonObject lastApplication(String phone) {
        synchronized (Backend.class) {
            JsonObject user = find(table("users"), "account", phone);
            JsonObject app = user == null ? null : current(str(user, "userId"));
            return app == null ? null : app.deepCopy();
        }
    }

    // ---------------------------------------------------------------- for the other endpoint files

    /** The doctor the user is bound to (a seed row), or null. */
    static JsonObject boundDoctor(String userId) {
        JsonObject app = current(userId);
        return app != null && str(app, "applyStatus").equals("1") ? doctor(str(app, "doctorId")) : null;
    }

    // ---------------------------------------------------------------- endpoints

    private static JsonObject orgList(Backend.Req r) {
        JsonArray orgs = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("hospitals")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "cityId").equals(r.s("cityId"))) {
                orgs.add(obj("orgId", str(h, "orgId"), "orgName", str(h, "orgName"), "enable", str(h, "enable")));
            }
        }
        return ok("orgList", orgs);
    }

    /** By the doctor's code (as typed: spaces and case ignored), else the doctors of one hospital. */
    private static JsonObject doctorList(Backend.Req r) {
        JsonArray list = new JsonArray();
        if (r.p.has("invitationCode")) {
            String code = r.s("invitationCode").replace(" ", "");
            for (JsonElement e : seed.getAsJsonArray("doctors")) {
                if (str(e.getAsJsonObject(), "invitationCode").equalsIgnoreCase(code)) {
                    list.add(card(e.getAsJsonObject()));
                }
            }
            if (list.size() == 0) {
                return err("4263", "医生编码不存在，请核对后重新输入");
            }
        } else {
            if (find(seed.getAsJsonArray("hospitals"), "orgId", r.s("orgId")) == null) {
                return err("4265", "医院不存在");
            }
            for (JsonElement e : seed.getAsJsonArray("doctors")) {
                if (str(e.getAsJsonObject(), "orgId").equals(r.s("orgId"))) {
                    list.add(card(e.getAsJsonObject()));
                }
            }
        }
        return ok("doctorSize", String.valueOf(list.size()), "doctorList", list);
    }

    /** The doctor's card, the user's status with this doctor, and hasDevice = whether the doctor's hospital is open. */
    private static JsonObject docInfo(Backend.Req r) {
        JsonObject doc = doctor(r.s("doctorId"));
        if (doc == null) {
            return err("4263", "该医生不存在");
        }
        JsonObject org = find(seed.getAsJsonArray("hospitals"), "orgId", str(doc, "orgId"));
        JsonObject app = find(table("applications"), "userId", uid(r), "doctorId", str(doc, "doctorId"));
        JsonObject o = ok("orgName", str(org, "orgName"), "applyStatus", app == null ? "-1" : str(app, "applyStatus"),
                "hasDevice", str(org, "enable"));
        for (String k : new String[]{"doctorId", "doctorName", "doctorTitle", "doctorPic", "department", "docIntroduction"}) {
            o.addProperty(k, str(doc, k));
        }
        return o;
    }

    /** One doctor at a time: refused while an application waits or a doctor is bound. */
    private static JsonObject applyToDoc(Backend.Req r) {
        JsonObject doc = doctor(r.s("doctorId"));
        if (doc == null) {
            return err("4263", "该医生不存在");
        }
        if (!str(find(seed.getAsJsonArray("hospitals"), "orgId", str(doc, "orgId")), "enable").equals("1")) {
            return err("4264", "该医生所在医院暂未开通");
        }
        JsonObject cur = current(uid(r));
        if (cur != null && (str(cur, "applyStatus").equals("0") || str(cur, "applyStatus").equals("1"))) {
            return err("4223", "您已提交过申请，请等待医生审核");
        }
        // 同一医生再次申请时替换旧记录；最新的申请排在最后
        JsonArray apps = table("applications");
        apps.remove(find(apps, "userId", uid(r), "doctorId", str(doc, "doctorId")));
        JsonObject app = obj("userId", uid(r), "doctorId", str(doc, "doctorId"), "applyStatus", "0",
                "createdTime", Backend.now("yyyy-MM-dd HH:mm:ss"));
        for (String k : new String[]{"hasDevice", "avatar", "fullname", "gender", "age", "weight", "height", "userReMark",
                "useMedicine", "provinceId", "cityId"}) {
            app.addProperty(k, r.s(k));
        }
        apps.add(app);
        return ok("pefAddress", page("docLearnAddress"));
    }

    private static JsonObject unbindToDoc(Backend.Req r) {
        if (doctor(r.s("doctorId")) == null) {
            return err("4263", "该医生不存在");
        }
        JsonObject app = find(table("applications"), "userId", uid(r), "doctorId", r.s("doctorId"), "applyStatus", "1");
        if (app == null) {
            return err("4224", "您未绑定该医生");
        }
        app.addProperty("applyStatus", "3");
        return ok();
    }

    /** The user's latest application and its doctor; -1 when the user never applied. */
    private static JsonObject queryApplyDoctor(Backend.Req r) {
        JsonObject app = current(uid(r));
        if (app == null) {
            return ok("applyStatus", "-1");
        }
        JsonObject doc = doctor(str(app, "doctorId"));
        return ok("applyStatus", str(app, "applyStatus"), "doctorId", str(doc, "doctorId"),
                "doctorName", str(doc, "doctorName"), "doctorPic", str(doc, "doctorPic"));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject doctor(String doctorId) {
        return find(seed.getAsJsonArray("doctors"), "doctorId", doctorId);
    }

    private static JsonObject card(JsonObject doc) {
        return obj("doctorId", str(doc, "doctorId"), "doctorName", str(doc, "doctorName"), "doctorTitle",
                str(doc, "doctorTitle"), "department", str(doc, "department"), "doctorPic", str(doc, "doctorPic"),
                "orgId", str(doc, "orgId"));
    }

    private static JsonObject current(String userId) {
        JsonObject last = null;
        for (JsonElement e : table("applications")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }
}
