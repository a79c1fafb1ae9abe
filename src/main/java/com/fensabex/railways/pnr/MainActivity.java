/*
 * Routes each home entry's click by view id in open to its screen. The seat map entry first shows
 * a list dialog and passes the chosen index as a string extra. Back does not finish directly: it
 * starts FinalExitActivity for a result, and only a RESULT_OK answer under EXIT_REQUEST finishes
 * this activity, so any other answer leaves home open.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import media.photo.editor.tool.livetrainstatus.R;
import media.photo.editor.tool.splashexit.activity.FinalExitActivity;

/**
 * Home: one entry per enquiry screen, the station alarm and the coach seat maps. Back opens the
 * exit screen, and this closes when that screen answers RESULT_OK.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult to recognise the exit screen's answer.
     */
    private static final int EXIT_REQUEST = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the toolbar here rather than through setScreen, so home shows no up arrow.
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
    }

    // android:onClick of every home entry
    public void open(View v) {
        // A view id with no case does nothing.
        switch (v.getId()) {
            case R.id.home_pnr:
                startActivity(new Intent(this, PnrStatus.class));
                break;
            case R.id.home_live:
                startActivity(new Intent(this, LiveStatus.class));
                break;
            case R.id.home_find:
                startActivity(new Intent(this, FindTrain.class));
                break;
            case R.id.home_fare:
                startActivity(new Intent(this, TrainFare.class));
                break;
            case R.id.home_platform:
                startActivity(new Intent(this, PlatformEnquiry.class));
                break;
            case R.id.home_alarm:
                startActivity(new Intent(this, AlarmSet.class));
                break;
            case R.id.home_seatmap:
                // The list is in SeatMapImage's order, so the picked position is its "itempos".
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.rail_seat_map))
                        .setItems(R.array.rail_seat_maps, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(MainActivity.this, SeatMapImage.class)
                                        .putExtra("itempos", String.valueOf(which)));
                            }
                        }).create().show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default, so Back never closes home by itself.
        startActivityForResult(new Intent(this, FinalExitActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or any other result keeps home open.
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
