/*
 * Shows FAQ entries through a FaqAdapter in an expandable list, recording the default display's
 * width and height on create and again on every resume. When an item is chosen from a context
 * menu, it decodes the packed list position into group and child indexes and shows them in a short
 * toast.
 */
package com.valrezo.iSyncr;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

public class FAQ extends ExpandableListActivity 
{
	ExpandableListAdapter adapter;
	int screenWidth = 0;
	int screenHeight = 0;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.expandable_list_view);
         
        // Get the display metrics and save these for later use
        WindowManager winman = (WindowManager)getSystemService(Context.WINDOW_SERVICE);        
        // Screen size is read from the default display here and read again in onResume, so the
        // fields follow the current display, for example after a rotation.
        screenWidth = winman.getDefaultDisplay().getWidth();
        screenHeight = winman.getDefaultDisplay().getHeight();
    	
    	// make the adapter for the list View
        adapter = new FaqAdapter(this);
        setListAdapter(adapter);
        
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
   }    
     
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
            // The row view behind the menu is cast to TextView, so each list row must be a
            // TextView or this throws ClassCastException.
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
            String selectedItemText = ((TextView) info.targetView).getText().toString();
 
            // A packed position encodes the kind of row plus the group and child indexes, so the
            // kind is decoded first to know which indexes are valid.
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            boolean handled = false;
            if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) 
            {
                    // Child element clicked
                    int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                    int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
                    Toast.makeText(this, selectedItemText + ": Child " + child + " clicked in group " + group, Toast.LENGTH_SHORT).show();
                    handled = true;
            } else if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) 
            {
                    // Group element clicked
                    int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                    Toast.makeText(this, selectedItemText + ": Group " + group + " clicked", Toast.LENGTH_SHORT).show();
                    handled = true;
            }
            // Stays false for any other position type, so the framework can go on handling the
            // item.
            return handled;
    }    
    
    @Override
    public void onResume() 
    {
    	super.onResume();        
        WindowManager winman = (WindowManager)getSystemService(Context.WINDOW_SERVICE);        
        screenWidth = winman.getDefaultDisplay().getWidth();
        screenHeight = winman.getDefaultDisplay().getHeight();
    }
}
