/*
 * Sends one HTTP request and returns the response body as a single string. It returns null when
 * the status is not 200 or an IOException occurs. Parameters from the ContentValues are joined as
 * form pairs, appended to the URL for GET and written as the body for POST. The connection is
 * disconnected on every path.
 */
package com.callevex.tubeplayer.util;

import android.content.ContentValues;
import android.support.annotation.Nullable;

import com.callevex.tubeplayer.common.MyGlobalApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RequestHttpConnection {
    @Nullable
    public String request(String strUrl, ContentValues contentValues, String method) {
        String strResult = null;
        HttpURLConnection urlConn = null;
        try {
            StringBuilder strParams = new StringBuilder();
            if (contentValues == null) {
                // 보낼 데이터가 없으면 파라미터를 비운다.
                strParams.append("");
            } else {
                int first = 0;

                // Builds key=value pairs in the order valueSet() yields them, joined by '&': a=1
                // and b=x give "a=1&b=x". Keys are appended unchanged.
                for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
                    String key = entry.getKey();
                    // Each value is trimmed and URL-encoded, so '&', '+', '%', '=' or '#' in it
                    // reach the server as written.
                    String value = MyGlobalApp.getInstance().getUTF8String(entry.getValue().toString());

                    // 파라미터가 두개 이상일때, 파라미터 사이에 &를 붙인다.
                    if (first != 0) {
                        strParams.append("&");
                    }

                    strParams.append(key).append("=").append(value);
                    // first changes only after the first pair, so '&' comes before every later
                    // pair and never before the first.
                    if (first == 0 && contentValues.size() >= 2) {
                        first = 1;
                    }
                }
            }

            URL url;
            String param = strParams.toString();
            if (method.toUpperCase().equals("GET")) {
                // For GET the '?' is added even with no parameters, so the URL then ends in '?'.
                url = new URL(strUrl + "?" + param);
            } else {
                url = new URL(strUrl);
            }

            urlConn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5000 ms, which surfaces as an IOException
            // caught below.
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(5000);
            // The method string is passed as given, while the GET and POST checks compare its
            // upper-case form.
            urlConn.setRequestMethod(method);
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");


            if (method.toUpperCase().equals("POST")) {
                urlConn.setDoOutput(true);
                OutputStream os = urlConn.getOutputStream();
                os.write(param.getBytes("UTF-8"));
                os.flush();
                os.close();
            }

            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
                StringBuilder page = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line body comes back joined into one
                    // line.
                    page.append(line);
                }
                strResult = page.toString();
            } else {
                // Returning here still runs the finally block, so the connection is closed.
                return null;
            }
        } catch (IOException e) {
            // After an IOException strResult is still null, so the caller gets null.
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return strResult;

    }
}
