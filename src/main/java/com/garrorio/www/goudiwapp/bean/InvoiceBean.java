/*
 * Holds the invoice choice for one good: its id, two integer flags for paper and type, and a
 * number and name as strings. Implementing Serializable lets it travel in an Intent or Bundle
 * extra.
 */
package com.garrorio.www.goudiwapp.bean;

import java.io.Serializable;

public class InvoiceBean implements Serializable{

    private long good_id;
    /**
     * Both flags start at 0 and keep that value until their setters are called.
     */
    private int is_paper=0;
    private int invoice_type=0;
    /**
     * number and name stay null until set.
     */
    private String number;
    private String name;

    public long getGood_id() {
        return good_id;
    }

    public void setGood_id(long good_id) {
        this.good_id = good_id;
    }

    public int getIs_paper() {
        return is_paper;
    }

    public void setIs_paper(int is_paper) {
        this.is_paper = is_paper;
    }

    public int getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
