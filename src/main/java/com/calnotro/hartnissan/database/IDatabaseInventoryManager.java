/*
 * Declares no methods, and DatabaseManager adds no inventory operations through it.
 */
package com.calnotro.hartnissan.database;

public interface IDatabaseInventoryManager {
}
