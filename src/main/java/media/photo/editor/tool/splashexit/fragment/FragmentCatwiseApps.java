/*
 * Shows the globally held server categories as a vertical list, and on a tap opens
 * ActivityCatwiseMore with the chosen category's name. The same Globals list feeds both the
 * adapter and the click lookup, so the position the adapter reports indexes the right entry.
 */
package media.photo.editor.tool.splashexit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.activity.ActivityCatwiseMore;
import media.photo.editor.tool.splashexit.adapter.ServerCategoryAdapter;
import media.photo.editor.tool.splashexit.global.Globals;

public class FragmentCatwiseApps extends Fragment implements ServerCategoryAdapter.ServerCategoryClickListener {

    RecyclerView category_recycle_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_category_apps, container, false);

        category_recycle_view = rootView.findViewById(R.id.category_recycle_view);
        category_recycle_view.setHasFixedSize(true);
        // While frozen, the RecyclerView ignores scroll input and defers layout requests.
        category_recycle_view.setLayoutFrozen(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        category_recycle_view.setLayoutManager(linearLayoutManager);
        category_recycle_view.setAdapter(new ServerCategoryAdapter(getActivity(), Globals.serverCategoryArrayList, this));

        return rootView;
    }

    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        String category = Globals.serverCategoryArrayList.get(position).getServerCategoryName();
        Intent i = new Intent(getContext(), ActivityCatwiseMore.class);
        // The name travels under the key "category", so the receiving activity has to read that
        // same key.
        i.putExtra("category", category);
        startActivity(i);
    }
}
