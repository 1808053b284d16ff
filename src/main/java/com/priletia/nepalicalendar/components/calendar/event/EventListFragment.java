/*
 * Shows one list of EventModel objects in a RecyclerView, or a no-events message when the list is
 * empty. The list travels in the fragment arguments under "events", so the fragment can be rebuilt
 * from its Bundle.
 */
package com.priletia.nepalicalendar.components.calendar.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priletia.nepalicalendar.R;
import com.priletia.nepalicalendar.components.calendar.EventAdapter;
import com.priletia.nepalicalendar.model.EventModel;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends Fragment {
    private List<EventModel> eventModels = new ArrayList<>();
    private RecyclerView eventsList;
    private TextView noEvents;

    public static EventListFragment getInstance(ArrayList<EventModel> events) {
        EventListFragment eventListFragment = new EventListFragment();
        Bundle b = new Bundle();
        // Keeping the list in the arguments rather than a field lets it survive when
        // FragmentStatePagerAdapter recreates the fragment from saved state.
        b.putParcelableArrayList("events", events);
        eventListFragment.setArguments(b);
        return eventListFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        View eventDialog = inflater.inflate(R.layout.fragment_event_list, null);
        eventsList = eventDialog.findViewById(R.id.eventsList);
        noEvents = eventDialog.findViewById(R.id.noEvents);
        eventsList.setLayoutManager(new LinearLayoutManager(getContext()));
        return eventDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list set in getInstance is read here, after onCreateView has bound the views.
        eventModels = getArguments().getParcelableArrayList("events");
        // The message is hidden whenever there are events and shown only for an empty list.
        if(eventModels.size() > 0) {
            noEvents.setVisibility(View.GONE);
        } else {
            noEvents.setVisibility(View.VISIBLE);
        }
        if (eventModels != null) {
            EventAdapter eventAdapter = new EventAdapter(getContext(), eventModels);
            eventsList.setAdapter(eventAdapter);
        }
    }
}
