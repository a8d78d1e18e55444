/*
 * Maps premium star names to drawable ids and shows a user's chosen star, reading the choice from
 * the user's status string. It also records a purchase by rewriting that status and sending it to
 * QuickBlox. A status counts as premium when it contains the dd2 string resource. The text after
 * its first occurrence is the key looked up in emojiImagesPairs, so createEmojiImagesPairs must
 * fill that map before applyPremiumStars is called, or no star appears.
 */
package com.alroria.taratalk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quickblox.users.model.QBUser;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.UserCustomData;
import com.alroria.taratalk_core.qb.commands.QBUpdateUserCommand;
import com.alroria.taratalk_core.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PremiumStarUtils {


	//-------------------------- START OF THE CODES CONNECTED WITH IN-APP PURCHASE --------------------------------
	
	public static ArrayList<Integer> imageIDs = new ArrayList<Integer>();
	/**
	 * Parallel to imageIDs: index i in both lists comes from the same map entry, in HashMap
	 * iteration order, not the order of the puts.
	 */
	public static ArrayList<String> selectedStarNames = new ArrayList<String>();

	public static Map<String, Integer> emojiImagesPairs = new HashMap<String, Integer>();

	/**
	 * Clears the map and both lists before refilling them, so repeated calls leave one entry per
	 * star.
	 */
	public static void createEmojiImagesPairs() {
		emojiImagesPairs.clear();

		emojiImagesPairs.put("premium_star", R.drawable.premium_star);
		

		emojiImagesPairs.put("emoji_tara1", R.drawable.emoji_tara1);
		emojiImagesPairs.put("emoji_tara2", R.drawable.emoji_tara2);
		emojiImagesPairs.put("emoji_tara3", R.drawable.emoji_tara3);
		emojiImagesPairs.put("emoji_tara4", R.drawable.emoji_tara4);
		emojiImagesPairs.put("emoji_tara5", R.drawable.emoji_tara5);
		emojiImagesPairs.put("emoji_tara6", R.drawable.emoji_tara6);
		emojiImagesPairs.put("emoji_tara7", R.drawable.emoji_tara7);		
		emojiImagesPairs.put("emoji_tara32", R.drawable.emoji_tara32);
		emojiImagesPairs.put("emoji_tara9", R.drawable.emoji_tara9);
		emojiImagesPairs.put("emoji_tara10", R.drawable.emoji_tara10);
		emojiImagesPairs.put("emoji_tara11", R.drawable.emoji_tara11);
		emojiImagesPairs.put("emoji_tara12", R.drawable.emoji_tara12);
		emojiImagesPairs.put("emoji_tara13", R.drawable.emoji_tara13);
		emojiImagesPairs.put("emoji_tara14", R.drawable.emoji_tara14);
		emojiImagesPairs.put("emoji_tara15", R.drawable.emoji_tara15);

		imageIDs.clear();
		selectedStarNames.clear();
		final Set<Entry<String, Integer>> entrySetR = emojiImagesPairs
				.entrySet();
		for (final Entry<String, Integer> entry : entrySetR) {
			imageIDs.add(entry.getValue());
			selectedStarNames.add(entry.getKey());
		}
	}
	static byte marker = 56;
	enum PaymentUserType {
		NormalUser,
		PremiumOneStarUser,
		PremiumTwoStarUser,
		PremiumThreeStarUser
	}
	
	/**
	 * Returns "" rather than null when the SIM reports no country.
	 */
	public static String getCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tm.getSimCountryIso();
		if (countryCode == null) {
			countryCode = "";
		}
		return countryCode;
	}
	
	public static UserCustomData initCustomData(String Str ) {
		UserCustomData userCustomData = Utils.customDataToObject(Str);
		if (userCustomData == null) {
			userCustomData = new UserCustomData();
		}
		return userCustomData;
	}
	
	/**
	 * Matches the marker anywhere in the status; a null status is never premium.
	 */
	public static boolean isPUser(String userCustomStatus, String premium_one_star_str ) {

		return userCustomStatus != null && userCustomStatus.contains(premium_one_star_str);

	}
	
	//-------- set premium star to display -----------//
	
public static void applyPremiumStars(String userCustomStatus, Context context, final ImageView starViewOne, ImageView starViewTwo, ImageView starViewThree) {
		
		System.out.println("eeee eee userCustomStatus : " + userCustomStatus);
		

		String premium_one_star_str = context.getString(R.string.dd2);
			

		
		
		 boolean userPstar 	= isPUser(userCustomStatus,premium_one_star_str);
		if (!userPstar ) {
			
			// not a premium user, hide all stars
			System.out.println("eeee eee normal user!");
			
			// In this branch the views are used without null checks, unlike the premium branch
			// below.
			starViewOne.setVisibility(View.GONE);
			starViewTwo.setVisibility(View.GONE);
			starViewThree.setVisibility(View.GONE);

			
		} else {
			
			
		
		// A null starViewOne skips the whole premium branch, leaving the other views unchanged.
		if (starViewOne != null) {
			// With P standing for the dd2 string, status "hi" + P + "emoji_tara3" gives start
			// index 2 + P.length() and the key "emoji_tara3".
			int indexPremStatus = userCustomStatus. indexOf(premium_one_star_str);
			int premiumTypeStartIndex = indexPremStatus + premium_one_star_str.length();
			String customStarResourceIdStr = userCustomStatus.substring(premiumTypeStartIndex);

			try {
				
				if ( starViewTwo != null)
					starViewTwo.setVisibility(View.GONE);
				if ( starViewThree != null)
					starViewThree.setVisibility(View.GONE);
				
				// get star resource id from avaibality list of resources ..
				Integer retVal = emojiImagesPairs.get(customStarResourceIdStr);
				// An unknown key, or a map not yet built, hides the first star instead of showing
				// a stale image.
				if (retVal == null) {
					System.out.println("eeee eee failed to get customStarResourceId : " + customStarResourceIdStr + ", no star will be set");
					starViewOne.setVisibility(View.GONE);
					// if null , hide it
				} else {
					int customStarResourceId = retVal.intValue();
					
					System.out.println("eeee eee custom star resource to set image : " + customStarResourceId);
					
					// set star into starViewOne..
					starViewOne.setImageResource(customStarResourceId);
					starViewOne.setVisibility(View.VISIBLE);
				}
				
				
			} catch (NullPointerException ex) {
				
				System.out.println("eeee eee premium user start resource id is missing, no star will be displayed ");
				
			}
		}
			
		}
	}

/**
 * Checks whether the given username or full name is in the hard-coded list of
 * three-star premium users.
 * 
 * @param userFullName
 * @return true if the name is in the list
 */
public static boolean userIsPremiumThreeStars(String userFullName) {
	// Rebuilt on every call; the match is exact and case-sensitive, and it covers both usernames
	// and full names.
	ArrayList<String> threeStarUsernames = new ArrayList<String>();
	
	threeStarUsernames.add("janedoe");
	threeStarUsernames.add("Jane Doe");

	threeStarUsernames.add("johnsmith");
	threeStarUsernames.add("John Smith");
	
	

		for (String username : threeStarUsernames) {
			if (username.equals(userFullName)) {
				return true;
			}
		}
		
		return false;
}

	public static void doWhenPaymentSuccess(Context context,String  sku , String selectedStar ) {
		Log.d(PremiumStarUtils.class.getSimpleName(), "doWhenPaymentSuccess : Consumption successful. Provisioning.");
		
			
		
			// The sku becomes the premiumStar part of the new status.
			QBUser newUser =   createUserForUpdating(context ,  sku  , selectedStar);
			QBUpdateUserCommand.start(context, newUser, null);
			
		// Set right after the update command is started.
		MusicManager.pUser = true;
	}
		
	private static QBUser createUserForUpdating( Context context , String premiumStar , String selectedStar ) {
		
		System.out.println("Entering createUserForUpdating values : "+premiumStar + selectedStar);
		
	QBUser user = AppSession.getSession().getUser();
		
		String statusOld;
		String userPremium;
		UserCustomData userCustomData = getAppSessionUserCustomData(user);
		
		// The old premium part is cut at the first occurrence of the dd string. With D standing
		// for that string, "Hi" + D + "emoji_tara1" gives index 2, so userPremium is D +
		// "emoji_tara1", beforeIndex is again 2, and statusOld becomes "Hi".
		statusOld = userCustomData.getStatus();
		
		// drop any previous premium part from the status
		if( statusOld.contains( context.getString( R.string.dd ))) {
			
			int   index = statusOld.indexOf( context.getString( R.string.dd ));
			userPremium = statusOld.substring(index);
			System.out.println("TaraSoundActivity : createUserForUpdating : statusOld : userPremium " + userPremium);
			
			int beforeIndex = statusOld.indexOf( userPremium );
			statusOld = statusOld.substring(0 , beforeIndex );
			
		
		}
		
		
		// The new status is the remaining text followed by sku and star, so repeated purchases
		// replace the premium part instead of stacking it.
		userCustomData.setStatus( statusOld  + premiumStar + selectedStar );
		
		
		// Updates the session user locally as well, so later reads of the session see the new
		// status.
		user.setCustomData(Utils.customDataToString(userCustomData));
		
		// Only the id and custom data are copied, so the update command gets no other user fields.
		QBUser newUser = new QBUser();
		newUser.setId(user.getId());
		newUser.setCustomData(Utils.customDataToString(userCustomData));
		
		
		System.out.println(context.getClass().getSimpleName() + " exiting createUserForUpdating values : " + userCustomData.getStatus());
		
		return newUser;
	}
	
	/**
	 * Returns an empty UserCustomData when the stored custom data does not parse, so callers can
	 * read it without a null check.
	 */
	public static UserCustomData getAppSessionUserCustomData(QBUser user) {
		
		UserCustomData userCustomData = Utils.customDataToObject(user.getCustomData());
		if (userCustomData == null) {
			userCustomData = new UserCustomData();
		}
		return userCustomData;
	}

	//-------------------------- END OF THE CODES CONNECTED WITH IN-APP PURCHASE --------------------------------

	

}
