package com.valrezo.iSyncr;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Help extends ListActivity 
{
	private void addTodoItem(List data, String title, String todo) 
    {
        Map temp = new HashMap();
        temp.put("title", title);
        temp.put("todo", todo);
        data.add(temp);
    }
	protected List buildEntries(String type) 
	{
		// Entries appear in the order they are added: tutorial, FAQ, online FAQ, blog, feedback
		// only in the full version, and the changelist last.
		List<Map> data = new ArrayList<Map>();
			
		//Tutorial
		{
			Intent tutorialIntent = new Intent();
			// The target activity is named by its class name inside this app's package.
			tutorialIntent.setComponent(new ComponentName( this.getPackageName(), "com.valrezo.iSyncr.ITunesSyncr"));
			addIntentItem(data, getString(R.string.btn_tutorial), tutorialIntent);
		}
		
		//FAQ
		{
			Intent faqIntent = new Intent();
			faqIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			faqIntent.setComponent(new ComponentName( this.getPackageName(), "com.valrezo.iSyncr.FAQ"));
			addIntentItem(data, getString(R.string.FrequentlyAskedQuestions), faqIntent);
		}
		
		//Online FAQ
		{
			Intent onlinefaqIntent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("http://www.vendor.example/faq/basic"));
			
			addIntentItem(data, getString(R.string.OnlineFAQ), onlinefaqIntent);
		}
		
		//Developer blog
		{
			Intent blogIntent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://blog.vendor.example/"));
			
			addIntentItem(data, getString(R.string.DevBlog), blogIntent);
		}
		
		//E-Mail feedback
		if( this.getResources().getBoolean(R.bool.is_full_version) )
		{
			Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
			mailIntent.setType("text/html");
			mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "info@vendor.example" });
			String subject = getString(R.string.emailMeTitle) + " ";
			// If the version lookup fails, the subject keeps just the title and its trailing
			// space.
			try {
				subject += getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			String systemVersion = Build.VERSION.RELEASE;
			// The body ends with the device model, its device name in upper case and the Android
			// release, to identify the sender's hardware.
			String body = getString(R.string.helpEmailBody) + "\n\nDevice: " + Build.MODEL + " ("
			 +  Build.DEVICE.toUpperCase() + ") on Android " + systemVersion;
			mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			addIntentItem(data, getString(R.string.FeedbackSupport), mailIntent);
		}
		
		addTodoItem(data, getString(R.string.ViewChangelist), "Show Changelist");
		return data;
	}
	
	protected void addIntentItem(List data, String title, Intent im) 
    {
        Map temp = new HashMap();
        temp.put("title", title);
        temp.put("intent", im);
        data.add(temp);
    }
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.live_list_list);

        setListAdapter(new SimpleAdapter(this, 
                buildEntries(""), android.R.layout.simple_list_item_1,
                new String[]{"title"}, new int[]{android.R.id.text1} ));
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
        try
        {
        	// Each row item is one of the maps built in buildEntries.
        	Map temp = (Map) l.getItemAtPosition(position);
        	if (temp.containsKey("todo"))
        	{
        		Launcher.showChangelog(this, true);
        	}
        	else
        	{
        		Intent im = (Intent) temp.get("intent");
                // Any failure here is caught and ignored, such as no app able to handle the
                // intent, so the tap does nothing.
                startActivity(im);  
        	}
        }
        catch (Exception ex)
        {
        	
        }
    }
}
