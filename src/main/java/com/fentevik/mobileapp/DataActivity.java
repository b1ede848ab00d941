/*
 * Shows three full-screen modal dialogs driven by EventBus events: a camera-permission prompt, a
 * no-connection notice and a shutdown notice. Each onEventMainThread handler builds its dialog on
 * OPEN only while the matching field is null, and tears it down on the other actions. The field
 * therefore also serves as the is-showing flag, and repeated OPEN events are ignored. While the
 * no-connection dialog exists it keeps a shared connectivity receiver registered, and onPause and
 * onResume drop and restore that registration. Leaving the no-connection or shutdown state
 * restarts the app by launching LoadingActivity and finishing this activity.
 */
package com.fentevik.mobileapp;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.CameraPermissionsEvent;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.NoConnectionWindowEvent;
import com.fentevik.mobileapp.events.ShutdownWindowEvent;
import com.fentevik.mobileapp.ui.CustomButton;

import de.greenrobot.event.EventBus;

/**
 * Root activity that event-subscribes to camera permissions, no connection and shutdown dialogs.
 */
public class DataActivity extends FragmentActivity {

	public static final String TAG = "DataActivity";
	
	private Dialog mCameraPermissionsDialog;
	private Dialog mNoConnectionDialog;
	private Dialog mShutdownDialog;
	
	/**
	 * Set while the shutdown dialog is up; onResume reads it and calls restart() rather than
	 * simply resuming behind the dialog.
	 */
	private boolean isShutdown = false;
	
	/**
	 * Static, so one filter and one receiver object are shared by every DataActivity instance,
	 * while registration is made per activity and must be undone on the same instance.
	 */
	static IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	static ConnectivityChangedReceiver receiver = new ConnectivityChangedReceiver();
	
	// Cancel button click 
	private View.OnClickListener cancelButtonClicked = new View.OnClickListener() {
		// The CLOSE action clears mCameraPermissionsDialog, so a later OPEN can build a fresh
		// dialog before or after the user lands on the home page.
		public void onClick(View v) {
			Log.i(TAG, "cancelButtonClicked");
			// Hide the dialog
			EventBus.getDefault().post(new CameraPermissionsEvent(CameraPermissionsEvent.Action.CLOSE));
			// Navigate to home
			EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.HOME_LANDING));
		}
	};
	
	// Try again button click 
	private View.OnClickListener tryAgainButtonClicked = new View.OnClickListener() {
		// Handled by the TRY_AGAIN branch below, which dismisses the dialog before the system
		// permission prompt is requested.
		public void onClick(View v) {
			Log.i(TAG, "tryAgainButtonClicked");
			// Re-request permissions
			EventBus.getDefault().post(new CameraPermissionsEvent(CameraPermissionsEvent.Action.TRY_AGAIN));
		}
	};
	
	// Retry button click 
	private View.OnClickListener retryButtonClicked = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i(TAG, "retryButtonClicked");
			
			restart();
		}
	};
	
	// Link button click 
		private View.OnClickListener linkButtonClicked = new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "linkButtonClicked");
				// Open the android link
				
				try
				{
					// The link comes from the shutdown error stored in DataManager, the same
					// object that filled the dialog's label and message. If no installed app can
					// view the URI, startActivity throws ActivityNotFoundException and a toast is
					// shown instead.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataManager.INSTANCE.getShutdownError().getAndroidLink()));
				    startActivity(browserIntent); 
				}
				catch (ActivityNotFoundException exception)
				{
				    Toast.makeText(DataActivity.this.getBaseContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
				    exception.printStackTrace();
				}
			}
		};
	
	/**
	 * Event handler for camera permissions event. 
	 * Controls camera permissions dialog. 
	 * @param event
	 */
	@SuppressWarnings("deprecation")
	public void onEventMainThread(CameraPermissionsEvent event)
	{
		Log.i(TAG, "Camera Permissions Window Event Received " + event.action);
		
		// The null check makes OPEN a no-op while the dialog already exists, so duplicate events
		// never stack dialogs; TRY_AGAIN and CLOSE are likewise ignored when no dialog is showing.
		if (event.action == CameraPermissionsEvent.Action.OPEN && mCameraPermissionsDialog == null)
		{
			// Build dialog
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(R.layout.view_camera_permissions_dialog, null);
			
			mCameraPermissionsDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);			
			// Back presses and outside touches are blocked, so the user can leave only through the
			// two buttons.
			mCameraPermissionsDialog.setCancelable(false);
			mCameraPermissionsDialog.setCanceledOnTouchOutside(false);
			
			CustomButton tryAgainBtn = (CustomButton) contentView.findViewById(R.id.try_again_button);
			tryAgainBtn.setOnClickListener(tryAgainButtonClicked);
			
			CustomButton cancelBtn = (CustomButton) contentView.findViewById(R.id.cancel_button);
			cancelBtn.setOnClickListener(cancelButtonClicked);
			
			// Show dialog
			mCameraPermissionsDialog.setContentView(contentView);
			mCameraPermissionsDialog.show();
		}
		else if (event.action == CameraPermissionsEvent.Action.TRY_AGAIN && mCameraPermissionsDialog != null)
		{
			mCameraPermissionsDialog.dismiss();
            mCameraPermissionsDialog.cancel();
			// Cleared so that a later OPEN event builds a new dialog instead of being ignored.
			mCameraPermissionsDialog = null;
			
			// Re-request permissions here
			ActivityCompat.requestPermissions(
					this,
					new String[] { Manifest.permission.CAMERA }, 
					BaseActivity.CAMERA_PERMISSIONS_REQUEST_CODE);
		}
		else if (event.action == CameraPermissionsEvent.Action.CLOSE && mCameraPermissionsDialog != null)
		{
			mCameraPermissionsDialog.dismiss();
            mCameraPermissionsDialog.cancel();
			mCameraPermissionsDialog = null;
		}
	}
	
	/**
	 * Event handler for no connectivity events.
	 * Controls the no connection dialog.
	 * @param event
	 */
	@SuppressWarnings("deprecation")
	public void onEventMainThread(NoConnectionWindowEvent event)
	{
		Log.i(TAG, "No Connection Window Event Received " + event.action);
		
		// The receiver is registered only for as long as this dialog exists, and onPause and
		// onResume keep that pairing across pauses. CLOSE unregisters it before the restart.
		if (event.action == NoConnectionWindowEvent.Action.OPEN && mNoConnectionDialog == null)
		{
			// Build dialog
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(R.layout.view_no_connection_dialog, null);

			mNoConnectionDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);			
			mNoConnectionDialog.setCancelable(false);
			mNoConnectionDialog.setCanceledOnTouchOutside(false);

			// Show dialog
			mNoConnectionDialog.setContentView(contentView);
			
			// Register connectivity receiver to track when back online
			registerReceiver(receiver, filter);
			
			mNoConnectionDialog.show();
		}
		else if (event.action == NoConnectionWindowEvent.Action.CLOSE && mNoConnectionDialog != null)
		{
			// Unregister receiver
			unregisterReceiver(receiver);
			
			// Hide dialog, reset server manager and re-start app
			mNoConnectionDialog.dismiss();
            mNoConnectionDialog.cancel();
			mNoConnectionDialog = null;
			
			// Force loading window to close
			EventBus.getDefault().post(new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE));
			
			// Reset servers and reload
			ServerManager.INSTANCE.clear();
			// Restarts through LoadingActivity after ServerManager is cleared;
			// overridePendingTransition(0,0) suppresses the transition animation, and finish
			// removes this activity from the back stack.
			startActivity(new Intent(DataActivity.this, LoadingActivity.class));
            overridePendingTransition(0,0);
            this.finish();
		}
	}
	
	/**
	 * Handler for shutdown errors, shows an error dialog with link and retry buttons.
	 * @param event
	 */
	@SuppressWarnings("deprecation")
	public void onEventMainThread(ShutdownWindowEvent event)
	{
		Log.i(TAG, "Shutdown Window Event Received " + event.action);
		
		// OPEN also needs a stored shutdown error, because the button label, message and link
		// target are all read from it; without one the event is ignored.
		if (event.action == ShutdownWindowEvent.Action.OPEN && mShutdownDialog == null &&
			DataManager.INSTANCE.getShutdownError() != null)
		{
			isShutdown = true;
			
			// Build dialog
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(R.layout.view_shutdown_dialog, null);
			
			mShutdownDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);			
			
			CustomButton linkBtn = (CustomButton) contentView.findViewById(R.id.link_button);
			linkBtn.setText(DataManager.INSTANCE.getShutdownError().getButtonLabel());
			linkBtn.setOnClickListener(linkButtonClicked);
			
			CustomButton retryBtn = (CustomButton) contentView.findViewById(R.id.retry_button);
			retryBtn.setOnClickListener(retryButtonClicked);
			
			TextView messageContent = (TextView) contentView.findViewById(R.id.message_content);
			messageContent.setText(DataManager.INSTANCE.getShutdownError().getMessage());
					
			// Show dialog
			mShutdownDialog.setCancelable(false);
			mShutdownDialog.setCanceledOnTouchOutside(false);
			mShutdownDialog.setContentView(contentView);
			mShutdownDialog.show();
		}
		else if (event.action == ShutdownWindowEvent.Action.CLOSE && mShutdownDialog != null)
		{			
			// Clearing isShutdown here stops onResume from restarting the app afterwards.
			mShutdownDialog.dismiss();
            mShutdownDialog.cancel();
			mShutdownDialog = null;
			
			isShutdown = false;
		}
	}
	
	
	/**
	 * Dismisses the shutdown dialog, clears the shutdown state, relaunches LoadingActivity without
	 * animation and finishes. If mShutdownDialog is null, the first call throws, the catch logs
	 * it, and both isShutdown and the activity are left unchanged.
	 */
	private void restart()
	{
		Log.i(TAG, "RESTART");
		try
		{
			mShutdownDialog.dismiss();
	        mShutdownDialog.cancel();
			mShutdownDialog = null;
			isShutdown = false;
			startActivity(new Intent(this, LoadingActivity.class));
	        overridePendingTransition(0,0);
	        this.finish();
		}
		catch(Exception e)
		{
			Log.e(TAG, "Error restarting app: " + e);			
		}
	}
	
	/**
	 * Unregisters only when the no-connection dialog exists, mirroring the registration made in
	 * its OPEN branch, so the receiver is not kept while the activity is paused.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (mNoConnectionDialog != null)
		{
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Re-registers the shared receiver if the no-connection dialog is still up. If the shutdown
	 * state is set, restart() runs, so returning to this activity while the shutdown dialog is
	 * showing retries the launch.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (mNoConnectionDialog != null)
		{
			registerReceiver(receiver, filter);
		}
		
		if (isShutdown)
		{
			restart();
		}
	}
}
