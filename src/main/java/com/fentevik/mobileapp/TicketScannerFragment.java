/*
 * Scans a ticket code with the camera, parses it into a Ticket, and shows either the ticket's
 * upcoming draw date or the server's check of its numbers. onCreateView binds the result views and
 * hides all of them except the status text. onActivityCreated then starts a scan straight away.
 * The scan result comes back through onActivityResult, which passes it to processCode. The scan
 * button runs scanFromFragment again. Requests are tagged with this fragment, so starting a new
 * scan cancels a reply still pending for the previous ticket.
 */
package com.fentevik.mobileapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.fentevik.mobileapp.data.Ticket;

import eu.livotov.zxscan.ZXScanHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TicketScannerFragment extends Fragment
{
	static final private String TAG = "TicketScannerFragment";
	
	/**
	 * Message shown by displayToast at most once, because it is cleared after showing.
	 */
	private String		toast;
	
	/**
	 * Status text plus three label/value pairs; the pairs start hidden and processCode reveals
	 * them depending on the ticket.
	 */
	private TextView		txtResult;
	private TextView		txtWinningNumbersLabel;
	private TextView		txtWinningNumbers;
	private TextView		txtYourNumbersLabel;
	private TextView		txtYourNumbers;
	private TextView		txtPrizeAmountLabel;
	private TextView		txtPrizeAmount;
	
	private Button			mScanButton;
	
	/**
	 * Holds one inflated row for each server response after the first; each new scan empties it.
	 */
	private LinearLayout	mMoreResultsHolder;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
    	// Opening the fragment goes straight to the camera; this relies on onCreateView having
    	// already set mMoreResultsHolder, which scanFromFragment clears.
    	scanFromFragment();
    	displayToast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_scan, container, false);
		
		try {
			txtResult = (TextView) view.findViewById(R.id.result_text);
			txtWinningNumbersLabel = (TextView) view.findViewById(R.id.winning_numbers_label);
			txtWinningNumbers = (TextView) view.findViewById(R.id.winning_numbers_text);
			txtYourNumbersLabel = (TextView) view.findViewById(R.id.your_numbers_label);
			txtYourNumbers = (TextView) view.findViewById(R.id.your_numbers_text);
			txtPrizeAmountLabel = (TextView) view.findViewById(R.id.prize_amount_label);
			txtPrizeAmount = (TextView) view.findViewById(R.id.prize_amount_text);
			
			mScanButton = (Button) view.findViewById(R.id.scan_button);
			mScanButton.setOnClickListener(scanButtonClicked);
			
			mScanButton.setVisibility(View.GONE);
			txtWinningNumbersLabel.setVisibility(View.GONE);
			txtWinningNumbers.setVisibility(View.GONE);
			txtYourNumbersLabel.setVisibility(View.GONE);
			txtYourNumbers.setVisibility(View.GONE);
			txtPrizeAmountLabel.setVisibility(View.GONE);
			txtPrizeAmount.setVisibility(View.GONE);
			
			mMoreResultsHolder = (LinearLayout) view.findViewById(R.id.more_results_holder);
		}
		catch(Exception e) {
			Log.e(TAG, "Error creating view ", e);
		}
		
		return view;
	}
	
	public void scanFromFragment()
	{
		// clear old numbers, if any, and drop a reply still on its way for the previous ticket
		mMoreResultsHolder.removeAllViews();
		// cancelAll matches the tag set on the request in processCode, so only this fragment's
		// requests are dropped.
		VolleyManager.getInstance(getActivity().getApplicationContext()).getRequestQueue().cancelAll(this);
		
		// These options are static settings on ZXScanHelper, so they are set again before each
		// scan.
		ZXScanHelper.setPlaySoundOnRead ( true);
		ZXScanHelper.setCustomScanSound (R.raw.cash);
		ZXScanHelper.setVibrateOnRead ( true);
		ZXScanHelper.setBlockCameraRotation ( false);

		//This is the layout to override the built in scanner layout
		ZXScanHelper.setCustomScanLayout (R.layout.view_ticket_scanner);
		
		// The scanner's answer arrives in onActivityResult under the same CAMERA_CODE.
		ZXScanHelper.scan(this, CAMERA_CODE);
	}
	
	public View.OnClickListener scanButtonClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View view)
		{
			//hide the previous results
			txtPrizeAmountLabel.setVisibility(View.GONE);
			txtPrizeAmount.setVisibility(View.GONE);
			txtWinningNumbersLabel.setVisibility(View.GONE);
			txtWinningNumbers.setVisibility(View.GONE);
			txtYourNumbersLabel.setVisibility(View.GONE);
			txtYourNumbers.setVisibility(View.GONE);
			// This text stays until processCode or showError replaces it.
			txtResult.setText("Loading Scanner...");
			mScanButton.setVisibility(View.GONE);
		    
	    	scanFromFragment();
		}
	};

    private void displayToast()
    {
        if(getActivity() != null && toast != null)
        {
            Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
            toast = null;
        }
    }
    
	/**
	 * If the code does not parse, only an error is shown. Otherwise the title comes from a string
	 * resource named after the ticket type; type id "abc" looks up "abc_scanned_title". Then
	 * either the draw date is shown, or the ticket JSON is posted and the reply rendered.
	 */
	private void processCode(String code)
	{
		Ticket t = new Ticket();
		
		if(t.parseCode(code) == true)
		{
			String status = t.getType().id.concat("_scanned_title");
			
			Log.i(TAG, "id is " + status);
			
			// getIdentifier resolves the resource name to an id within the app's package; that id
			// is passed to setText(int).
			txtResult.setText(getResources().getIdentifier(status, "string", getActivity().getBaseContext().getApplicationInfo().packageName));
			
			Boolean bNoNumbers = false;
			
			//check if we should show the draw date instead of the numbers
		    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
		    Date drawDate = null;
		    Date today = null;
		    
			try {
				drawDate  = sdf.parse(t.getStartDate());
			    today = new Date();
			    
			    //if no numbers yet, display the draw date for this ticket
			    if(drawDate.getTime() > today.getTime()) {
			    	bNoNumbers = true;
					txtYourNumbersLabel.setVisibility(View.VISIBLE);
					txtYourNumbers.setText(t.getNumbers().get(0));
					txtYourNumbers.setVisibility(View.VISIBLE);
					txtWinningNumbers.setVisibility(View.VISIBLE);
					txtWinningNumbersLabel.setVisibility(View.VISIBLE);
					txtWinningNumbersLabel.setText("Draw for this ticket");
					txtWinningNumbers.setText(t.getStartDate());
					txtPrizeAmount.setVisibility(View.GONE);
					txtPrizeAmountLabel.setVisibility(View.GONE);
			    }
			}
			catch (Exception e) {
				showError("Error Parsing Date: " + e);
			}
			
			//else contact the server to validate the numbers for this ticket
			if(!bNoNumbers) {
				txtYourNumbersLabel.setVisibility(View.VISIBLE);
				// One line per play can exceed the view's height, so the numbers can be scrolled.
				txtYourNumbers.setMovementMethod(new ScrollingMovementMethod());
				
				String json = t.getJsonString();
				
				Log.i(TAG, "json is " + json);
				
				String urlToSend = "https://api.scanner.example/WinningNumbers/CheckYourNumbers.svc/ticket";
				
				RequestQueue queue = VolleyManager.getInstance(getActivity().getApplicationContext()).getRequestQueue();
				
				// Posts the ticket JSON; Gson turns the reply into an array with one
				// ServerResponse per draw.
				GsonRequest<Ticket.ServerResponse[]> gsObjRequest = new GsonRequest<Ticket.ServerResponse[]>(Request.Method.POST,
						urlToSend, json, Ticket.ServerResponse[].class,
						new Response.Listener<Ticket.ServerResponse[]>() {
							
							@Override
							public void onResponse(Ticket.ServerResponse[] respList) {
								
								// The first entry fills the main views; any others become extra
								// rows below.
								Ticket.ServerResponse response = respList[0];
										
								String strNumbers = "";
								int nNumCount = 0;
								
								// Numbers and Matches are read as parallel arrays, giving one line
								// per entry: the number, three spaces, its match value and a
								// newline.
								for(String n : response.Numbers) {
									strNumbers = strNumbers.concat(n + "   " + response.Matches[nNumCount] + "\n");
									nNumCount++;
								}
								
								txtYourNumbers.setText(strNumbers);

								txtYourNumbers.setVisibility(View.VISIBLE);

								txtWinningNumbers.setVisibility(View.VISIBLE);
								txtWinningNumbersLabel.setVisibility(View.VISIBLE);
								
				                txtWinningNumbers.setText(response.DrawDate + ": " + response.WinningNumbers);

				                txtPrizeAmountLabel.setVisibility(View.VISIBLE);
				                txtPrizeAmount.setVisibility(View.VISIBLE);
								
								// The prize is the sum of Amounts, formatted as US currency (2.5 +
								// 0.0 gives "$2.50"), green when above zero and red otherwise.
								Double dTotal = 0d;
								for(Double amt : response.Amounts) {
									dTotal = dTotal + amt;
								}
								Locale US = new Locale("en","US");
								NumberFormat formatter = NumberFormat.getCurrencyInstance(US);
				                String strAmount = formatter.format(dTotal);
				                
				                txtPrizeAmount.setText(strAmount);
				                
				                if(dTotal > 0) {
				                	txtPrizeAmount.setTextColor(Color.GREEN);
				                }
				                else {
				                	txtPrizeAmount.setTextColor(Color.RED);
				                }
								
				                //add any extra views to the holder view
				                if(respList.length > 1) {
				                	LayoutInflater inflater = LayoutInflater.from(mMoreResultsHolder.getContext());
				                	
				                	// Starts at 1 because entry 0 is already shown in the main
				                	// views.
				                	for(int nResp = 1; nResp < respList.length; nResp++) {
				                		response = respList[nResp];
				                		
				                		strNumbers = "";
										nNumCount = 0;
										
										for(String n : response.Numbers) {
											strNumbers = strNumbers.concat(n + "   " + response.Matches[nNumCount] + "\n");
											nNumCount++;
										}
										
										// Inflated without a parent; addView below attaches it to
										// the holder.
										View result = View.inflate(mMoreResultsHolder.getContext(), R.layout.view_scan_results, null);
										
										TextView wtvLabel = (TextView) result.findViewById(R.id.more_winning_numbers_text);
										TextView nTextView = (TextView) result.findViewById(R.id.more_your_numbers_text);
										TextView pTextView = (TextView) result.findViewById(R.id.more_prize_amount_text);
										
										nTextView.setText(strNumbers);
										wtvLabel.setText(response.DrawDate + ": " + response.WinningNumbers);
										
										dTotal = 0d;
										for(Double amt : response.Amounts) {
											dTotal = dTotal + amt;
										}
										formatter = NumberFormat.getCurrencyInstance(US);
						                strAmount = formatter.format(dTotal);
					                
										pTextView.setText(strAmount);
						                
										if(dTotal > 0) {
											pTextView.setTextColor(Color.GREEN);
						                }
						                else {
						                	pTextView.setTextColor(Color.RED);
						                }
										
										mMoreResultsHolder.addView(result);
				                	}
				                }
								
							}
						}, new Response.ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {
								// Only the status text changes; the result views keep whatever
								// they showed before.
								txtResult.setText("error is " + error);
								Log.i(TAG, "error is " + error);
							}
						});
				
				// The tag lets the next scanFromFragment cancel this request.
				gsObjRequest.setTag(this);
				queue.add(gsObjRequest);
				
				Log.i(TAG, "request sent " + gsObjRequest);
			}
		}
		else {
			showError("Error Processing Ticket Data.\n\nCode is\n" + code);
		}
		
		// The button is shown once processing is done, while any server reply may still be on its
		// way; scanning again cancels that reply.
		mScanButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the message in the status text and hides and empties the your-numbers pair; the other
	 * pairs keep their state.
	 */
	private void showError(String error)
	{
		txtResult.setText(error);
		
		txtYourNumbers.setVisibility(View.GONE);
		txtYourNumbersLabel.setVisibility(View.GONE);
		
		txtYourNumbers.setText("");
		txtYourNumbersLabel.setText("");
	}
	
	/**
	 * Only a successful result for CAMERA_CODE is processed; a cancelled scan leaves the screen as
	 * it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
		Log.i(TAG, "Got Result");
	    Activity act = this.getActivity();

	    if (resultCode == act.RESULT_OK && requestCode == CAMERA_CODE) {
	    	String code = ZXScanHelper.getScannedCode(intent);
	    	
	    	Log.i(TAG, "Code is " + code);
	    	
	    	processCode(code);
	    }
	};
	
	/**
	 * Request code shared by the scan call and the result check.
	 */
	private static final int CAMERA_CODE = 12345;

}
