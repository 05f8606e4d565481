/*
 * Adds no fields; status and message are the whole answer.
 */
package com.app.allcallrecord.model;

public class GetOtpModel extends BaseModel {
}
