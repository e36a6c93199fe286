/*
 * Parses a JSON string into a list of ProductSubCategory, reading the same "categories" key as
 * ProductCategoryParser; ctx is not read.
 */
package com.fenmetra.parser;

import android.content.Context;
import android.util.Log;

import com.fenmetra.dto.ProductSubCategory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSubCategoryParser {
    /**
     * Shared across calls: when parsing fails, the list from an earlier call is returned, or null
     * before any.
     */
    private static ArrayList<ProductSubCategory> subCategoryList = null;

    public static ArrayList<ProductSubCategory> parseSubCategoryJson(Context ctx, String jsonString) {
        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject(jsonString).getJSONObject("categories");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any parsed "categories" object yields a new list with no elements.
        if (rootJson != null) {
            subCategoryList = new ArrayList<ProductSubCategory>();
            Log.v("rootJson Size", rootJson.length() + "<<");
            for (int i = 0; i < rootJson.length(); i++) {
            }
        }
        return subCategoryList;
    }
}
