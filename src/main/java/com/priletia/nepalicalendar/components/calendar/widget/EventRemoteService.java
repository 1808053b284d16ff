/*
 * Hands a widget's collection view its item source, building a new event factory on the
 * application context for each request.
 */
package com.priletia.nepalicalendar.components.calendar.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class EventRemoteService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new EventRemoteViewsFactory(getApplicationContext());
    }
}
