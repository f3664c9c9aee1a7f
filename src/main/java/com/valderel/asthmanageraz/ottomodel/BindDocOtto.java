/*
 * Has no fields or methods, so an instance carries only its class.
 */
package com.valderel.asthmanageraz.ottomodel;

public class BindDocOtto {
}
