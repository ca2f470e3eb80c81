/*
 * Overrides the inherited doInBackground so that the request uses POST, with params[1] sent as a
 * UTF-8 JSON body. The response text is returned, and "" stands for any failure.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs params[1] as a JSON body to params[0] and returns the answer, as httpbaglanti does GET.
 */
public class httpbaglantiPOST_SQL extends httpbaglanti {

    public httpbaglantiPOST_SQL(Context con) {
        super(con);
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        String response = "";
        try {
            urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Only the connect step is limited, to 2000 ms; no timeout is set here for reading the
            // answer.
            urlConnection.setConnectTimeout(2000);
            OutputStream out = urlConnection.getOutputStream();
            out.write(params[1].getBytes("UTF-8"));
            out.close();
            int responseCode = urlConnection.getResponseCode();
            // Only status 200 reads the body; any other status is logged and leaves the result "",
            // the same value an exception gives.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readStream(urlConnection.getInputStream());
            } else {
                Log.v("CatalogClient", "Response code:" + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }
}
