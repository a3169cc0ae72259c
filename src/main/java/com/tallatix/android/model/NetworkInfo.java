/*
 * Snapshot of connection state: whether it is connected, an int type code, and an optional proxy
 * name, host and port.
 */
package com.tallatix.android.model;

public class NetworkInfo {
    private boolean connectToNetwork;
    /**
     * type starts at -1, so an instance whose type was never set reports -1 rather than 0.
     */
    private int type = -1;
    private String proxyName;
    private String proxyHost;
    private int proxyPort;

    public boolean isConnectToNetwork() {
        return connectToNetwork;
    }

    public void setConnectToNetwork(boolean connectToNetwork) {
        this.connectToNetwork = connectToNetwork;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A proxy counts as present only when proxyHost is non-null and non-empty. proxyName and
     * proxyPort are ignored, so a port set alongside an empty host still gives false.
     */
    public boolean isProxy() {
        return proxyHost != null && proxyHost.length() > 0;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }
}
