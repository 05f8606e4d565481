/*
 * Subclasses add their own data to these two fields; HomeActivity checks isStatus before acting on
 * an answer.
 */
package com.app.allcallrecord.model;

/**
 * The fields that every answer of the server carries.
 */
public class BaseModel {

    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
