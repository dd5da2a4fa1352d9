/*
 * Reads a user name, checks it and the network, and posts it as JSON to the Login call. The answer
 * is parsed on the main thread, and a successful one is copied into the shared AppState and
 * AppConfig statics before the vault is created. Later screens read those statics, so startSession
 * must finish before Landing starts. Every failure ends in an alert and leaves the user on this
 * screen to try again.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sybase.persistence.PrivateDataVault;
import com.vallelia.dms.R;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppState;

/**
 * The launcher: signs the user in on the service (POST Login), keeps the session in AppState,
 * stores the user name in the data vault that Logout clears, and opens Landing.
 */
public class LoginActivity extends Activity {
	/** Name of the data vault that holds the signed-in user; its password is the session's access token. */
	public static final String VAULT_NAME = "DMSVault";

	public EditText userNameInput;
	public Button loginButton;
	public ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		userNameInput = findViewById(R.id.et_user_name);
		loginButton = findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
	}

	/**
	 * The cheapest checks run first: an empty or blank name stops before the network is queried,
	 * and no connection stops before any request is built.
	 */
	public void signIn() {
		String name = userNameInput.getText().toString().trim();
		if (name.isEmpty()) {
			Toast.makeText(this, "Please enter user name", Toast.LENGTH_LONG).show();
			return;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			Toast.makeText(this, "No Network Available", Toast.LENGTH_LONG).show();
			return;
		}

		String body;
		try {
			// put declares a checked JSONException, which is raised for a null key or a non-finite
			// number; neither can occur with this key and a string value, so the exception is
			// rethrown unchecked.
			body = new JSONObject().put("UserName", name).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		progressDialog = new ProgressDialog(this);
		// The dialog can't be cancelled, so it stays up until one of the two callbacks below
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Signing in....");
		progressDialog.show();

		ApiClient.getService().login(body).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				progressDialog.dismiss();
				try {
					// Error responses are parsed too, so a non-2xx reply whose body has success
					// false shows the server's own message. A body that is missing or is not JSON
					// throws and falls through to the generic message.
					String text = response.isSuccessful() ? response.body() : response.errorBody().string();
					JSONObject reply = new JSONObject(text);
					if (!reply.getBoolean("success")) {
						showError(reply.getString("message"));
						return;
					}
					// Expects the session under data.d; a missing key throws JSONException and is
					// reported like any other failure.
					JSONObject d = reply.getJSONObject("data").getJSONObject("d");
					startSession(d.getString("UserName"), d.getString("SessionId"), d.getString("AccessToken"),
							d.getString("MaxPastDays"), d.getString("UserId"));
				} catch (Exception e) {
					e.printStackTrace();
					showError("Sign-in failed. Please try again.");
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				progressDialog.dismiss();
				t.printStackTrace();
				showError("Server not reachable. Please try again.");
			}
		});
	}

	/** Keeps the new session, writes the user name into a fresh vault and opens Landing. */
	public void startSession(String userName, String sessionId, String accessToken, String maxPastDays, String userId) {
		AppState.userName = userName;
		AppState.sessionId = sessionId;
		AppState.accessToken = accessToken;
		AppState.maxPastDays = maxPastDays;
		AppConfig.userId = userId;
		// The vault password is the access token, and the salt is the token with salt appended, so
		// opening the vault later needs these same values from AppState.
		AppState.vaultName = VAULT_NAME;
		AppState.vaultPassword = accessToken;

		PrivateDataVault.init(this);
		PrivateDataVault vault = PrivateDataVault.createVault(AppState.vaultName, AppState.vaultPassword,
				AppState.vaultPassword + "salt");
		vault.setString("userName", userName);

		Intent intent = new Intent(this, Landing.class);
		intent.putExtra("CANDIDATE_ID", "");
		startActivity(intent);
		// finish takes this screen off the back stack, so Back from Landing does not return to the
		// sign-in form.
		finish();
	}

	public void showError(String message) {
		new AlertDialog.Builder(this).setTitle("Alert").setMessage(message).setPositiveButton("Ok", null).show();
	}
}
