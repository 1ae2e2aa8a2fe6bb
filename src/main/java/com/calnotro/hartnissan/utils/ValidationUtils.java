package com.calnotro.hartnissan.utils;

import android.util.Patterns;

/**
 * Field checks by the types in Constants: VALIDATE_ALPHA_NUM (letters, digits and spaces),
 * VALIDATE_EMAIL and NUMBER_ONLY.
 */
public class ValidationUtils {

    public boolean validateField(int type, String value) {
        switch (type) {
            case Constants.VALIDATE_ALPHA_NUM:
                return value.matches("[a-zA-Z0-9 ]+");
            case Constants.VALIDATE_EMAIL:
                return Patterns.EMAIL_ADDRESS.matcher(value).matches();
            case Constants.NUMBER_ONLY:
                return value.matches("[0-9]+");
            default:
                return false;
        }
    }
}
