/*
 * Fetches the settings a server holds for one detected beacon. requestBeacon puts the beacon's
 * uuid, major and minor into a query string and sends it as a GET to the configured endpoint. It
 * reads the whole body as UTF-8 and passes it to BeaconResponseParser, which fills a new instance
 * through the setters. A status other than 200 becomes an exception, and any exception caught here
 * is printed and rethrown. The caller therefore gets either a filled response or an exception.
 */
package com.pelvofen.beacon;

import android.net.Uri;

import com.pelvofen.placetime.utils.BeaconInfo;
import com.pelvofen.placetime.utils.ConfigDefaults;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class BeaconResponse {
    /**
     * The parser sets success and msg, and toString reads them; no getter exposes them.
     */
    private boolean success;
    private String msg;
    private String major;
    private String minor;

    public void setSuccess(boolean success) {
      this.success = success;
    }

    public void setMsg(String msg) {
      this.msg = msg;
    }

    public String getMajor() {
      return major;
    }

    public void setMajor(String major) {
      this.major = major;
    }

    public String getMinor() {
      return minor;
    }

    public void setMinor(String minor) {
      this.minor = minor;
    }

    @Override
    public String toString() {
      // The label text is kept exactly as it stands; only the field values vary.
      return "ADMXBeacon{" +
          "success=" + success +
          ", msg='" + msg + '\'' +
          ", major='" + major + '\'' +
          ", minor='" + minor + '\'' +
          '}';
    }

    public static BeaconResponse requestBeacon(BeaconInfo beacon) throws Exception {
        // The builder has no scheme or host, so toString gives only the query part. For uuid
        // "abc", major 3 and minor 7 that is "?uuid=abc&major=3&minor=7", appended straight to the
        // base URL. appendQueryParameter percent-encodes each value.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("uuid", beacon.uuid);
        builder.appendQueryParameter("major", String.valueOf(beacon.major));
        builder.appendQueryParameter("minor", String.valueOf(beacon.minor));

        // Stays null when the server does not answer with HTTP 200
        StringBuilder responseBuilder = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(ConfigDefaults.serverUrl("https://service.example/rest/beaconAdapt.php") + builder.toString());
            // The cast to HttpsURLConnection is made only for https URLs. Either way the result is
            // handled as a plain HttpURLConnection from here on.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                connection = https;
            } else {
              connection = (HttpURLConnection) url.openConnection();
            }

            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setDoInput(true);
            // The timeouts and method must be set before connect. After connect, getResponseCode
            // blocks until the status line arrives or the 10-second read timeout expires.
            connection.connect();
            int response_code = connection.getResponseCode();

            if (response_code == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                responseBuilder = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {

                    // Append server response in string
                    responseBuilder.append(line + "\n");
                }
                reader.close();
                in.close();
            } else {
                // This exception is caught by the general catch below, printed and rethrown; the
                // finally block still disconnects.
                throw new Exception("Unexpected HTTP status " + response_code);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // connection is still null only when building the URL or opening the connection
            // failed, so there is nothing to release.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
        }
        try{
            // This line is reached only after a 200 response, because every other path has thrown.
            // responseBuilder is therefore non-null here.
            return BeaconResponseParser.parse(responseBuilder.toString());
        } catch (Exception e) {
            throw e;
        }
    }
}
