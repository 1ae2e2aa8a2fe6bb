package com.calnotro.hartnissan.listener;

/** A row of the sales-rep list: a department header (true) or a staff name (false). */
public interface SalesStaffs {
    boolean isSection();
}
