/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.calnotro.hartnissan.model;

public class StaffList {
}
