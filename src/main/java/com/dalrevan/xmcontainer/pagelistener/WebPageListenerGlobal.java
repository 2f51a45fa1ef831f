package com.dalrevan.xmcontainer.pagelistener;

/**
 * The one listener that every page keeps, whatever page listener it is given.
 */
public class WebPageListenerGlobal extends SimpleWebPageListener {
    private static final WebPageListenerGlobal instance = new WebPageListenerGlobal();

    private WebPageListenerGlobal() {
    }

    public static WebPageListenerGlobal getInstance() {
        return instance;
    }
}
