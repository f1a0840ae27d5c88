/*
 * Contract for checking a password against a list of excluded words.
 */
package app.password;

import java.util.List;

public interface PasswordValidator {
    PasswordValidationResult validate(String input,List<String> excludeList);
}
