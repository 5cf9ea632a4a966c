/*
 * Checks that GsonUtil.getBean throws JsonSyntaxException on JSON of the wrong shape.
 */
package com.garrorio.www.goudiwapp.util;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

public class GsonUtilTest {
    static class Msg {
        String msg;
    }

    @Test(expected = JsonSyntaxException.class)
    public void getBeanThrowsWhenTheShapeDoesNotFit() {
        // msg holds an object, while Msg.msg is a String.
        GsonUtil.getBean("{\"code\":422,\"msg\":{\"mobile\":\"required\"}}", Msg.class);
    }
}
