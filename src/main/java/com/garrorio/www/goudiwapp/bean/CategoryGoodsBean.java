/*
 * Keeps data as a raw JsonElement so one response type can carry either shape, and converts it to
 * a GuessYouBean list whenever getData is called.
 */
package com.garrorio.www.goudiwapp.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CategoryGoodsBean {
    // a list here; an object in the JinxuanBean shape, for which getData() gives null
    private JsonElement data;

    public List<GuessYouBean> getData() {
        if (data == null || !data.isJsonArray()) return null;
        // Every call parses anew and returns a new list, so edits to one result do not show in the
        // next.
        return new Gson().fromJson(data, new TypeToken<List<GuessYouBean>>() {}.getType());
    }
}
