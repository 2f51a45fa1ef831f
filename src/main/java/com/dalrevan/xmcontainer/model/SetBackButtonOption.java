/*
 * Immutable holder of back-button text, scheme and a hidden flag that may be null.
 */
package com.dalrevan.xmcontainer.model;

public class SetBackButtonOption {
    public final String text;
    public final String scheme;
    public final Boolean hidden;

    public SetBackButtonOption(String text, String scheme, Boolean hidden) {
        this.text = text;
        this.scheme = scheme;
        this.hidden = hidden;
    }
}
