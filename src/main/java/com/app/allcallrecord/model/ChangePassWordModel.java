/*
 * Carries only BaseModel's status and message; its type alone identifies it.
 */
package com.app.allcallrecord.model;

public class ChangePassWordModel extends BaseModel {
}
