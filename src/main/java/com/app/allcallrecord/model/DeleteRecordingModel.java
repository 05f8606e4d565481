/*
 * No fields beyond status and message; the class type identifies the answer.
 */
package com.app.allcallrecord.model;

public class DeleteRecordingModel extends BaseModel {
}
