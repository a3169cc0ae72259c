/*
 * Plain data holder of an ad entry: an id, a count and two type strings, which stay null or 0
 * until set.
 */
package com.tallatix.android.model;

public class ADInfo {
    private String id;
    private int num;
    private String type1;
    private String type2;

    /**
     * The accessors are spelled with upper-case ID, so bean introspection sees a property named
     * "ID", not "id".
     */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }
}
