/*
 * Holds the fixed server base addresses; HOST is chosen from them at compile time and is currently
 * the release host.
 */
package com.belronex.lock.model.api;

public class API {

    private static final String HOST_DEBUG = "http://family-api.dev.doorapp.example";

    private static final String HOST_PREVIEW = "https://family-api-pre.doorapp.example";

    private static final String HOST_RELEASE = "https://family-118.api.doorapp.example/";

    public static final String HOST = HOST_RELEASE;
}
