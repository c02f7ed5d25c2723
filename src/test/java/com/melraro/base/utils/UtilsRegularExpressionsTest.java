/*
 * Checks the three validators ActivityConsultApply uses, each with accepted and refused samples.
 * Phone numbers are tested on length and prefix, ID numbers on length and where an X may appear,
 * and emails on their user, domain and suffix parts.
 */
package com.melraro.base.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The field rules ActivityConsultApply checks before it sends the form. */
public class UtilsRegularExpressionsTest {
    private final UtilsRegularExpressions rules = new UtilsRegularExpressions();

    @Test
    public void phoneNumberIsElevenDigitsWithAKnownPrefix() {
        assertTrue(rules.validationPhoneNumber("13912345678"));
        assertTrue(rules.validationPhoneNumber("18512345678"));
        // 154 has eleven digits yet is refused, so the prefix is checked and not only the length.
        assertFalse(rules.validationPhoneNumber("15412345678"));
        // Ten and twelve digits are both refused.
        assertFalse(rules.validationPhoneNumber("1391234567"));
        assertFalse(rules.validationPhoneNumber("139123456789"));
        assertFalse(rules.validationPhoneNumber("12012345678"));
    }

    @Test
    public void idNumberHasFifteenOrEighteenCharacters() {
        assertTrue(rules.validationIdNumber("110101199003071234"));
        // An 18-character number may end in X, but a leading X is refused.
        assertTrue(rules.validationIdNumber("11010119900307123X"));
        assertTrue(rules.validationIdNumber("110101900307123"));
        // 16 characters fall between the two lengths allowed.
        assertFalse(rules.validationIdNumber("1101011990030712"));
        assertFalse(rules.validationIdNumber("X10101199003071234"));
    }

    @Test
    public void emailNeedsAUserADomainAndASuffix() {
        assertTrue(rules.validationEmail("li.ming@hospital.cn"));
        assertTrue(rules.validationEmail("doctor_1@mail.example.com"));
        // An address with no domain after the @ is refused, as is one with no @.
        assertFalse(rules.validationEmail("li.ming@"));
        assertFalse(rules.validationEmail("hospital.cn"));
        // A space in the user part is refused.
        assertFalse(rules.validationEmail("li ming@hospital.cn"));
    }
}
