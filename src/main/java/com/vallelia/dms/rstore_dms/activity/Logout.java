/*
 * Lets the signed-in user end their session. The screen shows the stored user name. The logout
 * button checks connectivity, asks for a Yes/No confirmation, then calls the logout service with
 * the bearer access token and session id from AppState. A successful response clears the saved
 * session, deletes the data vault and reloads it; if no stored user is then found, the user is
 * sent to LoginActivity in a fresh task. Every other outcome shows one shared error dialog, raised
 * by posting an empty message to the handler, with its text set through exceptionText right after
 * posting.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelia.dms.R;
import com.sybase.persistence.PrivateDataVault;

import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.AppState;
import unnamed.SessionStore;
import unnamed.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class Logout extends Activity {
	
	/**
	 * Starts as empty text. loadVault sets it to null when no stored user is found, and
	 * requestLogout reads null as a completed logout; nothing shown sets it back to a non-null
	 * value.
	 */
	public String userName = "";
	public SessionStore sessionStore = new SessionStore();
	public ProgressDialog progressDialog;
	public View progressView;
	public TextView exceptionText;
	public View exceptionView;
	public AlertDialog exceptionDialog;

	/**
	 * An empty Message that carries no data and only triggers handleMessage.
	 */
	public Message pendingMessage;

	/**
	 * Text for the next dialog. Callers copy it into exceptionText and then put this generic error
	 * text back.
	 */
	public String statusMessage = "Error occured. Please try again.";
	public PrivateDataVault vault = null;
	public TextView userText;
	public Button logoutButton;
	public ConnectivityManager connectivityManager;
	public NetworkInfo networkInfo;
	/**
	 * Created during construction on the main thread, so it posts to the main Looper and
	 * handleMessage runs only after the current callback returns. That is why callers can set
	 * exceptionText just after sendMessage and the dialog still shows the new text.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// after a successful logout the screen is already finishing, so no dialog is built
			if (isFinishing()) {
				return;
			}
			// exceptionView is the content of every dialog built here, so it leaves the last one
			ViewGroup parent = (ViewGroup) exceptionView.getParent();
			if (parent != null) {
				parent.removeView(exceptionView);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(Logout.this);
			builder.setView(exceptionView);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exceptionDialog.dismiss();
						}
					});
			exceptionDialog = builder.create();
			// Neither back nor a tap outside closes the dialog; only Ok does.
			exceptionDialog.setCancelable(false);
			exceptionDialog.setCanceledOnTouchOutside(false);
			exceptionDialog.show();

		}
	};
	/**
	 * Shows the progress dialog, then sends the logout call asynchronously. On Android, Retrofit
	 * delivers onFailure or onResponse on the main thread, and both dismiss the dialog first.
	 */
	public void requestLogout(final ProgressDialog dialog) {
		dialog.setMessage("Connecting....");
		dialog.show();

		ApiClient.getService().logout("Bearer " + AppState.accessToken, AppState.sessionId).enqueue(new Callback<String>() {

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                t.printStackTrace();
                pendingMessage = new Message();
                handler.sendMessage(pendingMessage);
                exceptionText.setText(statusMessage);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                dialog.dismiss();

                try {
                    // Only a successful (2xx) response leads to local cleanup; any other status
                    // shows the generic error.
                    if (response.isSuccessful()) {
                        sessionStore.clearSession(Logout.this, AppState.vaultName);
                        // The vault is deleted before loadVault runs, so when the delete succeeds
                        // the reload finds no vault and sets userName to null.
                        PrivateDataVault.deleteVault(AppState.vaultName);
                        AppState.loginData = "";

						// removeAllViewsInLayout clears every child of the container holding each
						// reused view, detaching it before the next dialog adopts it.
						ViewGroup progressParent = (ViewGroup) progressView.getParent();
						if (progressParent != null) {
							progressParent.removeAllViewsInLayout();
						}

						ViewGroup exceptionParent = (ViewGroup) exceptionView.getParent();
						if (exceptionParent != null) {
							exceptionParent.removeAllViewsInLayout();
						}

						// If loadVault throws, it swallows the error and userName keeps its old
						// value, which can send control to the error branch below.
						loadVault();

						// no stored user left in the vault: logout is complete
						if (userName == null) {
							pendingMessage = new Message();
							handler.sendMessage(pendingMessage);
							statusMessage = "User Logout successfully. Please Re-login.";
							exceptionText.setText(statusMessage);
							// statusMessage is put back to the generic error text it starts with, so
							// every dialog that shows it without a new text reports an error.
							statusMessage = "Error occured. Please try again.";

							// CLEAR_TASK together with NEW_TASK starts LoginActivity as the only
							// activity of a fresh task, so back cannot return to this screen.
							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AppConfig.isLoggedOut = true;
							startActivity(intent);
							finish();
						}else {
							pendingMessage = new Message();
							handler.sendMessage(pendingMessage);
							exceptionText.setText(statusMessage);
							statusMessage = "Error occured. Please try again.";
						}
					} else {
						pendingMessage = new Message();
						handler.sendMessage(pendingMessage);
						exceptionText.setText(statusMessage);
						statusMessage = "Error occured. Please try again.";
					}
				} catch (Exception e1) {
					pendingMessage = new Message();
					handler.sendMessage(pendingMessage);
					exceptionText.setText(statusMessage);
					statusMessage = "Error occured. Please try again.";
					e1.printStackTrace();
				}
            }

        });
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logout);
		ViewUtils.setupView(this, findViewById(android.R.id.content));

		userText = findViewById(R.id.user);
		userText.setText(AppState.userName);
		logoutButton = findViewById(R.id.logout);

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read once here and refreshed on every button click.
		networkInfo = connectivityManager.getActiveNetworkInfo();

		// Both dialog views are inflated once without a parent and reused by every dialog; they
		// are detached from their old container before each reuse.
		progressView = getLayoutInflater().inflate(R.layout.progressdialog, null);
		ProgressBar progress = progressView.findViewById(R.id.progressBar);

		exceptionView = getLayoutInflater().inflate(R.layout.exceptiondialog, null);
		exceptionText = exceptionView.findViewById(R.id.tvException);

		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				networkInfo = connectivityManager.getActiveNetworkInfo();
				// First network check. The Yes button in confirmLogout checks again, since the
				// network can drop while the confirmation is open.
				if (networkInfo != null && networkInfo.isConnected()) {
					confirmLogout();
				} else {
					Toast.makeText(Logout.this, "No Network Available",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	public final void loadVault() {
		try {

			// Initialises the vault API with this context before any lookup.
			PrivateDataVault.init(this);
			String vaultName = AppState.vaultName;

			if (PrivateDataVault.vaultExists(vaultName)) {
				vault = PrivateDataVault.getVault(vaultName);
				vault.unlock(AppState.vaultPassword, AppState.vaultPassword + "salt");
				String uName = vault.getString("userName");

				// Only the stored string "null" marks no user; any other stored name leaves
				// userName as it was.
				if (uName.equals("null")) {
					userName = null;
				}
			} else {
				userName = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Yes builds a non-cancelable progress dialog and starts the request. No closes this whole
	 * screen, not just the dialog.
	 */
	public void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Logout.this);
		builder.setTitle("Alert");
		builder.setMessage("Do you want to Logout?").setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

						if (networkInfo != null && networkInfo.isConnected()) {
							progressDialog = new ProgressDialog(Logout.this);
							progressDialog.setCancelable(false);
							progressDialog.setCanceledOnTouchOutside(false);
							requestLogout(progressDialog);
						} else {
							Toast.makeText(Logout.this,
									"No Network Available", Toast.LENGTH_LONG)
									.show();
						}

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();

					}
				});
		builder.create().show();
	}

}
