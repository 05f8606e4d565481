/*
 * No fields of its own; HomeActivity tells it apart with instanceof.
 */
package com.app.allcallrecord.model;

public class LogoutModel extends BaseModel {
}
