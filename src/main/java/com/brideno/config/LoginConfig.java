package com.brideno.config;

import com.brideno.core.LVATabUtilities;

/**
 * Which fields the login and create-account forms ask for. Each app property holds "1" (asked)
 * or "0" (not asked); without the property email and password are asked and the name is not.
 */
public class LoginConfig {

    public static boolean nameRequiredForCreateAccount() {
        // The name is not asked unless the property is "1".
        return isRequired("CreateAccountNameRequired", "0");
    }

    public static boolean emailRequiredForCreateAccount() {
        return isRequired("CreateAccountEmailRequired", "1");
    }

    public static boolean passwordRequiredForCreateAccount() {
        return isRequired("CreateAccountPasswordRequired", "1");
    }

    public static boolean nameRequiredForLogin() {
        return isRequired("LoginNameRequired", "0");
    }

    public static boolean emailRequiredForLogin() {
        return isRequired("LoginEmailRequired", "1");
    }

    public static boolean passwordRequiredForLogin() {
        return isRequired("LoginPasswordRequired", "1");
    }

    private static boolean isRequired(String propertyName, String defaultValue) {
        // Only the exact value "1" means asked; any other value, such as "true" or " 1", means not
        // asked.
        return LVATabUtilities.getAppProperty(propertyName, defaultValue).equals("1");
    }
}
