// Stand-in for the map SDK class BaseSearchResult: what every cloud search answer holds.
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSearchResult {
    /** The server's status of the answer; 0 is success. */
    public int status;

    /** Reads the answer's JSON; fails when it has no status. */
    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
    }
}
