/*
 * Checks on their own the helpers the profile forms use. It covers ValidationUtils' alpha-numeric
 * rule together with Utils.isNumeric, StringOperationsUtils.titleize, and a saveUser/getUser round
 * trip through the Robolectric application.
 */
package com.calnotro.hartnissan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnotro.hartnissan.model.HomeLogin;
import com.calnotro.hartnissan.model.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The checks the profile forms run on submit (UserProfileActivity/UserProfileFragment
 * showErrorMessage), the titleize they apply, and the profile they store and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFieldsTest {

    @Test
    public void namesMustBeAlphaNumericAndNotANumber() {
        ValidationUtils validate = new ValidationUtils();
        // A space inside a name passes, while '@' or ';' anywhere makes the same rule fail.
        assertTrue(validate.validateField(Constants.VALIDATE_ALPHA_NUM, "Mary Ann"));
        assertFalse(validate.validateField(Constants.VALIDATE_ALPHA_NUM, "J@ne"));
        assertFalse(validate.validateField(Constants.VALIDATE_ALPHA_NUM, "Ann;"));
        // alpha-numeric passes, but UserProfileFragment then rejects a pure number
        assertTrue(validate.validateField(Constants.VALIDATE_ALPHA_NUM, "12345"));
        // isNumeric is true only when the whole string is a number, so "R2D2", with letters among
        // its digits, is false.
        assertTrue(Utils.isNumeric("12345"));
        assertFalse(Utils.isNumeric("R2D2"));
    }

    @Test
    public void titleizeCapitalisesEachWord() {
        // Every word gets an upper-case first letter and lower-case rest ("jOHN" gives "John"); a
        // word that starts with a digit stays as it is.
        assertEquals("John Smith", new StringOperationsUtils().titleize("jOHN smith"));
        assertEquals("12 Main St", new StringOperationsUtils().titleize("12 main st"));
    }

    @Test
    public void savedProfileIsReadBack() {
        // Robolectric gives each test a fresh application, so before any save getUser has nothing
        // to read and returns null.
        assertNull(Utils.getUser(RuntimeEnvironment.getApplication()));
        LoginResponse profile = new LoginResponse();
        profile.setPersonalProfileUserId("42");
        profile.setPersonalProfileFirstName("Ann");
        HomeLogin login = new HomeLogin();
        login.setProfile(Collections.singletonList(profile));
        // saveUser takes the whole HomeLogin with its list of profiles; reading it back gives an
        // object whose first profile carries the same id and first name.
        Utils.saveUser(RuntimeEnvironment.getApplication(), login);

        HomeLogin stored = Utils.getUser(RuntimeEnvironment.getApplication());
        assertEquals("42", stored.getProfile().get(0).getPersonalProfileUserId());
        assertEquals("Ann", stored.getProfile().get(0).getPersonalProfileFirstName());
    }
}
