/*
 * Only the inherited status and message; its type marks the answer.
 */
package com.app.allcallrecord.model;

public class ResetOtpModel extends BaseModel {
}
