/*
 * Pairs a cid string with a list of map ids and renders them either as quoted text or as an
 * org.json JSONObject. The list is kept by reference, so later changes made through it or through
 * setMaplist show in any output produced afterwards.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BCMapPrebuilt {
    private String cid;
    private ArrayList<String> maplist;

    public BCMapPrebuilt(String cid, ArrayList<String> maplist) {
        this.cid = cid;
        this.maplist = maplist;
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<String> getMaplist() {
        return maplist;
    }

    public void setMaplist(ArrayList<String> maplist) {
        this.maplist = maplist;
    }

    @Override
    public String toString() {
        int i = 0;
        StringBuilder sb = new StringBuilder();
        for (String mapid : maplist) {
            sb.append("'");
            sb.append(mapid);
            sb.append("'");
            // Adds a comma after every id except the last, so ids a and b become 'a','b'.
            if (i < maplist.size() - 1) {
                sb.append(",");
            }
            i++;
        }

        // Single quotes make this JSON-like text rather than strict JSON, unlike toJSONObject.
        return "{'cid':'" + cid + "','maplist':[" + sb.toString() + "]}";

    }

    public JSONObject toJSONObject() {
        JSONObject response = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            for (String mapid : maplist) {
                ja.put(mapid);
            }

            response.put("cid", cid);
            response.put("maplist", ja);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return response;
    }

}
