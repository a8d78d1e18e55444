/*
 * Shows the store screen: an auto-flipping banner of cover images above a list of three store
 * sections. onCreateView first loads the localized titles and descriptions, then builds the
 * TaraStore items from them, then wires the views; this order matters because building the list
 * reads titles and descriptions, and initUI hands that list to the adapter. Tapping the sound
 * cover or the first list row starts TaraSoundActivity.
 */
package com.alroria.taratalk.ui.tarastore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.base.BaseFragment;
import com.alroria.taratalk.ui.payment.TaraSoundActivity;

import java.util.ArrayList;
import java.util.List;

public class TaraStoreFragment extends BaseFragment{

	private ViewFlipper myViewFlipper;
	List<TaraStore> taraStores;
	/**
	 * Icons matched by index to titles and descriptions; getTaraStoreList reads images[i] for each
	 * title, so there must be at least as many icons as titles.
	 */
	public static final Integer[] images= {R.drawable.sound_transparent,R.drawable.video_transparent,R.drawable.game_transparent};

	public String[] titles= new String[3];
	public String[] descriptions= new String[3];
	
	/**
	 * Four covers, added to the flipper in this order, so child 1 is the sound cover.
	 */
	int[] cover_images={		
		        R.drawable.tarastore_coverimage,
		        R.drawable.tarastore_coverimage_sound,
		        R.drawable.tarastore_coverimage_video,
		        R.drawable.tarastore_coverimage_game};
	ListView listView;
	public static TaraStoreFragment newInstance() {
		   return new TaraStoreFragment();
		}

	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.tarastore, container, false);
	        getTitlesAndDescription();
	        getTaraStoreList();
	        initUI(rootView);
	        return rootView;
	    }

	private void getTitlesAndDescription() {
        titles= new String[]{
                getResources().getString(R.string.tarasounds),
                getResources().getString(R.string.taravideos),
                getResources().getString(R.string.taragames)};
        descriptions= new String[]{
                getResources().getString(R.string.tara_sound_related_items),
                getResources().getString(R.string.tara_video_related_items),
                getResources().getString(R.string.tara_game_related_items)};
	}

	/**
	 * Fills the taraStores field that initUI passes to the adapter; the returned list is that same
	 * object.
	 */
	private List<TaraStore> getTaraStoreList() {
		taraStores= new ArrayList<TaraStore>();
		
		for (int i = 0; i < titles.length; i++) {
            TaraStore item = new TaraStore(images[i], titles[i], descriptions[i]);
            taraStores.add(item);
        }
		return taraStores;
	}

	private void initUI(View rootView) {

		myViewFlipper = (ViewFlipper) rootView.findViewById(R.id.myflipper);		
		// A new ImageView per cover, stretched with FIT_XY to fill the flipper.
		for ( int i = 0; i <cover_images.length;i++){
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(cover_images[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			myViewFlipper.addView(imageView);
		}		
				
		// Only the sound cover gets a click listener, and it opens payment.
		myViewFlipper.getChildAt(1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startPaymentActivity();			
			}
				
		});		 
		myViewFlipper.setAutoStart(true);
		// Each cover stays 3000 ms, so the four covers cycle every 12 seconds.
		myViewFlipper.setFlipInterval(3000);
		myViewFlipper.startFlipping();

	    listView=(ListView)rootView.findViewById(R.id.list);
        TaraStoreListAdapter adapter = new TaraStoreListAdapter(getBaseActivity(), R.layout.tarastore_list_item, taraStores);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens payment; rows 1 and 2 only set their row view unclickable, and any
                // other position does nothing.
                switch(position) {
                    case 0:
                        startPaymentActivity();
                        break;
                    case 1:
                        makeUnclickable(view);
                    case 2:
                        makeUnclickable(view);
                        break;
                }
            }
        });
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Sets the title field inherited from BaseFragment.
        title = getString(R.string.tarastore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void startPaymentActivity() {
        TaraSoundActivity.start(baseActivity);
    }

    private void makeUnclickable(View view) {
        view.setClickable(false);
    }
}
