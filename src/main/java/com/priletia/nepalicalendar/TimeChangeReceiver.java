/*
 * Answers each broadcast it receives by sending an APPWIDGET_UPDATE to TodaysDateWidget that
 * carries the ids of all its placed instances, so that the provider updates every one of them.
 */
package com.priletia.nepalicalendar;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.priletia.nepalicalendar.widgets.TodaysDateWidget;

public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent widgetIntent = new Intent(context, TodaysDateWidget.class);
        widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        // Ids are looked up on each broadcast, so widgets added or removed since the last one are
        // covered.
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, TodaysDateWidget.class));
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(widgetIntent);
    }
}
