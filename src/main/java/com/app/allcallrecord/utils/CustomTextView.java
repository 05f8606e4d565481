/*
 * An empty placeholder class with no fields or methods.
 */
package com.app.allcallrecord.utils;

public class CustomTextView {
}
