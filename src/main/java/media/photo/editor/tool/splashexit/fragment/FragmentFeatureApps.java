/*
 * Shows a banner list of apps taken from Globals and opens a tapped app's link. onCreateView asks
 * getAppList for the list once and keeps it in appList, so the adapter and onclick index the same
 * list even if Globals is replaced later. A subclass changes the source only by overriding
 * getAppList.
 */
package media.photo.editor.tool.splashexit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.adapter.CatwiseMoreAdapter;
import media.photo.editor.tool.splashexit.global.Globals;
import media.photo.editor.tool.splashexit.model.CategoryAppList;

/**
 * FEATURED page: shows the featured apps held in Globals when the view is built. A tap opens the
 * app's link.
 */
public class FragmentFeatureApps extends Fragment implements CatwiseMoreAdapter.CatwiseMoreClickListener {

    /**
     * Set in onCreateView. Taps can only come from the adapter built there, so onclick always
     * finds it set.
     */
    ArrayList<CategoryAppList> appList;

    /**
     * The list this page shows; FragmentTopApps overrides it.
     */
    ArrayList<CategoryAppList> getAppList() {
        return Globals.featureAppListArrayList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_category_apps, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.category_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Captured once. A newer list in Globals appears only when the view is rebuilt.
        appList = getAppList();
        recyclerView.setAdapter(new CatwiseMoreAdapter(getActivity(), appList, this));
        return rootView;
    }

    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        Globals.openLink(getActivity(), appList.get(position).getAppUrl());
    }
}
