/*
 * Plain message object that carries an id plus one of three payload shapes: a text, an arbitrary
 * object, or an int with a flag. Each constructor fills only its own fields. The others keep Java
 * defaults of null, 0 or false. Only obj can be changed after construction.
 */
package com.tallatix.android.model.json;

public class EventMessage {
    private int id;
    private String msg;
    private Object obj;
    private int arg1;
    private boolean flag;

    public EventMessage() {
    }

    public EventMessage(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public EventMessage(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }

    public EventMessage(int id, int arg1, boolean flag) {
        this.id = id;
        this.arg1 = arg1;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public int getArg1() {
        return arg1;
    }

    public boolean getFlag() {
        return flag;
    }
}
