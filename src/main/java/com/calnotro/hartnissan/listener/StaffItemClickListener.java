/*
 * Two callbacks carrying a staff mail id or phone number, for mail and call actions.
 */
package com.calnotro.hartnissan.listener;

public interface StaffItemClickListener {
    void onMailListener(String mailId);

    void onCallListener(String phone);
}
