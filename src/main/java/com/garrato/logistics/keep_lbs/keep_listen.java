/*
 * Broadcast receiver that restarts loc_Service. On any received intent it asks my_util whether a
 * service with that class name is running, and starts it if not.
 */
package com.garrato.logistics.keep_lbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrato.logistics.my_services.loc_Service;
import com.garrato.logistics.util.my_util;

public class keep_listen extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!(my_util.isServiceRunning(context, loc_Service.class.getName())))
            context.startService(new Intent(context.getApplicationContext(),
                    loc_Service.class));

    }
}
