/*
 * Checks DefaultPasswordValidator.validate on two rules: enough length with enough character
 * variety, and none of the user's own words inside the password, whatever the case.
 */
package app.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DefaultPasswordValidatorTest {
    private final DefaultPasswordValidator validator = new DefaultPasswordValidator();
    private final List<String> none = Collections.emptyList();

    @Test
    public void needsEightCharactersOfThreeClasses() {
        assertTrue(validator.validate("Abcdefg1", none).isValid());
        // This passes only if é counts as a class apart from a to z and digits; the all-é password
        // below, with just é and a digit, fails.
        assertTrue(validator.validate("ééééabc1", none).isValid());
        assertFalse(validator.validate("abcdefg1", none).isValid());
        assertFalse(validator.validate("ééééééé1", none).isValid());
        assertFalse(validator.validate("Abcde1", none).isValid());
    }

    @Test
    public void refusesTheUsersOwnWordsInAnyCase() {
        List<String> own = Arrays.asList("Anna", "Muster", "anna@example.ch");
        // ANNA matches Anna ignoring case, so this fails even though it has three classes.
        assertFalse(validator.validate("xxANNA12!", own).isValid());
        assertFalse(validator.validate("1muster!X", own).isValid());
        assertTrue(validator.validate("Zebra123!", own).isValid());
    }
}
