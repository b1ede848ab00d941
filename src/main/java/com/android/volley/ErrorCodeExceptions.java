/*
 * Builds a fixed table that maps server error codes, mostly underscore-prefixed tokens plus a few
 * plain strings such as GENERIC, to the message text shown to the user. The constructor fills the
 * map once through initializeClass. After that, getErrorMsg and getErrorCode(String) both read it
 * with an exact, case-sensitive HashMap.get, and getErrorCode() hands out the map itself. A code
 * that is not in the table yields null, so callers must supply their own fallback.
 */
package com.android.volley;

import java.util.HashMap;

/**
 * Error Code Response Class
 *
 */
public class ErrorCodeExceptions {

    /**
     * Holds every code-to-message pair. It is package-visible and mutable, so code in
     * com.android.volley can add or replace entries directly as well as through the map returned
     * by getErrorCode().
     */
    HashMap<String, String> errorCode = new HashMap<String, String>();

    /**
     * Each instance builds its own copy of the table, so every new ErrorCodeExceptions pays for
     * the full set of put calls.
     */
    public ErrorCodeExceptions() {
        initializeClass();
    }

    /**
     * Entries are applied in source order, and HashMap.put replaces the value of a key that is
     * already present, so the last put for a key decides its message.
     */
    private void initializeClass() {
        //Player Status errors
        errorCode.put("session has expired", "session has expired");
        // This generic message is shared by most infrastructure and rule-engine codes below, so
        // changing its wording here does not change those entries; each one repeats the text
        // literally.
        errorCode.put("GENERIC", "Unexpected server error. Please contact Player Services.");
        errorCode.put("_DUPLICATE_EMAIL","The email address is already in use.");
        errorCode.put("_TOKEN_EXPIRED","Authentication unsuccessful!");
        errorCode.put("_TOKEN_MISMATCH","Authentication unsuccessful!");
        // The embedded \n splits the message onto two lines wherever the text is rendered as-is.
        errorCode.put("_DEVICE_LOCKOUT", "You have exceeded the maximum number of unsuccessful entry attempts, 10.\nYou may try again in 24 hours.");
        errorCode.put("_NOT_CONFIRMED","Please click the account verification link inside your registration email prior to Logging in for the first time.");
        errorCode.put("_BAD_LOGIN","Authentication unsuccessful!");
        errorCode.put("_VALIDATION","Input validation error. Contact Player Services.");
        errorCode.put("_AUTHENTICATION","Authentication unsuccessful!");
        errorCode.put("_AUTHORIZATION","Authorization unsuccessful!");
        errorCode.put("_NO_ACTION_CANCEL","Player action cannot be cancelled.");
        errorCode.put("_NOT_TESTABLE","Please see Lottery");
        errorCode.put("_BAD_ACCT_TYPE","Please see Lottery");
        errorCode.put("_TOO_MANY_TRIES","Too many login attempts. Contact Player Services.");
        errorCode.put("_LOGIN_LOCKED","Account login locked. Contact Player Services.");
        errorCode.put("_MISSING_2FA","Please see Lottery");
        errorCode.put("_EXPIRED_2FA","Please see Lottery");
        // This value is replaced by the put for the same key further down, so a lookup of
        // _CLASS_METHOD returns the generic server-error text, not this one; editing this line
        // alone has no visible effect.
        errorCode.put("_CLASS_METHOD","Please see Lottery");
        // _HTTP_FAIL is put again later with identical text, so the stored value does not depend
        // on which line is kept.
        errorCode.put("_HTTP_FAIL","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NO_TOS_PLAYER","Please see Lottery");
        errorCode.put("_BAD_FORGOT_PASSWORD","Password not reset. Please contact Player Services.");
        errorCode.put("_MISSING_PLAYER","Please see Lottery");
        errorCode.put("_NO_PLAYER_ACTION","Please see Lottery");
        errorCode.put("_UPS_FAIL","Unexpected server error. Please contact Player Services.");
        errorCode.put("_PASSWORD_XDIFF","You must use a different password for update.");
        errorCode.put("_MINIMUM_AGE","You must be at least 18 years old to use this site.");
        errorCode.put("_BAD_ADDRESS","You must enter a valid shipping address.");
        // The string concatenation forms one message, which is the longest value in the table; it
        // is stored under the single key _ACCOUNT_EXCLUDED.
        errorCode.put("_ACCOUNT_EXCLUDED","Lottery records show that you are enrolled in the Voluntary Self-exclusion Program and are " +
                "currently ineligible to participate in Lottery activities. If you believe this is an error " +
                "because you did not enroll in the Voluntary Self-exclusion Program, please contact " +
                "Northwind State Games at 555-010-0199 or help@northwind.example.");

        // From here on, every code maps to the same generic server-error text, and this block's
        // puts win over any earlier entry with the same key.
        errorCode.put("_CLASS_METHOD","Unexpected server error. Please contact Player Services.");
        errorCode.put("_HTTP_FAIL","Unexpected server error. Please contact Player Services.");
        errorCode.put("_EXECUTING","Unexpected server error. Please contact Player Services.");
        errorCode.put("_DECODE_RULE","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_RULE_TYPE","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAGLESS_PROMO","Unexpected server error. Please contact Player Services.");
        errorCode.put("_DECODE_PREQUAL","Unexpected server error. Please contact Player Services.");
        errorCode.put("_RULE_ELEMENTS","Unexpected server error. Please contact Player Services.");
        errorCode.put("_RULE_OPERATOR","Unexpected server error. Please contact Player Services.");
        errorCode.put("_RULE_HAS_ARRAY","Unexpected server error. Please contact Player Services.");
        errorCode.put("_HASANY_HASALL","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NO_GAUGE_AMOUNT","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_OPERAND_COUNT","Unexpected server error. Please contact Player Services.");
        errorCode.put("_ARRAY_OPERAND","Unexpected server error. Please contact Player Services.");
        errorCode.put("_LPS_OUTOFSTOCK","Unexpected server error. Please contact Player Services.");
        errorCode.put("_WALL_OUTOFSTOCK","Unexpected server error. Please contact Player Services.");
        // _MISSING_INPUT through _REWARD_NOT_FAILED appear twice in this block with the same text,
        // so the second set of puts leaves the map unchanged.
        errorCode.put("_MISSING_INPUT","Unexpected server error. Please contact Player Services.");
        errorCode.put("_PROMO_LIMITS","Unexpected server error. Please contact Player Services.");
        errorCode.put("_PROMO_EFFECTIVE","Unexpected server error. Please contact Player Services.");
        errorCode.put("_OBJECT_NOT_FOUND","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_ATTRIBUTE","Unexpected server error. Please contact Player Services.");
        errorCode.put("_REWARD_NOT_FAILED","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_ADJUST","Unexpected server error. Please contact Player Services.");
        errorCode.put("_GAUGE_PLAYER","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_GAUGE_CULL","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_CULL_AMOUNT","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_GAMES","Unexpected server error. Please contact Player Services.");
        errorCode.put("_MISSING_INPUT","Unexpected server error. Please contact Player Services.");
        errorCode.put("_PROMO_LIMITS","Unexpected server error. Please contact Player Services.");
        errorCode.put("_PROMO_EFFECTIVE","Unexpected server error. Please contact Player Services.");
        errorCode.put("_OBJECT_NOT_FOUND","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_ATTRIBUTE","Unexpected server error. Please contact Player Services.");
        errorCode.put("_REWARD_NOT_FAILED","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NO_PROVIDER","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BAD_SYMBOLS_ARRAY","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BADAMOUNT","Unexpected server error. Please contact Player Services.");
        errorCode.put("_BADFUNDINGTYPE","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NONICKNAME","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NOFUNDINGDETAILS","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NOADDRESS","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NOSVCCONFIG","Unexpected server error. Please contact Player Services.");
        errorCode.put("_AUTH_MISSING","Unexpected server error. Please contact Player Services.");
        errorCode.put("_QUERY_NOT_FOUND","Unexpected server error. Please contact Player Services.");
        errorCode.put("_UNKNOWN","Unexpected server error. Please contact Player Services.");
        errorCode.put("_QUERY","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NOT_FOUND_MODEL","Unexpected server error. Please contact Player Services.");
    }

    /**
     * Returns null both for an unknown code and for a null argument, because HashMap accepts a
     * null key and no entry was stored under it.
     */
    public String getErrorMsg(String code) {
        return errorCode.get(code);
    }
    /**
     * Returns the live map rather than a copy, so a caller's put or remove changes what later
     * lookups on this instance return.
     */
    public HashMap<String, String> getErrorCode() {
        return errorCode;
    }
    /**
     * Performs the same lookup as getErrorMsg; the two overloads differ only by name.
     */
    public String getErrorCode(String code ) {
        return errorCode.get(code);
    }
}
