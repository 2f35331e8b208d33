// Stand-in for Mojang's authlib: only what PlayerStalker calls.
package com.mojang.authlib.properties;

/**
 * No getters, unlike authlib's Property, which returns name, value and signature.
 */
public class Property {
    private final String name;
    private final String value;
    private final String signature;

    public Property(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }
}
