/*
 * Turns connectivity broadcasts into a NetworkType and passes it to one optional listener. A
 * broadcast that arrives with no listener set is dropped.
 */
package com.lanvatia.cube.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态广播接收器：网络变化时把当前网络类型告诉监听者
 */
public class NetworkReceiver extends BroadcastReceiver {

    /** 网络类型 */
    public enum NetworkType {
        WIFI, MOBILE, UNKNOWN
    }

    /** 网络类型变化监听 */
    public interface NetworkTypeListener {
        void onNetworkChanged(NetworkType type);
    }

    /**
     * Null until setNetworkListener is called; it can be replaced or cleared at any time.
     */
    private NetworkTypeListener networkListener;

    public void setNetworkListener(NetworkTypeListener networkListener) {
        this.networkListener = networkListener;
    }

    /**
     * Reads the active network the same way CoreService.getNetState does: no active network, or
     * a type other than wifi or mobile, is UNKNOWN.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkType type = NetworkType.UNKNOWN;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled the same way as no active network and ends as
        // UNKNOWN.
        NetworkInfo activeNetwork = null == connectivity ? null : connectivity.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NetworkType.WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = NetworkType.MOBILE;
            }
        }
        // The field is read once, so a listener cleared between the null check and the call cannot
        // cause a NullPointerException.
        NetworkTypeListener listener = networkListener;
        if (null != listener) {
            listener.onNetworkChanged(type);
        }
    }
}
