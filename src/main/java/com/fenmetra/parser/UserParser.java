/*
 * Reads only the "email" field of a JSON object into a NewUser.
 */
package com.fenmetra.parser;

import com.fenmetra.dto.NewUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {

    /**
     * Static: when the string fails to parse, the user from an earlier call is returned, or null
     * before any.
     */
    private static NewUser user = null;

    public static NewUser parseUserJson(String jsonString) {
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(jsonString);
            user = new NewUser();
            user.setEmail(dataJson.optString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
