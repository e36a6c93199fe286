/*
 * Turns the slider service's JSON string into Slider objects, skipping any array entry that is not
 * an object.
 */
package com.fenmetra.parser;

import android.content.Context;
import android.util.Log;

import com.fenmetra.dto.Slider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderParser {

    /**
     * Reads {"sliders": [{"link": ...}]}. Null or malformed JSON gives an empty list.
     */
    public static ArrayList<Slider> parseSliderJson(Context ctx, String jsonString) {
        ArrayList<Slider> sliderList = new ArrayList<Slider>();
        if (jsonString == null) {
            return sliderList;
        }
        JSONArray sliderJson = null;
        // A missing "sliders" key or invalid JSON throws here and is logged, leaving sliderJson
        // null so the empty list is returned.
        try {
            sliderJson = new JSONObject(jsonString).getJSONArray("sliders");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sliderJson != null) {
            for (int i = 0; i < sliderJson.length(); i++) {
                JSONObject json = sliderJson.optJSONObject(i);
                if (json != null) {
                    Slider slider = new Slider();
                    slider.setLink(json.optString("link"));
                    sliderList.add(slider);
                }
            }
        }
        Log.v("slider Size", sliderList.size() + "<<");
        return sliderList;
    }
}
