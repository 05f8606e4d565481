/*
 * Its type alone marks it; HomeActivity flags the purchased record on success.
 */
package com.app.allcallrecord.model;

public class UploadCallPurchaseModel extends BaseModel {
}
