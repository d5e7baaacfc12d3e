/*
 * Converts org.json values into Java maps and lists, and maps back into JSON text. The conversion
 * goes one level deep: toMap copies each top-level key with the value get returns, so nested
 * objects and arrays stay as JSONObject and JSONArray, and toNestedMap just delegates to toMap.
 */
package com.cytatix.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Every element must be a JSON object, or getJSONObject throws JSONException; element order is
     * kept.
     */
    public static List<Map<String, Object>> data(JSONArray jsonArray) throws JSONException {
        List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
        for(int i=0;i<jsonArray.length();i++){
            data.add(toNestedMap(jsonArray.getJSONObject(i)));
        }
        return  data;
    }

    /**
     * Every value must itself be a JSON object. Entries come out in HashMap order, not input
     * order.
     */
    public static Map<String,Map<String,Object>> data(JSONObject jsonObject) throws JSONException {
        Map<String,Map<String,Object>> data = new HashMap<String, Map<String, Object>>();
        Iterator key = jsonObject.keys();
        while(key.hasNext()){
            String k = key.next().toString();
            data.put(k,toNestedMap(jsonObject.getJSONObject(k)));
        }
        return data;
    }

    private static Map<String, Object> toNestedMap(JSONObject jsonObject) throws JSONException{
        return toMap(jsonObject);
    }

    public static Map<String,Object> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap<String, Object>();

            Iterator<String> i = jsonObject.keys();
            while(i.hasNext()){
                String key = i.next();
                result.put(key,jsonObject.get(key));
            }
        return result;
    }

    public static String toJsonStr(Map params){
        return (new JSONObject(params)).toString();
    }

    public static String toJsonStr(JSONObject json){
        return  json.toString();
    }
}
