/*
 * Reports transfer progress as bytes written so far, total length, and a completion flag.
 */
package com.valderel.asthmanageraz.listener;

public interface ProgressListener {
    void update(long bytesWrite, long contentLength, boolean done);
}
