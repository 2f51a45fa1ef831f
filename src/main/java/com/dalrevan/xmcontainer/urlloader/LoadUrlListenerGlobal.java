package com.dalrevan.xmcontainer.urlloader;

/**
 * The listeners that every page asks after its own.
 */
public class LoadUrlListenerGlobal extends LoadUrlListenerWrap {
    private static final LoadUrlListenerGlobal instance = new LoadUrlListenerGlobal();

    private LoadUrlListenerGlobal() {
    }

    public static LoadUrlListenerGlobal getInstance() {
        return instance;
    }

    public static void addGlobal(LoadUrlListener listener) {
        instance.add(listener);
    }
}
