/*
 * Shows one coach-layout drawable full screen, chosen by the "itempos" extra, in a Zoom view
 * capped at 4x.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;

import media.photo.editor.tool.livetrainstatus.R;

public class SeatMapImage extends BaseActivity{

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	
		Zoom imageView = new Zoom(this);
		// The extra comes as a string, so a missing or non-numeric value makes parseInt throw.
		int itemPos = Integer.parseInt(getIntent().getStringExtra("itempos"));

		// Positions 0 to 6 each map to a fixed drawable, and any other value, such as 7 or -1,
		// falls to the final branch.
		if(itemPos == 0)
			imageView.setImageResource(R.drawable.a1_1);
		else if(itemPos == 1)
			imageView.setImageResource(R.drawable.a1_2);
		else if(itemPos == 2)
			imageView.setImageResource(R.drawable.ac_2tier);
		else if(itemPos == 3)
			imageView.setImageResource(R.drawable.a2_2);
		else if(itemPos == 4)
			imageView.setImageResource(R.drawable.ac_3tier);
		else if(itemPos == 5)
			imageView.setImageResource(R.drawable.sleeper);
		else if(itemPos == 6)
			imageView.setImageResource(R.drawable.second_seating);
		else
			imageView.setImageResource(R.drawable.s2_jsht);

		
		imageView.setMaxZoom(4f);
		// The Zoom view is the whole content, so no layout file is inflated.
		setContentView(imageView);
	
	}
}
