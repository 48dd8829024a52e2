/*
 * Gson fills the fields by name, so code, message and data must match the server's JSON keys; with
 * no setters, the values only come from parsing.
 */
package com.galvofen.updatehelper;

import com.google.gson.JsonObject;

/**
 * The envelope of every server answer: code 200 means success, with the payload in data.
 */
class BaseResponse {

    private int code;
    private String message;
    private JsonObject data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }

}
