/*
 * Checks that getJSONArrayFromMapNom wraps the whole map in one JSON object as the array's only
 * element, with each value keeping its type.
 */
package com.garrorio.www.goudiwapp.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FastjsonUtilTest {
    @Test
    public void getJSONArrayFromMapNomHoldsTheMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", "abc");
        params.put("page", 2);
        JSONArray array = FastjsonUtil.getJSONArrayFromMapNom(params);
        assertEquals(1, array.size());
        assertEquals("abc", array.getJSONObject(0).getString("token"));
        // The page stays an integer, read back with getIntValue as 2.
        assertEquals(2, array.getJSONObject(0).getIntValue("page"));
    }
}
