/*
 * Mutable holder of an id, a name and a spec_id, all strings with plain getters and setters.
 */
package com.garrorio.www.goudiwapp.bean;

public class GDAttributeBean {
    /**
     * id is a String here, unlike the int or long ids in the other beans.
     */
    private String id;
    private String name;
    private String spec_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }
}
