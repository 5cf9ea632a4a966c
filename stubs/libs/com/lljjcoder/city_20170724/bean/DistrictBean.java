// Stand-in for CityPicker (com.lljjcoder.city_20170724): own code written from the app's calls, not the maker's.
package com.lljjcoder.city_20170724.bean;

public class DistrictBean {
    private final long id;
    private final String name;

    public DistrictBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
