/*
 * Builds and sends an HTTPS GET request: a base URL and a parameter map become one URL with a
 * query string, headers set through addHeader go on the connection, and the status code with the
 * body text comes back as an ApiResponse. execute first calls NetworkPolicy.check, then builds the
 * URL through appendQuery, which uses encodeParams. It then opens the connection with fixed
 * timeouts and reads the body with readBody. Headers must be added before execute to be sent. The
 * stream and the connection are closed in a finally block whether the request succeeds or throws.
 */
package app.net;

import logging.Logger;

import policy.NetworkPolicy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class ApiRequest {
    private final String baseUrl;
    private final Map headers;
    private final Map params;

    public ApiRequest(String baseUrl, Map params) {
        this.baseUrl = baseUrl;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in the map's iteration order; only
     * values are URL-encoded as UTF-8, keys are appended as given, and a null value gives "key=",
     * so {q: "a b", x: null} becomes "q=a+b&x=".
     */
    private String encodeParams(Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Iterator it = params.entrySet().iterator();
        // No parameters: empty query string
        if (!it.hasNext()) {
            return "";
        }
        // The first pair is written without a separator so the loop can put "&" before each later
        // pair.
        Map.Entry entry = (Map.Entry) it.next();
        sb.append((String) entry.getKey());
        sb.append("=");
        sb.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        while (it.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it.next();
            sb.append("&");
            sb.append((String) entry2.getKey());
            sb.append("=");
            sb.append(entry2.getValue() != null ? URLEncoder.encode((String) entry2.getValue(), "UTF-8") : "");
        }
        return sb.toString();
    }

    private String appendQuery(String baseUrl, Map params) throws UnsupportedEncodingException {
        String encodedParams = encodeParams(params);
        if (encodedParams.isEmpty()) {
            return baseUrl;
        }
        if (baseUrl.contains("?")) {
            if (baseUrl.endsWith("&")) {
                return baseUrl + encodedParams;
            }
            return baseUrl + "&" + encodedParams;
        }
        return baseUrl + "?" + encodedParams;
    }

    /**
     * Reads the stream as UTF-8 in 8192-char chunks until read returns -1; the reader is not
     * closed here, and execute's finally closes the underlying stream.
     */
    private String readBody(InputStream inputStream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] cArr = new char[8192];
        StringBuilder sb = new StringBuilder();
        while (true) {
            int read = reader.read(cArr);
            if (read == -1) {
                return sb.toString();
            }
            sb.append(cArr, 0, read);
        }
    }

    public ApiResponse execute() throws IOException {
        NetworkPolicy.check();
        String stringBuffer;
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        try {
            String appendQuery = appendQuery(this.baseUrl, this.params);
            Logger.getInstance().i("GET Request URL: " + appendQuery);
            URL url = new URL(appendQuery);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            // Both values are milliseconds, so connecting and each read wait at most 10 seconds; a
            // timeout surfaces as an IOException from execute after the finally cleanup.
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("GET");
            for (Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
                httpsURLConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            httpsURLConnection.connect();
            int responseCode = httpsURLConnection.getResponseCode();
            // An error status has its body on the error stream; getInputStream would throw.
            inputStream = responseCode >= 400 ? httpsURLConnection.getErrorStream() : httpsURLConnection.getInputStream();
            // getErrorStream returns null when the server sent no body, so the response then
            // carries a null body instead of an empty string.
            if (inputStream != null) {
                stringBuffer = readBody(inputStream);
            } else {
                stringBuffer = null;
            }
            return new ApiResponse(responseCode, stringBuffer);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Stores the header under its name, so a later call with the same name replaces the earlier
     * value; returns this so calls can be chained.
     */
    public ApiRequest addHeader(String str, String str2) {
        this.headers.put(str, str2);
        return this;
    }
}
