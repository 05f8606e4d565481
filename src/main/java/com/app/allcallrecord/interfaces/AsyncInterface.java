/*
 * Declares a single no-argument callback, response(), that carries no data to its implementer.
 */
package com.app.allcallrecord.interfaces;

/**
 * This is the interface which contains the response declaration
 * for api response
 */
public interface AsyncInterface {
    void response();
}
