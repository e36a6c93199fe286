/*
 * Static fields that the activity and its tab screens share for the life of the process; each
 * stays false or null until something writes it.
 */
package com.fenmetra.application;

import android.app.Application;

import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.Topping;

import java.util.ArrayList;

/**
 * App-wide state shared by the tabs: registration and find-screen flags, the slider answer, and
 * the store and topping lists once the activity has loaded them.
 */
public class MyApplication extends Application {
	public static boolean isRegistrationBackPress = false;
	public static boolean isMoveToFindLandingFromFind = false;
	/**
	 * AppMainTabActivity sets this false when a store load starts and true once the response
	 * arrives, whether or not it parsed.
	 */
	public static boolean isUpdateFinished = false;
	public static String sliderListData;
	public static ArrayList<NearestStores> storeList;
	public static ArrayList<Topping> toppingList;
}
