/*
 * Reads fields out of JSON response strings and builds flat JSON objects, using org.json for most
 * lookups and Gson for arrays and typed conversion. Each getter parses the whole string again and
 * swallows any failure, returning null, 0, false or an empty string instead of throwing, so
 * callers must check for those values. showMsg also shows the msg text as a long toast through the
 * application instance.
 */
package com.dralelia.model.json;

import android.widget.Toast;

import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements JsonParserBase {

    public static JsonParser instance;

    public JsonParser() {

    }

    public static JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    /**
     * 获取flag值
     */
    public String getFlag(String json) {
        String msg = null;
        try {
            JSONObject object = new JSONObject(json);
            msg = object.getString("flag");
        } catch (Exception e) {
        }
        return msg;
    }

    /**
     * A missing key or unparsable input yields null rather than an exception.
     */
    public String getField(String json, final String keyName) {
        String result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = object.getString(keyName);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns null unless both arrays are non-empty and equally long. Each names[i] is paired with
     * values[i], so a repeated name keeps its last value, e.g. names {a,a} with values {1,2} gives
     * {"a":"2"}.
     */
    public String buildJson(String names[], String values[]) {
        if (names == null || names.length == 0 || values == null || values.length == 0 || names.length != values.length) {
            return null;
        }
        JSONObject jo = new JSONObject();
        String json = null;
        try {

            for (int i = 0; i < names.length; i++) {
                jo.put(names[i], values[i]);
            }
            json = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * True only when ret reads as the integer 200; a missing ret, a non-numeric ret or unparsable
     * JSON all give false.
     */
    public boolean isSuccess(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getInt("ret") == 200) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the value under prefix as a string, parses it again as an array and takes each element
     * as a string. Any failure returns null, never a partly filled array.
     */
    public String[] getStringArray(String json, String prefix) {
        String[] result = null;
        try {
            JSONObject object = new JSONObject(json);
            String jsonStr = object.getString(prefix);
            JSONArray array = new JSONArray(jsonStr);
            result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.getString(i);
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Returns 0 on any failure, which callers cannot tell apart from a real ret of 0.
     */
    public int getRetCode(String json) {
        int result = 0;
        try {
            JSONObject object = new JSONObject(json);
            result = object.getInt("ret");
        } catch (Exception e) {
        }

        return result;
    }

    public String getData(String json) {
        String result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = object.getString("data");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The toast appears only after msg is read, so a missing msg shows nothing and returns the
     * empty string; an exception from the toast call also resets the result to empty.
     */
    public String showMsg(String json) {
        String msg = "";
        try {
            JSONObject object = new JSONObject(json);
            msg = object.getString("msg");
            ToastUtils.show(MyApplication.getInstance(), msg, Toast.LENGTH_LONG);
        } catch (Exception e) {
            msg = "";
        }
        return msg;
    }

    /**
     * Same as getStringArray, but for text that is itself a JSON array.
     */
    public String[] parseStringArray(String str) {
        String[] result = null;
        try {
            JSONArray array = new JSONArray(str);
            result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.getString(i);
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    public String getMessage(String json) {
        String result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = object.getString("message");

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The array under keyName as a Gson JsonArray, or null when the text is not an object or the
     * key does not hold an array.
     */
    public JsonArray getFieldArray(String json, final String keyName) {
        // Gson returns null for empty input, hence the null check before get; non-object text
        // throws and is caught.
        try {
            JsonObject object = new Gson().fromJson(json, JsonObject.class);
            JsonElement element = object == null ? null : object.get(keyName);
            if (element != null && element.isJsonArray()) {
                return element.getAsJsonArray();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Creates a new Gson per call and, unlike the other methods, lets conversion errors reach the
     * caller.
     */
    public <T> T fromJson(JsonElement element, Class<T> classOfT) {
        return new Gson().fromJson(element, classOfT);
    }

    public String getError(String json) {
        String result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = object.getString("error");

        } catch (Exception e) {
        }

        return result;
    }
}
