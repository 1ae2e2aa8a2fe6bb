/*
 * Declares no fields or methods, and onCreate makes no table for it.
 */
package com.calnotro.hartnissan.dao;

public class Inventory_dao {
}
