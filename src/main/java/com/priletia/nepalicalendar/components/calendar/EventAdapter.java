/*
 * Binds a list of calendar events to RecyclerView rows, each showing the Nepali month name and
 * day, the start time, and an optional description and location. A tap stores the event in
 * AppController and opens EditEventDialog. A long press asks for confirmation, deletes the event
 * from the system calendar provider by id and removes it from the list. The list reference is kept
 * without copying, so a removal also shows in the caller's list.
 */
package com.priletia.nepalicalendar.components.calendar;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.priletia.nepalicalendar.AppController;
import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.components.calendar.english.EnglishCalendarActivity;
import com.priletia.nepalicalendar.fragments.EditEventDialog;
import com.priletia.nepalicalendar.model.EventModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    private Context mContext;
    private List<EventModel> mEvents;

    public EventAdapter(Context context, List<EventModel> events) {
        mContext = context;
        mEvents = events;
    }

    /**
     * Each row's views are looked up once here, so binding does no findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView eventTitle;
        public TextView eventDesc;
        public TextView eventDate;
        public TextView eventTime;
        public TextView eventLocation;
        public LinearLayout eventWrap;

        public ViewHolder(View itemView) {
            super(itemView);

            eventTitle = itemView.findViewById(R.id.eventTitle);
            eventDesc = itemView.findViewById(R.id.eventDesc);
            eventDate = itemView.findViewById(R.id.eventDate);
            eventTime = itemView.findViewById(R.id.eventTime);
            eventLocation = itemView.findViewById(R.id.eventLocation);
            eventWrap = itemView.findViewById(R.id.eventWrap);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View eventView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(eventView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        EventModel e = mEvents.get(position);
        // Events without a date show only their title and get no click handlers; a recycled row
        // loses those of the event it showed before.
        if (e.date != null) {
            // date is split on hyphens, with the month second and the day third: "2081-04-15"
            // gives index 3 into nepali_months and the label "<fourth name> 15".
            String[] eventDate = e.date.split("-");

            String monthName = mContext.getResources().getStringArray(R.array.nepali_months)[Integer.parseInt(eventDate[1]) - 1];
            // Times are shown on a 12-hour clock with AM/PM; format accepts either a Date or a
            // Number of epoch milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
            String startTimeHumanRead = sdf.format(e.startTime);
            String endTimeHumanRead = sdf.format(e.endDate);


            holder.eventTitle.setText(e.title);
            holder.eventDate.setText(monthName + " " + eventDate[2]);
            holder.eventTime.setText(startTimeHumanRead);

            // Both optional fields set their visibility in every branch, so a recycled row does
            // not keep showing the previous event's text.
            if(!TextUtils.isEmpty(e.description)) {
                holder.eventDesc.setText(e.description);
                holder.eventDesc.setVisibility(View.VISIBLE);
            } else {
                holder.eventDesc.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(e.eventLocation)) {
                holder.eventLocation.setText(e.eventLocation);
                holder.eventLocation.setVisibility(View.VISIBLE);
            } else {
                holder.eventLocation.setVisibility(View.GONE);
            }

            holder.eventWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog gets its event through AppController, not through fragment
                    // arguments.
                    AppController.getInstance().setEventModel(e);
                    // This requires the adapter's context to be an EnglishCalendarActivity,
                    // otherwise the cast throws ClassCastException.
                    EnglishCalendarActivity calendarActivity = ((EnglishCalendarActivity) mContext);
                    EditEventDialog editEventDialog = new EditEventDialog();
                    editEventDialog.show(calendarActivity.getSupportFragmentManager().beginTransaction(), "EditEventDialog");
                }
            });

            holder.eventWrap.setOnLongClickListener(v -> {
                AlertDialog aDialog = new AlertDialog.Builder(mContext).setTitle("Delete Event?")
                        .setMessage("Are you sure you want to delete this event?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            // Appending the event id to the Events content URI targets that single
                            // provider row.
                            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, e.id);
                            mContext.getContentResolver().delete(deleteUri, null, null);

                            Toast.makeText(mContext, "Event Deleted", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            // The list changes only after the provider delete returns;
                            // notifyDataSetChanged rebinds all rows, since the positions after the
                            // removed one shift.
                            mEvents.remove(e);
                            notifyDataSetChanged();

                        })
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                        .show();
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            });
        } else {
            holder.eventTitle.setText(e.title);
            holder.eventDate.setText("");
            holder.eventTime.setText("");
            holder.eventDesc.setVisibility(View.GONE);
            holder.eventLocation.setVisibility(View.GONE);
            holder.eventWrap.setOnClickListener(null);
            holder.eventWrap.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }
}
