/*
 * Declares no fields, so only the inherited common ones are carried.
 */
package com.valderel.asthmanageraz.params;

public class VideoLessionParams extends BaseCommonParam  {
}
