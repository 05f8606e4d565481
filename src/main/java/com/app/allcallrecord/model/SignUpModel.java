/*
 * Status and message only; the class exists to name the answer.
 */
package com.app.allcallrecord.model;

public class SignUpModel extends BaseModel {
}
