package com.dalvizo.mywidgetlib.facebook;

/**
 * desc   : 弹簧，SpringListener回调的参数（应用中没有弹簧动画，故无成员）
 */
public class Spring {
}
