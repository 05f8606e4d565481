/*
 * Shared constants, implicitly public static final; the two request codes differ so a result
 * callback can tell gallery picks from camera picks.
 */
package com.app.allcallrecord.interfaces;

public interface Constants
{
    String LOG_TAG="myAppLogs";

    int SPLASH_TIME_OUT = 1000;
    /**
     * constant used to identify the requests for pick image from gallery
     */
    int REQUEST_GALLERY_IMAGE = 1;

    /**
     * constant used to identify the requests for pick image from camera
     */
    int REQUEST_CAMERA_IMAGE = 2;
}
