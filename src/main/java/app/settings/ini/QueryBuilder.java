package app.settings.ini;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import ad.support.Md5Utils;

public final class QueryBuilder {
    // The parameters as a query sorted by key, signed with the MD5 of that query.
    public static String buildSignedQuery(HashMap<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query + "&sign=" + Md5Utils.md5(query.toString());
    }
}
