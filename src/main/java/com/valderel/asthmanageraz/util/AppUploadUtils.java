/*
 * Empty class whose only member is a no-argument constructor.
 */
package com.valderel.asthmanageraz.util;

public class AppUploadUtils {
    public AppUploadUtils() {

    }

}
