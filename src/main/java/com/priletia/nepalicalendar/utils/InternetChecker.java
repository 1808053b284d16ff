/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the ConnectivityManager NetworkInfo API.
 */
package com.priletia.nepalicalendar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetChecker {

    public boolean isConnected(Context context){
        ConnectivityManager mCM	= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo;
        mNetworkInfo=mCM.getActiveNetworkInfo();
        // The result rests on this check alone: once an active network exists, each branch below
        // returns true, and no active network gives false.
        if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()){

            NetworkInfo networkInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo networkInfoMobile = mCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfoMobile != null && networkInfoMobile.isConnectedOrConnecting())
                return true;
            else if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                return true;
            else
                return true;
        }
        else
            return false;
    }
}
