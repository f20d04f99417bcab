package com.valnefen.purchase.bean;

/**
 * The server's reply envelope {"status":int,"info":String,"data":...}. GSONHelper fills it by
 * hand: state from "status", description from "info", data from "data". A new object holds state
 * -1 (no status read), description "" and data null.
 */
public class ResponseObject<T> {

    private int state = -1;//1 成功
    private String description = "";//服务器的提示信息
    private T data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
