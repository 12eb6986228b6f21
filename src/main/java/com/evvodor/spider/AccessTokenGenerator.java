package com.evvodor.spider;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Exchanges a service account's signed JWT (RS256) for an OAuth access token to send pushes with.
public class AccessTokenGenerator {
	
	private static final String SCOPE = "https://www.googleapis.com/auth/firebase.messaging";
	private static final String GRANT_TYPE = "urn:ietf:params:oauth:grant-type:jwt-bearer";
	private static final OkHttpClient client = new OkHttpClient();
	
	public interface onTokenResponse {
		void onSuccess(String response);
		void onError(String error);
	}
	
	// Reads the stream before it returns; the answer (token JSON or error) arrives on the main thread.
	public static void generateToken(InputStream serviceAccountJson, final onTokenResponse callback) {
		final String tokenUri;
		final String assertion;
		try {
			JsonObject account = new Gson().fromJson(SketchwareUtil.copyFromInputStream(serviceAccountJson), JsonObject.class);
			tokenUri = account.get("token_uri").getAsString();
			long now = System.currentTimeMillis() / 1000;
			JsonObject header = new JsonObject();
			header.addProperty("alg", "RS256");
			header.addProperty("typ", "JWT");
			if (account.has("private_key_id")) header.addProperty("kid", account.get("private_key_id").getAsString());
			JsonObject claims = new JsonObject();
			claims.addProperty("iss", account.get("client_email").getAsString());
			claims.addProperty("scope", SCOPE);
			claims.addProperty("aud", tokenUri);
			claims.addProperty("iat", now);
			claims.addProperty("exp", now + 3600);
			String unsigned = _base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "." + _base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(_privateKey(account.get("private_key").getAsString()));
			signature.update(unsigned.getBytes(StandardCharsets.UTF_8));
			assertion = unsigned + "." + _base64Url(signature.sign());
		}
		catch (Exception e) {
			_post(callback, false, "Service account error: " + e.getMessage());
			return;
		}
		Request request = new Request.Builder().url(tokenUri).post(new FormBody.Builder().add("grant_type", GRANT_TYPE).add("assertion", assertion).build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				_post(callback, false, e.getMessage());
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body = response.body().string();
				_post(callback, response.isSuccessful(), body);
				response.close();
			}
		});
	}
	
	private static PrivateKey _privateKey(String pem) throws Exception {
		String base64 = pem.replace("-----BEGIN PRIVATE KEY-----", "").replace("-----END PRIVATE KEY-----", "").replaceAll("\\s", "");
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
	}
	
	private static String _base64Url(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
	
	private static void _post(final onTokenResponse callback, final boolean success, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (success) callback.onSuccess(message);
				else callback.onError(message);
			}
		});
	}
}
