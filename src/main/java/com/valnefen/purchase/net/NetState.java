/*
 * Broadcast receiver that tells its registered INetWork listener, through netWorkAliable(true),
 * whenever a broadcast arrives while NetWorkUtil reports a usable network.
 */
package com.valnefen.purchase.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnefen.purchase.interfaces.INetWork;
import com.valnefen.purchase.util.NetWorkUtil;

public class NetState extends BroadcastReceiver {
    private INetWork iNetWork;


    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, or no network, the broadcast is ignored; loss of connectivity is
        // never reported.
        if (iNetWork != null) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                iNetWork.netWorkAliable(true);
            }
        }

    }

    public INetWork getiNetWork() {
        return iNetWork;
    }

    public void setiNetWork(INetWork iNetWork) {
        this.iNetWork = iNetWork;
    }

}
