package com.valrezo.iSyncr;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valrezo.automount.BaseDevice;
import com.valrezo.automount.DeviceDetector;
import com.valrezo.automount.UmsSettings;

/**
 * Tutorial pager. Pages 0..count-1 show the images from the current device, index count shows the
 * finish prompt, and the current index is kept in "vprefs".
 */
public class ITunesSyncr extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory 
{
	/**
	 * Static, so it is shared by all instances. onCreate fills it, and getPageCount and
	 * updateBuyButton fail while it is null.
	 */
	private static int[] pageImages = null;
	/**
	 * If this key changes, earlier saved progress is ignored and the tutorial starts again at page
	 * 0.
	 */
	private static final String PAGE_STATE_KEY = "pageState2";
	
    private ImageSwitcher imageSwitcher = null;
    private Button previousButton = null;
    private Button nextButton = null;
    int currentPage = 0;
    
    private TextView explanationText = null;
    private Button buyButton = null;
    private Button returnButton = null;
    
    CheckBox autoMountBox = null;
    private Button sendDriverLinkButton = null;
    BaseDevice currentDevice = null;
    
    private boolean largeScreen = false;
   
    /**
     * autoMountBox must be restored before showPage runs, because showPage reads its checked state
     * to decide whether page 6 is skipped.
     */
    private void restoreState()
    {
    	// Restore the internal state of the activity:
    	// whether or not auto-mount was enabled, and the page we are on
    	
    	
    	// first, restore the autoMountBox setting if it is supported
    	if (this.currentDevice.isUmsSupported())
    	{
    		boolean isChecked = UmsSettings.isAutoMountEnabled(this);
    		this.autoMountBox.setChecked(isChecked);
    	}
    	
    	// Get the page state
        SharedPreferences stateSettings = this.getSharedPreferences("vprefs", MODE_PRIVATE);
        
        // get the page index (go to beginning if we don't know)
        int pageState = stateSettings.getInt(PAGE_STATE_KEY, 0);
        // Only 0..count-1 is accepted. A stored value equal to count (the finish screen) falls
        // outside that range, so a finished tutorial reopens at page 0.
        if (pageState < this.getPageCount()&& pageState >= 0)
        {
        	// still within range
        	this.showPage(pageState, true);
        }
        else
        {
        	// if something weird happened, just go to the beginning
        	this.showPage(0, true);
        }
    	
    }      
    
    private void updateBuyButton(int pageState)
    {
    	if (buyButton != null)
    	{
	    	// Only the last image page shows the buy button, and only on large screens, since the
	    	// button is found only there.
	    	if (pageState == (pageImages.length - 1))
	    	{
	    		buyButton.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		buyButton.setVisibility(View.GONE);
	    	}
    	}
    }
    
    /**
     * pageIndex may range from 0 to getPageCount(); negative values are clamped and nothing clamps
     * the top. bCheckFuture gives the direction of travel, used when stepping past a skipped page.
     */
    final void showPage(int pageIndex, boolean bCheckFuture) 
    {		
        if (pageIndex < 0)
        {
        	pageIndex = 0;
        }
        
        // fix the page if it is the autoMount page and auto-mount is set up
        if ((pageIndex == 6) && (autoMountBox.isChecked()))
        {
        	// With auto-mount already checked, page 6 is skipped in the direction of travel:
        	// forward 5→7, back 7→5.
        	if (bCheckFuture)
        	{
        		pageIndex += 1;
        	}
        	else
        	{
        		pageIndex -= 1;
        	}
        }
        
        // On small screens the last image page is skipped too. The checks run in order, so with 8
        // images and auto-mount checked, forward from 5 goes 6→7→8, which is the finish prompt.
        if ((pageIndex == (pageImages.length -1)) && (!largeScreen))
        {
        	if (bCheckFuture)
        	{
        		pageIndex += 1;
        	}
        	else
        	{
        		pageIndex -= 1;
        		// Back onto page 6, which the check above skips with auto-mount checked.
        		if ((pageIndex == 6) && (autoMountBox.isChecked()))
        			pageIndex -= 1;
        	}
        }
        
        // Update for offline instructions
        if (pageIndex == getPageCount())
        {
        	// Index equal to the page count has no image; it shows the finish screen.
        	showTutorialPrompt();
        }
        else
        {
        	// show the image and set the image to the page index
        	showImage();
        	setPageImage(pageIndex);
        }
        
        // Update other UI elements
        updateAutoMountBox(pageIndex);
        updatePreviousButton(pageIndex);
        updateNextButton(pageIndex);
        updateBuyButton(pageIndex);
     
        // finally, save the current page number
        currentPage = pageIndex;
        // Saved on every change, including the finish index, which restoreState treats as out of
        // range. commit() writes synchronously.
        SharedPreferences stateSettings = this.getSharedPreferences("vprefs", MODE_PRIVATE);
        SharedPreferences.Editor stateEditor = stateSettings.edit();
        stateEditor.putInt(PAGE_STATE_KEY, currentPage);
        stateEditor.commit();
     }    
    
    
    void setAutoMount(boolean enabled)
	{
	    	UmsSettings.setAutoMountEnabled(this, enabled);
	 }

	    private void showImage()
	    {
	    	// shows the big imageSwitcher widget and hides the finish widgets
	    	 imageSwitcher.setVisibility(View.VISIBLE);
		 	 explanationText.setVisibility(View.GONE);
		 	 returnButton.setVisibility(View.GONE);
	    	 sendDriverLinkButton.setVisibility(View.GONE);
	    }
	    private void updateNextButton(int pageState) 
	    {
	    	// Next is disabled only on the finish screen.
	    	if (pageState == getPageCount())
	        	nextButton.setEnabled(false);
	        else
	        	nextButton.setEnabled(true);
	    }	    
	   
	private void showTutorialPrompt()
	{
		// Text and the driver-link button change only for a non-empty message; otherwise both keep
		// their current state.
		String driverMessage = currentDevice.getFinishedMessage(this);
		
		if (driverMessage != null)
		{
			if (driverMessage.length() > 0)
			{
				sendDriverLinkButton.setVisibility(View.VISIBLE);
				explanationText.setText(driverMessage);
			}
		}
		
		imageSwitcher.setVisibility(View.GONE);
		explanationText.setVisibility(View.VISIBLE);
		returnButton.setVisibility(View.VISIBLE);
		
		 // now the offline tutorial has been played
		SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
	    // Stored in the default preferences, not "vprefs", and set each time the finish screen is
	    // reached.
	    prefEditor.putBoolean("tutorialeverplayed", true);
	    prefEditor.commit();
	 
	}
    
    private void updatePreviousButton(int pageState) 
    {
   		if (pageState == 0)
         	previousButton.setEnabled(false);
        else
        	previousButton.setEnabled(true);
    }
    
    // Methods for ImageSwitcher
    private int getPageCount()
    {
    	return pageImages.length;
    }
    
    // Update the visibility of the AutoMount Enable
    // check box based on the page index
    private void updateAutoMountBox(int pageIndex)
    {
    	// The checkbox shows only on page 5, and only when UMS is supported.
    	if (pageIndex == 5)
    	{
    		if (!currentDevice.isUmsSupported())
    		{
    			autoMountBox.setVisibility(View.GONE);
    		}
    		else
    		{
    			autoMountBox.setVisibility(View.VISIBLE);
    		}
    	}
    	else 
    	{
    		autoMountBox.setVisibility(View.GONE);
    	}
    }
    
    // Set the page image
    private void setPageImage(int pageIndex)
    {
    	// Negative indices are ignored, but indices at or above the image count throw; showPage
    	// routes index count to the prompt instead.
    	if (pageIndex >= 0)
    	{
    		imageSwitcher.setImageResource(pageImages[pageIndex]);
    	}
    }
    
    @Override
    public View makeView() 
    {    	
    	ImageView i = null;
    	try
    	{
	    	i = new ImageView(this);
	        // Opaque black background with the image scaled to fit entirely inside the switcher.
	        i.setBackgroundColor(0xFF000000);
	        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        i.setLayoutParams(new FrameLayout.LayoutParams(
	                FrameLayout.LayoutParams.FILL_PARENT,
	                FrameLayout.LayoutParams.FILL_PARENT));	        
    	}
    	catch (Exception ex)
    	{
    		// If building the view throws, null is handed back to the ImageSwitcher.
    		i = null;
    	}
        return i;
    }    	
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);      
        
        // Any exception here is swallowed, leaving later fields null and the screen partly set up.
        try
        {
	        // get the currentDevice
	        currentDevice = DeviceDetector.getCurrentDevice();
	        
	        // get the image list
	        pageImages = currentDevice.getTutorialImages(this);
	        
	        // Load all the views
	        setContentView(R.layout.main);
	        this.previousButton = (Button)findViewById(R.id.previous);
	        this.nextButton = (Button)findViewById(R.id.next);
	        this.explanationText = (TextView)findViewById(R.id.explanation);
	        this.imageSwitcher = (ImageSwitcher)findViewById(R.id.switcher);
	        
	        // handle the special bits we only want to show on certain devices
	        if(UmsSettings.sdkVersion >= 4.0f)
	        {
	        	// if SDK 4.0 or greater, its a large screen
	        	largeScreen = true;
		        this.buyButton = (Button)findViewById(R.id.BuyRatingsWidget);
		        buyButton.setVisibility(View.GONE);

	        }
	        this.autoMountBox = (CheckBox)findViewById(R.id.autoMountEnable);
	    
	        // Determine whether to show the autoMount check box
	        if (this.currentDevice.isUmsSupported() == false)
	        {
	        	// auto-mount is not enabled, so lets just hide the widget
	        	autoMountBox.setVisibility(View.GONE);
	        }
	        else
	        {
	        	autoMountBox.setVisibility(View.VISIBLE);	        	
	        }
	        
	        returnButton = (Button)findViewById(R.id.ReturnToMainMenu);
	        
	        // Setup the imageSwitcher
	        imageSwitcher.setFactory(this);
	        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_in));
	        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));
	        
	        // Setup the Info buttons
	        sendDriverLinkButton = (Button)findViewById(R.id.send_driver_link_button);
	       
	        // now that all the views are set up, set the current page to zero a
	        // and then restore the state, since the previous state of this view may have
	        // changed 
	        currentPage = 0;
	        // Must run after every view and currentDevice are assigned, because showPage
	        // touches all of them.
	        this.restoreState();
	        
	        // listeners for buttons
	        sendDriverLinkButton.setOnClickListener(new ShareButtonListener(this));
	        nextButton.setOnClickListener(new IncrementClickListener(this));
	        previousButton.setOnClickListener(new DecrementClickListener(this));
	        returnButton.setOnClickListener(new LaunchClickListener(this));
	        
	        // listeners for autoMount button
	        autoMountBox.setOnClickListener(new CheckedToggleListener(this));
	       
	        // listener for the buy button
	        if (buyButton != null)
	        {
	        	buyButton.setOnClickListener(new BuyClickListener(this));
	        }
        }
        catch(Exception ex)
        {
        	
        }
    }
    
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) 
	{
		try
		{
			this.setPageImage(position);
		}
		catch (Exception ex)
		{
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) 
	{

	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// onResume also runs right after onCreate, so on first start the state is restored twice.
		try
		{
			// restore state when the view is resumed
			this.restoreState();
		}
		catch (Exception ex)
		{
		}
	}	
}
