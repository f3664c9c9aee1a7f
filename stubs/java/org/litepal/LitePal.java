// Stand-in for LitePal (org.litepal, not served by any registry here): keeps the app's SQLite
// database for the DataSupport models. No litepal.xml: each model's table is made from its fields.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    private static final String DB_NAME = "asthmanager.db";
    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    /**
     * 在Application.onCreate中调用，之后DataSupport才能读写数据库
     */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }
}
