package com.ralvefen.xy.faimaly.bean;

/**
 * The server's reply envelope, filled by Gson: code 0 is success, msg the server's message, and
 * data arrives as a LinkedTreeMap or an ArrayList.
 */
public class pub {
    public int code;
    public String msg;
    public Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
