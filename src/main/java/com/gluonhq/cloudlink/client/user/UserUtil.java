/*
 * Converts a User to and from a javax.json object field by field, using the same key names both
 * ways. A missing key leaves the field null and a null field is left out, so a User written by
 * toJson reads back with the same nulls.
 */
package com.gluonhq.cloudlink.client.user;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * User utility methods
 */
public class UserUtil {

    /**
     * Each key is checked first because JsonObject.getString throws on an absent key; a present
     * key whose value is not a JSON string, JSON null included, still throws ClassCastException.
     */
    public static User fromJson(JsonObject json) {
        User user = new User();
        if (json.containsKey("key")) {
            user.setKey(json.getString("key"));
        }
        if (json.containsKey("name")) {
            user.setName(json.getString("name"));
        }
        if (json.containsKey("nick")) {
            user.setNick(json.getString("nick"));
        }
        if (json.containsKey("picture")) {
            user.setPicture(json.getString("picture"));
        }
        if (json.containsKey("email")) {
            user.setEmail(json.getString("email"));
        }
        if (json.containsKey("loginMethodIdentifier")) {
            user.setLoginMethodIdentifier(json.getString("loginMethodIdentifier"));
        }
        if (json.containsKey("loginMethod")) {
            // valueOf needs the exact constant name and throws IllegalArgumentException otherwise,
            // which matches what toJson writes with name().
            user.setLoginMethod(LoginMethod.Type.valueOf(json.getString("loginMethod")));
        }
        if (json.containsKey("networkId")) {
            user.setNetworkId(json.getString("networkId"));
        }
        return user;
    }

    public static JsonObject toJson(User user) {
        final JsonObjectBuilder answer = Json.createObjectBuilder();
        // The null checks are needed because JsonObjectBuilder.add rejects a null value with
        // NullPointerException.
        if (user.getKey() != null) {
            answer.add("key", user.getKey());
        }
        if (user.getName() != null) {
            answer.add("name", user.getName());
        }
        if (user.getNick() != null) {
            answer.add("nick", user.getNick());
        }
        if (user.getPicture() != null) {
            answer.add("picture", user.getPicture());
        }
        if (user.getEmail() != null) {
            answer.add("email", user.getEmail());
        }
        if (user.getLoginMethodIdentifier() != null) {
            answer.add("loginMethodIdentifier", user.getLoginMethodIdentifier());
        }
        if (user.getLoginMethod() != null) {
            answer.add("loginMethod", user.getLoginMethod().name());
        }
        if (user.getNetworkId() != null) {
            answer.add("networkId", user.getNetworkId());
        }
        return answer.build();
    }
}
