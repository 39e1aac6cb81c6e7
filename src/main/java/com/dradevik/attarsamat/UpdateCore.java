package com.dradevik.attarsamat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Pure (no android-class) core of the silent update prompt; the dialog
 *  shell is in UpdateCheck.java. A tiny manifest, a 2s timeout, and a
 *  silent no-op when nothing newer is published. */
public final class UpdateCore {

    /** The version map checked on every open. */
    public static final String BASE = "https://updates.example";
    public static final String VERSIONS_URL = BASE + "/versions.json";
    /** A blocked check must never leave the app hanging. */
    public static final int TIMEOUT_MS = 2000;

    private UpdateCore() {}

    /** GET the versions.json body as UTF-8 text; null on any failure
     *  (timeout, DNS, HTTP error). Reading stops once the body passes 64 KiB. */
    public static String fetch() {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(VERSIONS_URL).openConnection();
            // Each timeout applies separately, and the read timeout applies per read, so a slow
            // body can take longer than 2 s in total.
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            con.setUseCaches(false);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("Accept", "application/json");
            // Any status other than 200, after redirects, counts as no update.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // A read of 0 bytes also ends the loop, just like end of stream.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
                // The size is checked after each write, so the kept body can reach 65536 + 4096 =
                // 69632 bytes.
                if (bos.size() > 65536) break; // cap the body size
            }
            in.close();
            // If the cap cuts a multi-byte character, it decodes to a replacement character.
            return bos.toString("UTF-8");
        } catch (Throwable t) {
            return null; // silent
        } finally {
            if (con != null) try { con.disconnect(); } catch (Throwable ignored) {}
        }
    }

    /** Returns the apk URL to offer, or null when nothing newer is published.
     *  Prompts only when {@code versions.json.<pkg>.versionCode} is strictly
     *  greater than {@code current}; a relative {@code apk} path is
     *  absolutized against {@link #BASE}. */
    public static String newerApk(String json, String pkg, int current) {
        if (json == null || pkg == null) return null;
        // Scope to this app's entry.
        int start = json.indexOf("\"" + pkg + "\"");
        if (start < 0) return null;
        // The entry runs from the first '{' after the name to the first '}' after that, so an
        // app's entry that stands before this one is never read.
        int open = json.indexOf('{', start); // the entry object's '{'
        int close = json.indexOf('}', open);
        if (open < 0 || close < 0) return null;
        String entry = json.substring(open, close + 1);
        // A missing or unparseable versionCode gives -1, which is never greater than a real
        // versionCode.
        int vc = intField(entry, "versionCode");
        String apk = strField(entry, "apk");
        // Strictly greater, so an equal versionCode never prompts.
        if (vc > current && apk != null && apk.length() > 0) {
            // Only a leading '/' is joined to BASE: "/dl/app.apk" becomes BASE + "/dl/app.apk".
            // Any other value is returned unchanged.
            if (apk.startsWith("/")) return BASE + apk; // site-absolute path
            return apk;
        }
        return null;
    }

    /** Digits after {@code "name" :} as an int, or -1. */
    static int intField(String entry, String name) {
        // Uses the first occurrence of the quoted name in the entry.
        int at = entry.indexOf("\"" + name + "\"");
        if (at < 0) return -1;
        int colon = entry.indexOf(':', at);
        if (colon < 0) return -1;
        StringBuilder sb = new StringBuilder();
        for (int i = colon + 1; i < entry.length(); i++) {
            char c = entry.charAt(i);
            // Digits are collected until the first non-digit, so "versionCode": 12, gives 12.
            if (c >= '0' && c <= '9') { sb.append(c); continue; }
            if (sb.length() > 0) break; // end of the number
            // Spaces and an opening quote are skipped before the digits, so "12" also parses. A
            // minus sign, tab or newline gives -1.
            if (c == ' ' || c == '"') continue; // skip leading spacing/quote
            return -1;
        }
        if (sb.length() == 0) return -1;
        // A value past int range makes parseInt throw, which gives -1.
        try { return Integer.parseInt(sb.toString()); } catch (Throwable t) { return -1; }
    }

    /** The string value after {@code "name" :} with no escape handling. */
    static String strField(String entry, String name) {
        int at = entry.indexOf("\"" + name + "\"");
        if (at < 0) return null;
        int colon = entry.indexOf(':', at);
        if (colon < 0) return null;
        // The value is the text between the first two quotes after the colon. Backslash escapes
        // are kept as written.
        int q1 = entry.indexOf('"', colon + 1);
        if (q1 < 0) return null;
        int q2 = entry.indexOf('"', q1 + 1);
        return q2 < 0 ? null : entry.substring(q1 + 1, q2);
    }
}
