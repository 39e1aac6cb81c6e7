/*
 * Pins down UpdateCore.newerApk, which takes the versions JSON text, a package name and the
 * installed versionCode. It returns an absolute APK link, or null when there is nothing newer.
 * entry wraps the given fields as the only object, under this package's key.
 */
package com.dradevik.attarsamat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UpdateCoreTest {

    private static final String PKG = "com.dradevik.attarsamat";

    private static String entry(String fields) {
        return "{\"" + PKG + "\":{" + fields + "}}";
    }

    @Test public void newerApkRules() {
        assertEquals("https://updates.example/a.apk",
                UpdateCore.newerApk(entry("\"versionCode\":2,\"apk\":\"/a.apk\""), PKG, 1));
        assertEquals("https://mirror.example/a.apk",
                UpdateCore.newerApk(entry("\"versionCode\":2,\"apk\":\"https://mirror.example/a.apk\""), PKG, 1));
        // Only this app's own entry counts, whatever stands before it.
        String two = "{\"other.app\":{\"versionCode\":9,\"apk\":\"/o.apk\"},\"" + PKG + "\":";
        // The other app's versionCode 9 exceeds 1, yet the result is null, because this package's
        // own code, 1, is not newer.
        assertNull(UpdateCore.newerApk(two + "{\"versionCode\":1,\"apk\":\"/a.apk\"}}", PKG, 1));
        assertEquals("https://updates.example/a.apk",
                UpdateCore.newerApk(two + "{\"versionCode\":3,\"apk\":\"/a.apk\"}}", PKG, 1));
        // A missing or non-numeric versionCode gives null, while a number in quotes after a space
        // is still read.
        assertNull(UpdateCore.newerApk(entry("\"apk\":\"/a.apk\""), PKG, 1));
        assertNull(UpdateCore.newerApk(entry("\"versionCode\":\"two\",\"apk\":\"/a.apk\""), PKG, 1));
        assertEquals("https://updates.example/a.apk",
                UpdateCore.newerApk(entry("\"versionCode\": \"2\",\"apk\":\"/a.apk\""), PKG, 1));
    }
}
