/*
 * Parses a JSON string whose top level holds an "items" object into a list of ProductItem; ctx is
 * not read.
 */
package com.fenmetra.parser;

import android.content.Context;
import android.util.Log;

import com.fenmetra.dto.ProductItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductItemParser {
    /**
     * Shared across calls: when parsing fails, the list from an earlier call is returned, or null
     * before any.
     */
    private static ArrayList<ProductItem> itemList = null;

    public static ArrayList<ProductItem> parseItemJson(Context ctx, String jsonString) {
        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject(jsonString).getJSONObject("items");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any parsed "items" object yields a new list with no elements.
        if (rootJson != null) {
            itemList = new ArrayList<ProductItem>();
            Log.v("rootJson Size", rootJson.length() + "<<");
            for (int i = 0; i < rootJson.length(); i++) {
            }
        }
        return itemList;
    }
}
