// Stand-in for the server side of the account jobs that the shared endpoints in Backend.java don't
// cover: publishing a newer app version (this_hp.htm answers from it), reading a user's profile as
// the server holds it, and the server ending a user's sessions (the next authed call answers 216).
// All are test-side calls, never made by the app.
package stub.backend;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

public class AccountApi {

    /** Publishes version cd (name ve, notes nt); this_hp.htm offers it and its APK is served. */
    public static void publishVersion(int cd, String ve, String nt) {
        synchronized (Backend.class) {
            JsonObject v = Backend.seed.getAsJsonObject("appVersion");
            v.addProperty("cd", String.valueOf(cd));
            v.addProperty("ve", ve);
            v.addProperty("nt", nt);
            v.addProperty("lk", Backend.baseUrl() + "files/app/asthma-" + ve + ".apk");
        }
    }

    /** A field of the user with this phone as the server holds it ("" when unknown). */
    public static String userField(String phone, String key) {
        synchronized (Backend.class) {
            return Backend.str(Backend.find(Backend.table("users"), "account", phone), key);
        }
    }

    /** Ends every session of the user with this phone, as when the account is signed out elsewhere. */
    public static void endSessions(String phone) {
        synchronized (Backend.class) {
            String userId = Backend.str(Backend.find(Backend.table("users"), "account", phone), "userId");
            for (Iterator<Map.Entry<String, String[]>> it = Backend.sSessions.entrySet().iterator(); it.hasNext(); ) {
                if (it.next().getValue()[0].equals(userId)) {
                    it.remove();
                }
            }
        }
    }
}
