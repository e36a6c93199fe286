/*
 * Sets one typeface from the app's assets, either on a single view or on every TextView, EditText
 * and Button below a parent view. Each bulk method resets the static lists, sorts the leaf views
 * into them with getAllViews, creates the Typeface, and sets it on the chosen lists.
 */
package com.fenmetra.utility;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Applies a font file from the assets "fonts/" folder to views. The view lists are static and
 * shared by every call, so each walk clears them before and after, and no view is kept.
 */
public class FontUtility {
	private static ArrayList<TextView> textViewList;
	private static ArrayList<EditText> editTextList;
	private static ArrayList<Button> buttonList;
	
	 public static final String CALVIN_REGULAR = "calvin_regular.ttf";
	 public static final String CALVIN_BOLD = "chevin_bold.ttf";
	 public static final String CALVIN_light = "chevin_light.ttf";
	
	/**
	 * Recurses into every ViewGroup without collecting the group itself. Leaf views are sorted by
	 * the end of their runtime class name, checked in the order TextView, EditText, Button, so a
	 * CheckBox, for example, is collected by none of them.
	 */
	private static void getAllViews(View view)
	{
	    if (view instanceof  ViewGroup)
	    {
	        ViewGroup vg = (ViewGroup)view;
	        int length  = vg.getChildCount();
	        for (int i = 0; i < length ; i++) {
	        	getAllViews(vg.getChildAt(i));
		    }
	    }
	    else
	    {
	    	// getClass().toString() gives "class " followed by the full class name, so only the
	    	// suffix is compared.
	    	if(view.getClass().toString().endsWith("TextView"))
	    	{
	    		TextView tv=(TextView)view;
	    		textViewList.add(tv);
	    	}else if(view.getClass().toString().endsWith("EditText"))
	    	{
	    		EditText et=(EditText)view;
	    		editTextList.add(et);
	    	}else if(view.getClass().toString().endsWith("Button"))
	    	{
	    		Button button=(Button)view;
	    		buttonList.add(button);
	    	}
	    }
	}

	/**
	 * Creates each list on first use and empties it on every later call.
	 */
	private static  void initLists()
	{
		if(textViewList!=null)
			textViewList.clear();
		else
			textViewList=new ArrayList<TextView>();
		
		if(editTextList!=null)
			editTextList.clear();
		else
			editTextList=new ArrayList<EditText>();
		
		if(buttonList!=null)
			buttonList.clear();
		else
			buttonList=new ArrayList<Button>();
	}
	
	public static void changeAllTextViewsFont(Activity activity,View parrentView, String fontType )
	{
		initLists();
		getAllViews(parrentView);
		
		// createFromAsset throws a RuntimeException when "fonts/" plus fontType names no readable
		// font; for example, CALVIN_REGULAR gives fonts/calvin_regular.ttf.
		Typeface tf =
			Typeface.createFromAsset(activity.getAssets(), "fonts/"+ fontType);
		for(TextView textView:textViewList)
		{
			 textView.setTypeface(tf);
		}
		initLists();
	}
	
	public static void changeAllEditTextsFont(Activity activity ,View parrentView, String fontType )
	{
		initLists();
		getAllViews(parrentView);
		Typeface tf =
			Typeface.createFromAsset(activity.getAssets(), "fonts/"+ fontType);
		for(EditText editText:editTextList)
		{
			editText.setTypeface(tf);
		}
		initLists();
	}
	
	public static void changeAllButtonsFont(Activity activity ,View parrentView,String fontType )
	{
		initLists();
		getAllViews(parrentView);
		Typeface tf =
			Typeface.createFromAsset(activity.getAssets(), "fonts/"+fontType);
		for(Button button:buttonList)
		{
			button.setTypeface(tf);
		}
		initLists();
	}
	
	/**
	 * Walks the tree once and applies the same typeface to all three lists.
	 */
	public static void changeAllViewsFont(Activity activity, View parrentView,String fontType )
	{
		initLists();
		getAllViews(parrentView);
		Typeface tf =
			Typeface.createFromAsset(activity.getAssets(), "fonts/"+fontType);
		for(TextView textView:textViewList)
		{
			textView.setTypeface(tf);
		}
		for(EditText editText:editTextList)
		{
			editText.setTypeface(tf);
		}
		for(Button button:buttonList)
		{
			System.out.println("Buttons: ");
			button.setTypeface(tf);
		}
		initLists();
	}
	
	/**
	 * Each single-view overload builds a new Typeface on every call; nothing is cached.
	 */
	public static void changeFont(Activity activity ,TextView textView,String fontType )
	{
		Typeface tf =
			Typeface.createFromAsset(activity.getAssets(), "fonts/"+fontType);
		
			 textView.setTypeface(tf);
	}
	 
	public static void changeFont(Activity activity ,EditText editText,String fontType )
	{
		Typeface tf =
			Typeface.createFromAsset(activity.getAssets(), "fonts/"+fontType);
	
			editText.setTypeface(tf);
	}
	
	public static void changeFont(Activity activity ,Button button,String fontType )
	{
		Typeface tf =
			Typeface.createFromAsset(activity.getAssets(), "fonts/"+
								 fontType);
	
			button.setTypeface(tf);
	}
	public static void changeFont(Activity activity ,CheckBox checkBox,String fontType )
	{
		Typeface tf =
			Typeface.createFromAsset(activity.getAssets(), "fonts/"+
								 fontType);
	
			checkBox.setTypeface(tf);
	}
}
