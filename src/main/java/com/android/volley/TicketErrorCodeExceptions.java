/*
 * Builds a code-to-message table for ticket entry and ticket checks, and answers lookups by exact,
 * case-sensitive key. The constructor fills the map once through initializeClass. The table covers
 * two kinds of key: the server error codes shared in form with the player-account table, and
 * ticket status values such as WINNER or EXPIRED that map to the text shown for that outcome.
 * getErrorMsg and getErrorCode(String) return null for any key that is absent, and getErrorCode()
 * exposes the map itself.
 */
package com.android.volley;

import java.util.HashMap;

/**
 * Error Code Response Class
 */
public class TicketErrorCodeExceptions {

    /**
     * Package-visible, mutable map shared by every lookup on this instance; it starts empty and is
     * populated only by initializeClass during construction.
     */
    HashMap<String, String> errorCode = new HashMap<String, String>();

    /**
     * Builds a separate table for each instance, so two instances never share entries or see each
     * other's changes.
     */
    public TicketErrorCodeExceptions() {
        initializeClass();
    }

    /**
     * Later puts replace earlier ones for the same key, so for repeated keys only the last value
     * in this method is stored.
     */
    private void initializeClass() {
        //Player Status errors
        errorCode.put("_GAME_DISCONTINUED", "Game not available. Please see lottery");
        // The same key carries a longer, instructive message here than in the account table, so
        // the wording a user sees depends on which table the caller uses.
        errorCode.put("session has expired", "Your session has expired. Please login again");
        errorCode.put("GENERIC", "Unexpected server error. Please contact Player Services.");
        errorCode.put("_PLAYER_LOCKOUT", "You have exceeded the maximum number of unsuccessful entry attempts, 10.\nYou may try again in 24 hours.");
        errorCode.put("_INVALID_TICKET", "Invalid ticket.");
        // Keys match exactly, including case, so both spellings are listed to give "DUPLICATE" and
        // "Duplicate" the same message; any other casing returns null.
        errorCode.put("DUPLICATE", "Ticket already entered.");
        errorCode.put("Duplicate", "Ticket already entered.");

        errorCode.put("_TOKEN_EXPIRED","Authentication unsuccessful!");
        errorCode.put("_TOKEN_MISMATCH","Authentication unsuccessful!");
        // _DEVICE_LOCKOUT and _PLAYER_LOCKOUT are separate keys with identical text, so changing
        // one message leaves the other as it was.
        errorCode.put("_DEVICE_LOCKOUT", "You have exceeded the maximum number of unsuccessful entry attempts, 10.\nYou may try again in 24 hours.");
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
        // A later put overwrites this value, so _CLASS_METHOD resolves to the generic server-error
        // text.
        errorCode.put("_CLASS_METHOD","Please see Lottery");
        errorCode.put("_HTTP_FAIL","Unexpected server error. Please contact Player Services.");
        errorCode.put("_NO_TOS_PLAYER","Please see Lottery");
        errorCode.put("_BAD_FORGOT_PASSWORD","Password not reset. Please contact Player Services.");
        errorCode.put("_MISSING_PLAYER","Please see Lottery");
        errorCode.put("_NO_PLAYER_ACTION","Please see Lottery");
        errorCode.put("_UPS_FAIL","Unexpected server error. Please contact Player Services.");
        errorCode.put("_PASSWORD_XDIFF","You must use a different password for update.");
        errorCode.put("_MINIMUM_AGE","You must be at least 18 years old to use this site.");
        errorCode.put("_BAD_ADDRESS","You must enter a valid shipping address.");


        // Every code from here down to the ticket status section maps to the same generic
        // server-error message, with each entry repeating the literal text.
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
        // The block from _MISSING_INPUT to _REWARD_NOT_FAILED is repeated below with identical
        // values, so removing either copy does not change any lookup.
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

        // Ticket status messages
        errorCode.put("Ticket Status", "");

        // From here the keys are ticket status values rather than error codes, and several
        // distinct statuses collapse onto one message: WINNER tells the user to see a retailer,
        // while CLAIMED and CLAIM_AT_LOTTERY point to the lottery.
        errorCode.put("WINNER", "Winning Ticket!\n Please see retailer");
        // RESULTS_NOT_IN is put again a few lines below with the same text, so the stored message
        // is "Results not in." either way.
        errorCode.put("RESULTS_NOT_IN", "Results not in.");
        // PAID, ON_HOLD and CANCELLED share one message, so the user cannot tell these outcomes
        // apart from the text alone.
        errorCode.put("PAID", "Please see lottery.");
        errorCode.put("EXPIRED", "Ticket has expired");
        errorCode.put("ON_HOLD", "Please see lottery.");
        errorCode.put("INSTANT_WINNER_DRAWS_REMAINING", "Please see Lottery");
        errorCode.put("CLAIMED","Winning Ticket!\n Claim at Lottery.");
        errorCode.put("NOT_WINNER_DRAWS_REMAINING","Sorry Not a Winner. \n Check again after remaining draws.");
        errorCode.put("CLAIM_AT_LOTTERY", "Winning Ticket!\n Claim at Lottery.");
        errorCode.put("CANCELLED", "Please see lottery.");
        errorCode.put("RESULTS_NOT_IN", "Results not in.");
        errorCode.put("ALREADY_PAID", "Ticket already paid.\n Please see lottery");
        // TICKET_COMPLETELY_EXPIRED, EXPIRED, TICKET_TOO_OLD and TICKET_EXPIRED all give the same
        // "Ticket has expired" text.
        errorCode.put("TICKET_COMPLETELY_EXPIRED", "Ticket has expired");
        errorCode.put("UNABLE_TO_CASH_CLAIM_AMT_TOO_BIG_TOO_LOW", "Please see Lottery");
        errorCode.put("NOT_ABLE_TO_PAY", "Please see lottery.");
        errorCode.put("ALREADY_CLAIMED", "Winning Ticket!\n Claim at Lottery.");

        // CANNOT_PAY_YET and DRAW_NOT_CLOSED_YET are shown as "Results not in.", the same as
        // RESULTS_NOT_IN.
        errorCode.put("CANNOT_PAY_YET", "Results not in.");
        errorCode.put("CALL_HOTLINE", "Please see Lottery");
        errorCode.put("NOT_A_WINNER_YET", "Please see Lottery");
        errorCode.put("PAYMENT_DEFERRED", "Please see Lottery");
        errorCode.put("PAID_BY_YOU", "Please see lottery");
        errorCode.put("PAID_BY_OTHER", "Please see lottery");
        // The _BY_YOU and _BY_OTHER variants map to the same text, so who claimed or paid a ticket
        // is not reflected in the message.
        errorCode.put("CLAIMED_BY_YOU", "Winning Ticket!\n Claim at Lottery.");
        errorCode.put("CLAIMED_BY_OTHER", "Winning Ticket!\n Claim at Lottery.");


        // The remaining status codes mostly fall back to a "see Lottery" message whose
        // capitalisation varies between entries; a caller that compares message strings must match
        // the exact casing stored for each key.
        errorCode.put("ERROR_TERMINAL_IN_TRAINING_MODE", "Please see Lottery");
        errorCode.put("EXCEEDS_CASHING_LIMIT", "Please see Lottery");
        errorCode.put("TICKET_TOO_OLD", "Ticket has expired");
        errorCode.put("TICKET_EXPIRED", "Ticket has expired");
        errorCode.put("TICKET_NOT_ON_FILE", "Please see lottery");
        errorCode.put("TICKET_PREVIOUSLY_CANCELLED", "Please see lottery");
        errorCode.put("DRAW_NOT_CLOSED_YET", "Results not in.");
        errorCode.put("VALIDATE_MANUALLY", "Please see Lottery");
        errorCode.put("PAID_BY_EFT", "Please see Lottery");
        errorCode.put("NOT_CLAIMED_YET", "Please see Lottery");
        errorCode.put("VALIDATION_REJECTED_CANCELLED", "Please see lottery");
        errorCode.put("HIGH_WINNER", "Please see Lottery");
        errorCode.put("WINNER_AGENT_CANNOT_PAY", "Please see Lottery");

        // CONTACT_LOTTERY uses the lowercase variant of the "see lottery" message.
        errorCode.put("CONTACT_LOTTERY", "Please see lottery");


        // These session and retailer conditions all map to the same referral text, so adding a new
        // code of this kind means adding one more put with that text.
        errorCode.put("MUST_GET_FREE_TICKET_FIRST", "Please see Lottery");
        errorCode.put("TOO_MANY_TRANSACTIONS_IN_SESSION", "Please see Lottery");
        errorCode.put("INCORRECT_CLAIM_CARD_SESSION", "Please see Lottery");
        errorCode.put("INVALID_TICKET_SECURITY_INFO", "Please see Lottery");
        errorCode.put("INVALID_NOT_A_SELLING_AGENT", "Please see Lottery");
        errorCode.put("NOT_A_SELLING_RETAILER", "Please see Lottery");
        errorCode.put("SERVICE_DISABLED", "Please see Lottery");
        errorCode.put("FUNCTION_SUPPRESSED", "Please see Lottery");

    }

    /**
     * Returns the stored message, or null when the code has no entry; a null code also returns
     * null, since no value is stored under a null key.
     */
    public String getErrorMsg(String code) {
        return errorCode.get(code);
    }

    /**
     * Returns the map itself, so changes a caller makes to it show up in later calls to
     * getErrorMsg on this instance.
     */
    public HashMap<String, String> getErrorCode() {
        return errorCode;
    }

    /**
     * Performs the same lookup as getErrorMsg under a different name.
     */
    public String getErrorCode(String code) {
        return errorCode.get(code);
    }
}
