/*
 * Names string error codes for failed operations. Codes 100 to 105 pair with Volley request
 * failures and 110 to 115 with bad server responses for games, scratch, promotions, history and
 * user info. Higher tens cover user requests, the ticket scanner, missing connection data,
 * time-outs and initialization.
 */
package com.fentevik.mobileapp.data;

public class LotteryError {
	public static final String TAG = "Error";
	
	public static final String LOAD_GAMES_VOLLEY_ERROR_CODE = "100";
	public static final String LOAD_GAMES_RESPONSE_ERROR_CODE = "110";

	public static final String LOAD_SCRATCH_VOLLEY_ERROR_CODE = "101";
	public static final String LOAD_SCRATCH_RESPONSE_ERROR_CODE = "111";
	
	public static final String LOAD_PROMOTIONS_VOLLEY_ERROR_CODE = "102";
	public static final String LOAD_PROMOTIONS_RESPONSE_ERROR_CODE = "112";
	
	public static final String LOAD_HISTORY_VOLLEY_ERROR_CODE = "103";
	public static final String LOAD_HISTORY_RESPONSE_ERROR_CODE = "113";

	public static final String LOAD_USER_INFO_VOLLEY_ERROR_CODE = "104";
	public static final String LOAD_INITIAL_USER_INFO_RESPONSE_ERROR_CODE = "114";
	public static final String UPDATE_INITIAL_USER_INFO_RESPONSE_ERROR_CODE = "115";
	
	/**
	 * The server-status load has only a Volley code and no matching response code.
	 */
	public static final String LOAD_SERVER_STATUS_VOLLEY_ERROR_CODE = "105";
	
	public static final String GET_USER_INFO_VOLLEY_ERROR = "120";
	public static final String CREATE_USER_VOLLEY_ERROR = "121";
	public static final String UPDATE_USER_VOLLEY_ERROR = "122";

	public static final String TICKET_SCANNER_VOLLEY_ERROR = "130";
	public static final String TICKET_SCANNER_MATCHES_ERROR = "131";

	public static final String NO_DATA_FROM_CONNECTION = "140";
	public static final String LOAD_TIME_OUT = "150";

	public static final String MY_LOTTERY_INITIALIZATION_ERROR = "160";
}
