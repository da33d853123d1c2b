package com.fendaza.adarshbiochemp.utils;

import android.util.Patterns;

/**
 * Checks on what the user types into forms.
 */
public class ValidationUtils {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
