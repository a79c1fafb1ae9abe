package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import media.photo.editor.tool.livetrainstatus.R;

/**
 * Lists the saved alarms. The list is read again from the database each time the tab is shown,
 * so an alarm just set in the first tab appears.
 */
public class AlarmSet_Tab2 extends Fragment {

    Alarm_SQLite dbHandler;
    AlarmHistroyCustomAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alarmset_fragment_tab2, container, false);
        dbHandler = new Alarm_SQLite(getActivity());
        adapter = new AlarmHistroyCustomAdapter(getActivity(), dbHandler.getAllAlarmData());
        ListView alarm_list = (ListView) rootView.findViewById(R.id.alarm_list);
        alarm_list.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may call this before the view exists.
        if (isVisibleToUser && adapter != null) {
            adapter.dataChanged(dbHandler.getAllAlarmData());
        }
    }
}
