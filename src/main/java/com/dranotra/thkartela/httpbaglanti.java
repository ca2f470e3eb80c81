/*
 * Runs one HTTP GET on an AsyncTask background thread and returns the body as a single string.
 * doInBackground uses only the first argument as the URL, and readStream joins the body's lines. A
 * non-200 status or any exception yields an empty string. Callers such as SaatDoldur wait with
 * execute(url).get(), so they must treat empty text as failure.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpbaglanti extends AsyncTask<String, String, String> {

    Context context;

    public httpbaglanti(Context con) {

        this.context = con;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        String response = "";
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF8-8");

            // Only the connect phase is capped, at 2000 ms. The getResponseCode call below sends
            // the request and waits for the status.
            urlConnection.setConnectTimeout(2000);
            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readStream(urlConnection.getInputStream());
                Log.v("CatalogClient", response);
            } else {
                Log.v("CatalogClient", "Response code:" + responseCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including after an exception.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return response;
    }

    /**
     * Reads the stream line by line using the platform default charset. readLine drops line
     * breaks, so a body with the lines "a" and "b" comes back as "ab". On an IOException the text
     * read so far is returned.
     */
    String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }
}
