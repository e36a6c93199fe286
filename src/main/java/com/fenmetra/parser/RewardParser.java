/*
 * Builds a Reward from a JSON object holding points, rewards and a "transactions" array, turning
 * each dated entry into a Transaction. Each call replaces the static reward field.
 */
package com.fenmetra.parser;

import android.util.Log;

import com.fenmetra.dto.Reward;
import com.fenmetra.dto.Transaction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardParser {
	private static Reward reward = null;

	public static Reward parseRewardJson(String jsonString)
	{
		JSONArray transactionJson=null;
		JSONObject dataJson=null;
		try {
			dataJson = new JSONObject(jsonString);
			transactionJson = dataJson.getJSONArray("transactions");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		reward = new Reward();
		// The list is new on every call, so a missing "transactions" array gives an empty list.
		ArrayList<Transaction> tList=new ArrayList<Transaction>();
		
		if(transactionJson!=null)
		{
			   for (int i = 0; i < transactionJson.length(); i++) 
			   {
				  JSONObject jsonObj = transactionJson.optJSONObject(i);
			      // A JSON null date reads back from optString as the text "null" and is dropped
			      // in any letter case; a missing date reads as "" and is kept.
			      if(jsonObj!=null && jsonObj.optString("date")!=null && !jsonObj.optString("date").equalsIgnoreCase("null"))
			      {
			       Transaction t=parseTransaction(jsonObj);
				   tList.add(t);
			      }
			    }
		}
		Log.v("transaction_Size", tList.size()+"<<");		

    
    reward.setPoints(dataJson.optString("points"));
    reward.setRewards(dataJson.optString("rewards"));
	reward.setTransactionList(tList);
		
		return reward;
	}
	
	private static Transaction parseTransaction(JSONObject json)
	{
		Transaction t=new Transaction();
		
		// All three fields stay strings; absent keys become empty strings.
		t.setDate(json.optString("date"));
		t.setAmount(json.optString("amount"));
		t.setDescription(json.optString("description"));
		
		return t;
	}
}
