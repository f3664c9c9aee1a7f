// Stand-in for LitePal's ClusterQuery (org.litepal, not served by any registry here): the query
// built by DataSupport.where(...), run by find(modelClass).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, DataSupport.clause(mConditions), DataSupport.args(mConditions), null);
    }
}
