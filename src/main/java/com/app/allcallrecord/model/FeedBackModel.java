/*
 * Nothing beyond BaseModel; only its type distinguishes this answer.
 */
package com.app.allcallrecord.model;

public class FeedBackModel extends BaseModel {
}
