/*
 * Read-only id and name plus a type that alone has a setter, so code can change an entry's type
 * after it is filled.
 */
package com.tallatix.android.model.json;

public class CategoryFilterTabBean {
    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
