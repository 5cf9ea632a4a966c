/*
 * Sends form fields and one or more files to a server as a single multipart/form-data POST over
 * HttpURLConnection, and returns the response body as text. Both uploadSubmit overloads turn their
 * input into a list of File objects and call upload. upload writes every text field first, then
 * each file under the same part name, then the closing boundary. The call blocks for the whole
 * exchange, with VolleyController.TIMEOUT used for both connect and read. Any I/O failure is
 * thrown to the caller.
 */
package com.garrorio.www.goudiwapp.util;

import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.controller.VolleyController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data上传（同步，须在子线程调用）
 */
public class UploadUtil {

    /**
     * Separates the parts of the body: every part starts with -- plus this value, and the body
     * ends with -- plus this value plus --.
     */
    private static final String BOUNDARY = "----UploadUtilBoundary7d4a6d158c9";
    /**
     * Multipart headers and bodies are delimited by CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    /**
     * @param fileKey name of the file part; "" means "file"
     * @return the response body (also for an error status), "" when empty
     */
    public static String uploadSubmit(String url, Map<String, String> params, File file, String fileKey) throws IOException {
        return upload(url, params, Collections.singletonList(file), fileKey);
    }

    /**
     * Each path becomes a File without any check. A missing file throws FileNotFoundException when
     * upload opens it, after the fields have already been written.
     */
    public static String uploadSubmit(String url, Map<String, String> params, List<String> filePaths, String fileKey) throws IOException {
        List<File> files = new ArrayList<>();
        for (String path : filePaths) {
            files.add(new File(path));
        }
        return upload(url, params, files, fileKey);
    }

    private static String upload(String url, Map<String, String> params, List<File> files, String fileKey) throws IOException {
        // A null key and an empty key both fall back to the part name file.
        String name = fileKey == null || fileKey.isEmpty() ? "file" : fileKey;
        // The URL passes through App.rewriteUrl before the connection opens.
        HttpURLConnection conn = (HttpURLConnection) new URL(App.rewriteUrl(url)).openConnection();
        conn.setConnectTimeout(VolleyController.TIMEOUT);
        conn.setReadTimeout(VolleyController.TIMEOUT);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        // One part per map entry, in the map's iteration order; each part has only a
        // Content-Disposition header. params must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                    + entry.getValue() + LINE_END).getBytes("UTF-8"));
        }
        for (File file : files) {
            // The type is guessed from the file name's extension, so photo.jpg gives image/jpeg.
            // Unknown extensions fall back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            copy(in, out);
            in.close();
            // The CRLF after the file bytes ends the part before the next boundary.
            out.write(LINE_END.getBytes("UTF-8"));
        }
        // The trailing -- marks the final boundary, which tells the server that the body is
        // complete.
        out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        out.flush();
        out.close();
        // getResponseCode finishes sending and waits for the status line. For status 400 and above
        // the body comes from the error stream, which is null when the server sent no body.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body);
        in.close();
        conn.disconnect();
        // Decoded as UTF-8 whatever charset the server declares.
        return body.toString("UTF-8");
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes neither stream; the callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
