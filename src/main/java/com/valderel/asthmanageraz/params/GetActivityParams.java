/*
 * Declares no fields of its own, so instances hold only the common fields.
 */
package com.valderel.asthmanageraz.params;

public class GetActivityParams extends BaseCommonParam {
}
