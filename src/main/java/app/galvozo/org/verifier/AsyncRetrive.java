package app.galvozo.org.verifier;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes one HTTP request off the main thread, built as {url, method, params}: GET appends the
 * encoded params to the url, POST sends them as the form body. Returns the reply's body, or an
 * empty string on any failure (no network, unknown host, an error status), which the caller's JSON
 * parse treats as no reply.
 */
public class AsyncRetrive extends AsyncTask<Void, Void, String> {

    private final String url;
    private final String method;
    private final String params;

    public AsyncRetrive(String[] request) {
        url = request[0];
        method = request[1];
        params = request[2];
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            boolean post = "POST".equalsIgnoreCase(method);
            HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + params).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream body = connection.getOutputStream()) {
                    body.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() >= 400) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.d("logevent", "request failed: " + e);
            return "";
        }
    }
}
