package com.garrorio.www.goudiwapp.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class GsonUtilTest {
    static class Msg {
        String msg;
    }

    @Test(expected = JsonSyntaxException.class)
    public void getBeanThrowsWhenTheShapeDoesNotFit() {
        GsonUtil.getBean("{\"code\":422,\"msg\":{\"mobile\":\"required\"}}", Msg.class);
    }

    @Test
    public void mapNumbersStayJsonNumbers() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("money", 12.5);
        params.put("token", "t");
        JSONObject json = GsonUtil.getJSONObjectFromMapNom(params);
        assertEquals(1, json.opt("page"));
        assertEquals(12.5, json.opt("money"));
        assertEquals("t", json.opt("token"));
    }
}
