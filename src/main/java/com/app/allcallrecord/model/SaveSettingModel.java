/*
 * Adds nothing to BaseModel; status and message say whether saving worked.
 */
package com.app.allcallrecord.model;

public class SaveSettingModel extends BaseModel {
}
