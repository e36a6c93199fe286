/*
 * Parses a JSON string whose top level holds a "categories" object into a list of ProductCategory;
 * ctx is not read.
 */
package com.fenmetra.parser;

import android.content.Context;
import android.util.Log;

import com.fenmetra.dto.ProductCategory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryParser {
    /**
     * Shared across calls: when parsing fails, the list from an earlier call is returned, or null
     * before any.
     */
    private static ArrayList<ProductCategory> categoryList = null;

    public static ArrayList<ProductCategory> parseCategoryJson(Context ctx, String jsonString) {
        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject(jsonString).getJSONObject("categories");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any parsed "categories" object, even one with no keys, yields a new list with no
        // elements.
        if (rootJson != null) {
            categoryList = new ArrayList<ProductCategory>();
            Log.v("rootJson Size", rootJson.length() + "<<");
            for (int i = 0; i < rootJson.length(); i++) {
            }
        }
        return categoryList;
    }
}
