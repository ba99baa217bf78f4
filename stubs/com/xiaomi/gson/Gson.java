package com.xiaomi.gson;

/** Stand-in for the JSON writer bundled with the Xiaomi SDK: hands on to Gson. */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String a(Object object) {
        return gson.toJson(object);
    }
}
