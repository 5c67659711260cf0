/*
 * Declares a single-method callback contract that hands a String result to whatever implements it.
 */
package com.lanrevel.zz120.interfaces;

public interface OnTaskCompleted {

    void onTaskCompleted(String result);
}
