/*
 * Declares an empty public class with no fields or methods.
 */
package com.calnotro.hartnissan;

public class DataBindingInfo {
}
