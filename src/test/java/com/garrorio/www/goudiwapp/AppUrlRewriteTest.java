package com.garrorio.www.goudiwapp;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AppUrlRewriteTest {
    private String saved;

    /** The job tests of the same JVM point the app at their server through the property: put it back. */
    @Before
    public void clearProperty() {
        saved = System.getProperty("goudiwapp.api");
        System.clearProperty("goudiwapp.api");
    }

    @After
    public void restoreProperty() {
        if (saved != null) System.setProperty("goudiwapp.api", saved);
    }

    @Test
    public void withoutThePropertyUrlsAreKept() {
        assertEquals("https://api.shop.example/api/v1/goods/cart", App.rewriteUrl("https://api.shop.example/api/v1/goods/cart"));
    }

    @Test
    public void withThePropertyTheFourShopHostsGoToTheBase() {
        System.setProperty("goudiwapp.api", "http://127.0.0.1:8089/");
        assertEquals("http://127.0.0.1:8089/api/v1/goods/cart", App.rewriteUrl("https://api.shop.example/api/v1/goods/cart"));
        assertEquals("http://127.0.0.1:8089/api/v1/a?id=5", App.rewriteUrl("https://api.mall.example/api/v1/a?id=5"));
        assertEquals("http://127.0.0.1:8089/api/v1/b", App.rewriteUrl("http://api.store.example/api/v1/b"));
        assertEquals("http://127.0.0.1:8089/api/v1/c", App.rewriteUrl("https://api.garrorio.com/api/v1/c"));
        // other hosts, and other paths of the shop hosts, are left alone
        assertEquals("http://img.shop.example/a.png", App.rewriteUrl("http://img.shop.example/a.png"));
        assertEquals("https://api.shop.example/other", App.rewriteUrl("https://api.shop.example/other"));
    }
}
