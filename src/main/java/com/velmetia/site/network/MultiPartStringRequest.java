/*
 * Builds a multipart/form-data body in memory from two insertion-ordered maps and hands the raw
 * response body to the listener as a String. Callers fill the maps through addStringUpload and
 * addFileUpload before the request is queued; getBody reads both maps and every file each time it
 * runs. The random boundary is shared by getBodyContentType and getBody, so the header and the
 * body always agree. Decoding of the response is delegated to BasePostRequest.bodyOf.
 */
package com.velmetia.site.network;

import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data upload of text fields and files, in the order they were added; the
 * listener gets the response body as a String. Text fields whose value is null are left out.
 * A file that cannot be read fails the request (the error listener is called). Not cached.
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {

    /**
     * Multipart framing needs CRLF line ends; a bare "\n" would not separate headers from content.
     */
    private static final String LINE_END = "\r\n";
    /**
     * Each part opens with "--" plus the boundary, and the closing delimiter also has "--" after
     * it.
     */
    private static final String TWO_HYPHENS = "--";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Response.Listener<String> mListener;
    /**
     * LinkedHashMap keeps insertion order; adding a name again replaces its value but keeps its
     * first position.
     */
    private final Map<String, String> mStringUploads = new LinkedHashMap<>();
    private final Map<String, File> mFileUploads = new LinkedHashMap<>();
    /**
     * A UUID without hyphens adds 32 hex characters, which makes the boundary unlikely to appear
     * inside any field or file content.
     */
    private final String mBoundary = "----MultiPartBoundary" + UUID.randomUUID().toString().replace("-", "");

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        setShouldCache(false);
    }

    @Override
    public void addStringUpload(String postName, String postValue) {
        mStringUploads.put(postName, postValue);
    }

    @Override
    public void addFileUpload(String postName, File file) {
        mFileUploads.put(postName, file);
    }

    @Override
    public Map<String, String> getStringUploads() {
        // Returns the live map, so changes made through it show up in the next getBody.
        return mStringUploads;
    }

    @Override
    public Map<String, File> getFileUploads() {
        return mFileUploads;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, files included, is held in memory, so each file costs its full size in
        // bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : mStringUploads.entrySet()) {
                // Only null is skipped; an empty string still produces a part with empty content.
                if (entry.getValue() == null) {
                    continue;
                }
                write(out, TWO_HYPHENS + mBoundary + LINE_END);
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END);
                write(out, LINE_END);
                write(out, entry.getValue());
                write(out, LINE_END);
            }
            // File parts always follow all text parts, so the order of adding is kept only within
            // each kind.
            for (Map.Entry<String, File> entry : mFileUploads.entrySet()) {
                File file = entry.getValue();
                write(out, TWO_HYPHENS + mBoundary + LINE_END);
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                write(out, "Content-Type: " + contentTypeOf(file) + LINE_END);
                write(out, LINE_END);
                copy(file, out);
                write(out, LINE_END);
            }
            // The closing delimiter is "--boundary--" followed by CRLF.
            write(out, TWO_HYPHENS + mBoundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a read error from copy is rethrown
            // unchecked.
            throw new IllegalStateException("Cannot build the upload: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(BasePostRequest.bodyOf(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener is allowed; the response is then dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(UTF_8);
        // ByteArrayOutputStream.write(byte[], int, int) throws no IOException, which is why this
        // helper declares none.
        out.write(bytes, 0, bytes.length);
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed in finally, even when a read throws.
            in.close();
        }
    }

    private static String contentTypeOf(File file) {
        String name = file.getName();
        // The extension is the text after the last dot, lowercased: "Photo.JPG" gives "jpg". A
        // name with no dot, or an extension MimeTypeMap does not know, falls back to
        // application/octet-stream.
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }
}
