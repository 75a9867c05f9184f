/*
 * Shows a list of photos as a full-screen, swipeable gallery. onCreate reads the photos and the
 * start position from the launching intent, binds them to an ImageAdapter and registers the
 * selection and tap listeners. Selecting a photo updates the "n / total" title, tracks the view
 * and shows the Contact's phone text as the caption. A tap toggles the action bar, caption and
 * banner together. The showDescription flag is shared by the listeners, the menu and the saved
 * state, and the share item watermarks the visible bitmap, writes it as a JPEG and sends it
 * through a FileProvider URI.
 */
package com.tcc.android.common.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.tcc.android.common.TMWGallery;
import com.tcc.android.torinogranata.R;

import androidx.appcompat.app.ActionBar;

import items.ListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.media.ImageAdapter;

import app.media.Contact;

import app.ui.AppUtils;
import app.ui.BaseActivity;

public class PhotoGalleryActivity extends BaseActivity {

	public static final int DEFAULT_POSITION = 0;
	/**
	 * The caption visibility the user chose: restored from "flagDescription" on recreation,
	 * flipped by the description menu item, and checked whenever the caption could reappear.
	 */
	public boolean showDescription = true;

	public ImageAdapter adapter;
	public TMWGallery gallery;

	public ArrayList<ListItem> photos = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
	   super.onCreate(savedInstanceState);

	   // Full screen window, with the action bar laid over the content
	   this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   
	   // Requested before setContentView, because window features must be requested before content
	   // is added. The overlay lets the bar hide without resizing the photo area.
	   getDelegate().requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

	   setContentView(R.layout.gallery_container);

	   setupToolbar(savedInstanceState, true, true);

	   loadBannerAd("photo", null);
	   
	   int startPosition = DEFAULT_POSITION;
	   
	   // The bundle is non-null only when the activity is recreated; a missing key falls back to
	   // true, so the caption starts visible.
	   if(savedInstanceState != null) {

		   this.showDescription = savedInstanceState.getBoolean("flagDescription", true);
		   
	   }
	   
	   if(getSupportActionBar() != null) {
		   
		   // Cleared here because onItemSelected fills the title with the position counter as soon
		   // as a photo is selected.
		   getSupportActionBar().setTitle("");
		   getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		   
	   }
	   
	   Bundle extras = getIntent().getExtras();
       
       if (extras != null) {
    	   
    	   // getInt returns 0 when "position" is absent, which matches DEFAULT_POSITION.
    	   startPosition = extras.getInt("position");
    	   
           photos = (ArrayList<ListItem>) extras.getSerializable("photos");
           
       }
       
       gallery = (TMWGallery)findViewById(R.id.gallery2);
	   
       // Runs for each selection, whether from a swipe or from setSelection. For example, the
       // third of 10 photos gives the title "3 / 10", since position is zero-based.
       gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	   
    	   @Override
    	   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    		
    		   // The adapter is only assigned after the listeners are registered, so this guards
    		   // against a selection event arriving before then.
    		   if(adapter != null) {
    			   
    			   // Cast to contact object
    			   Contact contact = (Contact)adapter.getItem(position);
    			   
    			   // Track the viewed photo
    			   AppUtils.trackScreen(getApplication(), "/media/media/" + contact.name);
        		    	
    		   }
    		   
    		 	// Select titles
	       		getSupportActionBar().setTitle(String.valueOf(position + 1) + " / " + parent.getCount());
	       		
	       		// Check the banner
	       		LinearLayout adBanner =(LinearLayout)findViewById(R.id.tccbanner_320x50);
	       		
	       		if(adBanner!=null ){
	       			
		       		// A height above 0 means the banner has already been laid out with content, so
		       		// an empty or unloaded banner stays hidden.
		       		if(adBanner.getHeight() > 0){
		       			
		            	adBanner.setVisibility(View.VISIBLE);        
		            	
			       	}
	       			
		       	}
	       		
	       		// Render the toolbar
		   		if(getSupportActionBar() != null) {
		   	   	
		           	getSupportActionBar().show();
	
		   		}
		   		
		   		TextView caption= (TextView) findViewById(R.id.description);
		   		
	    		// Applies the user's choice first; the block below may still hide the same view
	    		// when the photo has no text.
	    		if (caption!=null){
	    			
		    		if (showDescription)
		    			caption.setVisibility(View.VISIBLE);
		    		else
		    			caption.setVisibility(View.GONE);
	    			
	    		}
		    		   
    		   TextView desc= (TextView) findViewById(R.id.description);

    		   if(adapter != null && desc != null) {
    			   
    			   Contact contact = (Contact)adapter.getItem(position);    			   
    			   String text = contact.phone;
    			   // A null or empty caption hides the view whatever showDescription says, so
    			   // photos without text show no empty caption area.
    			   if(text!=null && !text.isEmpty()){

    			    desc.setText(text);

    			   }else {

    				   desc.setVisibility(View.GONE);

    			   }
    			   
    		   }

         }

    	   @Override
    	   public void onNothingSelected(AdapterView<?> parent) {
    	   }
       });
       
       gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {        	
	
		   @Override // !!! single tap on a photo !!!
		   public void onItemClick(AdapterView<?> parent, View view,
				   int position, long id) {

		    	// Check the banner
	       		LinearLayout adBanner =(LinearLayout)findViewById(R.id.tccbanner_320x50);
	       		
	       		if(adBanner!=null ){
	       			
		       		// The tap toggles the banner: visible becomes gone, and a hidden banner comes
		       		// back only if it has a non-zero height.
		       		if (adBanner.getVisibility()==View.VISIBLE) {
		       			
		       			adBanner.setVisibility(View.GONE);
		       			
		       		} else if(adBanner.getHeight() > 0) {
		       			
		            	adBanner.setVisibility(View.VISIBLE);        
		            	
			       	}
	       			
		       	}
	    		        
	    		TextView desc= (TextView) findViewById(R.id.description);
		    	
	    		ActionBar ab = getSupportActionBar();
	    		
	    		if (ab != null) {
		    		
		    		// The action bar's state drives the toggle. Hiding it also hides the caption,
		    		// and showing it restores the caption only when showDescription is true.
		    		if (ab.isShowing()) {
		    			
		    			ab.hide();
		    		
		    			if (desc!=null){
			    			
			    			desc.setVisibility(View.GONE);
		    			
			    		}
		    		
		    		}  else {
		    			
	    				ab.show();
	    				
			    		if (desc!=null){
			    			
			    			if (showDescription)
			    				desc.setVisibility(View.VISIBLE);
			    			else
				    			desc.setVisibility(View.GONE);
			    			
			    		}
		    		}
    		
	    		}
			}
		});

       adapter = new ImageAdapter(this, R.layout.gallery_item, photos);
	   
       gallery.setAdapter(adapter);
	   
       // Position 0 is already the gallery's initial selection, so only other start positions need
       // an explicit setSelection.
       if(startPosition != 0) gallery.setSelection(startPosition);
       
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.photo, menu);
		
		// if the photo description is shown
		MenuItem descrMenuItem = menu.findItem(R.id.menu_description);
		
		TextView desc= (TextView) findViewById(R.id.description);
		
		// The icon shows the caption's current state: fully opaque (255) when visible, dimmed (64)
		// otherwise. invalidateOptionsMenu in the toggle rebuilds the menu so this runs again.
		if (desc!=null && desc.getVisibility() == View.VISIBLE) {
		
			descrMenuItem.getIcon().setAlpha(255);
			
		}else {
			
			descrMenuItem.getIcon().setAlpha(64);
			
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// A selected view is required because the image to share is read from the ImageView
		// currently displayed.
		if (item.getItemId() == R.id.menu_share && adapter!=null && gallery!=null && gallery.getSelectedView()!=null) {
			
			ImageView imageView = (ImageView) gallery.getSelectedView().findViewById(R.id.galleryItemImage);

			try {
				
				Drawable drawable = null;

				if (imageView != null)
					drawable = imageView.getDrawable();
				
				if (drawable != null) {
					
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					
					if (bitmap != null) {
						
						// Load the watermark layers
						LayerDrawable layerDrawable = (LayerDrawable)ResourcesCompat.getDrawable(getResources(), R.drawable.photomark_layer, null);
							
						// The photomark layer list keeps its other layers. Only the image layer is
						// swapped for the photo, so the remaining layers are drawn over it as the
						// watermark.
						if (layerDrawable != null) {
							
							// Set bitmap on the image layer
							layerDrawable.setDrawableByLayerId(R.id.image_layer, new BitmapDrawable(getResources(), bitmap));
						
												
							// Create a empty bitmap
							Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
							
							// The bounds and the new bitmap both take the photo's size, so the
							// layers stretch to fit it: an 800x600 photo yields an 800x600
							// watermarked image.
							layerDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							
							// Create the canvas with the new bitmap size
				 			Canvas canvas = new Canvas(bitmapResult);
							
				 			// Draw our drawable's bitmap on canvas
				 			layerDrawable.draw(canvas);
						
				 			// The output always goes to share/share.jpeg under the app's files
				 			// directory, so each share overwrites the previous file.
				 			File file = new File(getFilesDir() + "/share");
							
							if(!file.exists()) 
								file.mkdir();
							
							file = new File(file + "/share.jpeg");

							FileOutputStream fOut = new FileOutputStream(file);

					         bitmapResult.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

							fOut.flush();

							fOut.close();

							// Create a valid URI for our file
							try {
								
								// getUriForFile throws IllegalArgumentException when no
								// FileProvider with this authority covers the file. That exception
								// is caught below, and the share is then skipped.
								Uri uri = FileProvider.getUriForFile(this, 
										getResources().getString(R.string.package_name) + ".fileprovider", file);
							  
								if(uri != null) {
									
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setType("image/jpeg");
									intent.putExtra(Intent.EXTRA_STREAM, uri);
									// Wrapping the intent in a chooser lets the user pick the
									// target app each time, with the localized share title.
									startActivity(Intent.createChooser(intent, getResources().getString(R.string.i18n_share)));
				
								}
								
							} catch (IllegalArgumentException e) {
								
								// The file can't be shared, nothing to do

							}
				
						}
						
					}
				
				}
				
			} catch (IOException e) {
				
				// The image can't be written, nothing to share
				
			}
			
		}
		
		// Cover description changes
		if (item.getItemId() == R.id.menu_description){
			
			// Check if the photo description is shown			
			TextView desc = (TextView) findViewById(R.id.description);
			
			if (desc!=null) {
				
				// The toggle goes by the view's actual visibility, not by the flag, and then sets
				// showDescription to match so later taps and selections agree.
				if (desc.getVisibility() == View.VISIBLE){
					
					desc.setVisibility(View.GONE);

					showDescription = false;
					
				}else {
					
					 desc.setVisibility(View.VISIBLE);

					 showDescription = true;
					
				}
				
				invalidateOptionsMenu();

			}

		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The flag is saved here and read back with getBoolean in onCreate; storing the boxed Boolean
	 * with putSerializable still reads back through getBoolean.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	    // Always call the superclass so it can save the view hierarchy state
	    super.onSaveInstanceState(outState);

		// Save the flag
		outState.putSerializable("flagDescription", showDescription);
	    
	}
		
}
