/*
 * Runs as a background thread that first writes the signed-in user and the current installation to
 * Parse, then loads playlist filters, server messages and localizations, and finally sends a
 * sign-in analytics event. The user save runs synchronously on this thread. A lookup by login
 * identifier and device IMEI decides whether a new "User" record is created or the found one is
 * updated. The saved record is stored in BaseAuthActivity.currentParseUser before the installation
 * is linked to it. The loads use background queries, so their callbacks fill static collections in
 * MusicManager and ServerMessageUtil after run() may have returned.
 */
package com.alroria.taratalk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quickblox.users.model.QBUser;
import com.alroria.taratalk.ui.authorization.base.BaseAuthActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.servermessage.ServerLocalization;
import com.alroria.taratalk.ui.servermessage.ServerMessage;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.LoginType;
import com.alroria.taratalk_core.models.UserCustomData;
import com.alroria.taratalk_core.utils.Utils;

import java.util.List;

/**
 * Saves the signed-in user and the installation to Parse and loads playlist
 * filters, server messages and localizations from it.
 *
 */
public class ParseUserSyncThread extends Thread {

	static byte marker = 36;
	/**
	 * These identifiers start empty, so a record built for one login type stores "" for the other
	 * type's identifier, and imei stays "" when the device reports none.
	 */
	String facebookId="";
	String userEmail="" ;
	String imei = "";
	/**
	 * Field initializers read the session before the constructor body runs, so the login type and
	 * user are fixed when the thread is created, not when it runs.
	 */
	LoginType loginType = AppSession.getSession().getLoginType();
	QBUser qbuser;
	/**
	 * Set by initCustomData in run() before saveToParse, whose callback calls getStatus on it;
	 * calling saveToParse first would dereference null.
	 */
	UserCustomData userCustomData;
	Context context;

	public ParseUserSyncThread(Context context) {
		this.context = context;
		qbuser = AppSession.getSession().getUser();
	}

	/**
	 * For a login type other than EMAIL or FACEBOOK no identifier filter is added, so the lookup
	 * matches on imei alone. A null email or Facebook id returns before anything is queried or
	 * saved.
	 */
	private void saveToParse() {
		ParseQuery<ParseObject> queryUser = ParseQuery.getQuery("User");
		if (loginType == LoginType.EMAIL) {
			userEmail = qbuser.getEmail();
			if (userEmail == null) {
				Log.e("saveToParse", "This session is not save because userEmail is null about to return");
				return;
			}
			queryUser.whereEqualTo("username", userEmail);
		} else if (loginType == LoginType.FACEBOOK) {
			facebookId = qbuser.getFacebookId();
			if (facebookId == null) {
				Log.e("saveToParse", "This session is not save because facebookId is null about to return");
				return;
			}
			queryUser.whereEqualTo("facebookId", facebookId);
		}
		// A null IMEI keeps the previous value, which is "" on a fresh thread.
		String tmpImei = Utils.getDeviceIMEI(context);
		if (tmpImei != null) {
			imei = tmpImei;
		}
		// The imei filter is added for every login type, so the same account on another device
		// matches no record and gets a new one.
		queryUser.whereEqualTo("imei", imei);




		// Run on this thread, not through getFirstInBackground, whose callback runs on the main
		// thread: the saves below block until the server answers.
		GetCallback<ParseObject> callback = new GetCallback<ParseObject>() {

			public void done(ParseObject parseUserObject, ParseException e) {
				// A failed lookup, not a missing user, saves nothing, so no second record is made
				if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) return;
				try {
					// Read once and used by both the create and the update branch.
					String countryCode = PremiumStarUtils.getCountryCode(context);
					ParseInstallation installation = ParseInstallation.getCurrentInstallation();

					// Any error other than OBJECT_NOT_FOUND has already returned, so null here
					// means no matching record exists.
					if (parseUserObject == null) {
						/*
						 * Means new login and First login, at that time we will
						 * register this with user
						 */
						ParseObject newParseUserObject = new ParseObject(
								"User");
						newParseUserObject.put("fullname", qbuser.getFullName());
						// username and email both take userEmail; after a Facebook login they hold
						// "".
						newParseUserObject.put("username", userEmail);
						newParseUserObject.put("email", userEmail);
						newParseUserObject.put("facebookId", facebookId);


						// Phone and status fields store "" instead of null, so the column always
						// gets a string value.
						if (qbuser.getPhone() == null) {
							newParseUserObject.put("userPhone", "");
						} else {
							newParseUserObject.put("userPhone", qbuser.getPhone());
						}																		   

						if (userCustomData.getStatus() != null) {
							newParseUserObject.put("status", userCustomData.getStatus());
						} else {
							newParseUserObject.put("status", "");
						}

						if (Utils.getPhoneNo(context) == null) {
							newParseUserObject.put("actualPhone", "");
						} else {
							newParseUserObject.put("actualPhone", Utils.getPhoneNo(context));
						}

						newParseUserObject.put("storagesize", DeviceInfoUtils.getAvailableExternalMemorySize());
						newParseUserObject.put("imei", imei);
						newParseUserObject.put("countryCode", countryCode);
						newParseUserObject.put(
								"androidVersion", Build.VERSION.SDK);
						newParseUserObject.put("appVersion", Utils.getAppVersionName(context));

						newParseUserObject.put("modelNo", Build.MODEL);
						newParseUserObject.put("device", Build.DEVICE);
						newParseUserObject.put("userLoginType", loginType.toString());

						System.out.println("Current user..................... Save user");
						// save() blocks until the server answers; a ParseException here skips the
						// installation save and is logged by the catch below.
						newParseUserObject.save();
						// Only set after a successful save, so the installation below links to a
						// stored record.
						BaseAuthActivity.currentParseUser = newParseUserObject;

						System.out.println("Starting ParseCloud Installation");

					} else {

						// imei is not rewritten in this branch because the record was found by
						// that same imei value.
						parseUserObject.put("fullname", qbuser.getFullName());
						parseUserObject.put("username", userEmail);
						parseUserObject.put("email", userEmail);
						parseUserObject.put("facebookId", facebookId);

						if (qbuser.getPhone() == null) {
							parseUserObject.put("userPhone", "");
						} else {
							parseUserObject.put("userPhone", qbuser.getPhone());
						}

						if (userCustomData.getStatus() != null) {
							parseUserObject.put("status", userCustomData.getStatus());
						} else {
							parseUserObject.put("status", "");
						}

						if (Utils.getPhoneNo(context) == null) {
							parseUserObject.put("actualPhone", "");
						} else {
							parseUserObject.put("actualPhone", Utils.getPhoneNo(context));
						}

						parseUserObject.put("storagesize", DeviceInfoUtils.getAvailableExternalMemorySize());
						
						parseUserObject.put("countryCode", countryCode);
						parseUserObject.put(
								"androidVersion", Build.VERSION.SDK);
						parseUserObject.put("appVersion", Utils.getAppVersionName(context));
						parseUserObject.put("modelNo",
								Build.MODEL);
						parseUserObject.put("device", Build.DEVICE);
						parseUserObject.put("userLoginType", loginType.toString());

						System.out.println("Current user..................... parseObject");
						parseUserObject.save();
						
						BaseAuthActivity.currentParseUser = parseUserObject;
					}

					System.out.println("MainActivity : ParseCloudInstallationAsyncTask : doInBackground() : currentParseUser is not null, it's available");
					if (BaseAuthActivity.currentParseUser != null) {
						// Links the installation to the user record through the "User" key,
						// alongside the copied name, IMEI and model.
						installation.put("User" ,BaseAuthActivity.currentParseUser);
					} else {
						System.err.println("MainActivity : ParseCloudInstallationAsyncTask : doInBackground() : null in currentParseUser");
					}

					installation.put("fullname", qbuser.getFullName());
					installation.put("imei", imei);
					installation.put("modelNo", Build.MODEL);

					// Blocks like the user save; it runs only if the user save above did not
					// throw.
					installation.save();
					System.out.println("Parse Installation saved");

				} catch (ParseException e1) {
					System.err.println("ParseException caught : " + e1);
				}
			}
		};
		// getFirst blocks on this thread; its exception is kept and passed to done(), so one
		// method handles found, not found and failed lookups.
		ParseObject parseUserObject = null;
		ParseException lookupError = null;
		try {
			parseUserObject = queryUser.getFirst();
		} catch (ParseException e) {
			lookupError = e;
		}
		callback.done(parseUserObject, lookupError);
	}

	/**
	 * Starts two independent background queries and returns at once; the order in which their
	 * callbacks run is not fixed.
	 */
	private void retrieveFromParse() {

		ParseQuery<ParseObject> queryPlaylistFilter = ParseQuery
				.getQuery("PlaylistFilter");
		queryPlaylistFilter.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> parseObjects, ParseException e) {
				if (e != null) {
					Log.d("queryPlaylistFilter", "ParseObjects is null");
				} else {
					Log.d("queryPlaylistFilter", "ParseObjects is "
							+ parseObjects.size());

					if (!parseObjects.isEmpty()) {
						for (int i = 0; i < parseObjects.size(); i++) {
							ParseObject parseObject = parseObjects.get(i);
							// Appends to the MusicManager lists without clearing them first; the
							// three lists grow together, so index i in each refers to the same
							// filter row.
							MusicManager.filterTitle.add(parseObject.getString("Title"));
							MusicManager.filterKeyword.add(parseObject.getString("Keyword"));
							MusicManager.filterDescription.add(parseObject.getString("description"));									 
						}
					}
				}
			}
		});

		ParseQuery<ParseObject> queryServerMessage = ParseQuery
				.getQuery("ServerMessage");
		queryServerMessage.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> serverObjects, ParseException e) {
				if (e != null) {
					Log.d("queryServerMessage", "ParseObjects is null");
				} else {
					// This will start getting message from parse server
					if (!serverObjects.isEmpty()) {
						// Cleared only when the new result is non-empty, so a failed or empty
						// query keeps the messages from earlier runs.
						ServerMessageUtil.serverMessages.clear();

						for (int i = 0; i < serverObjects.size(); i++) {
							ParseObject parseObject = serverObjects.get(i);

							ServerMessage serverMessage = new ServerMessage();
							serverMessage.keyword = parseObject.getString("keyword");
							serverMessage.message1 = parseObject.getString("message1");
							serverMessage.message2 = parseObject.getString("message2");
							serverMessage.message3 = parseObject.getString("message3");
							serverMessage.message4 = parseObject.getString("message4");												

							ServerMessageUtil.serverMessages.add(serverMessage);

							Log.d("queryServerMessage", "serverMessages is " + ServerMessageUtil.serverMessages.size());
						}		
						// Called after all messages are stored, so the localization step that
						// follows can process the complete list.
						getStringServer();
					}
				}
			}

		});

	}

	/**
	 * A failed query gives a null list and returns quietly. Each row is stored under its
	 * keyword_map, so a later row with the same key replaces an earlier one. Messages are
	 * extracted once, after every row is in the map.
	 */
	public void getStringServer () {
		ParseQuery<ParseObject> queryLocalization = ParseQuery.getQuery("Localization");
		queryLocalization.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> parseObjects, ParseException e) {
				if (parseObjects == null || parseObjects.isEmpty()) return;
				for (int i = 0; i < parseObjects.size(); i++) {
					ParseObject parseObject = parseObjects.get(i);
					ServerLocalization serverLocalization = new ServerLocalization();
					serverLocalization.keyword_map  = parseObject.getString("keyword_map");
					serverLocalization.en = parseObject.getString("en");
					serverLocalization.zh = parseObject.getString("zh");																				
					serverLocalization.my = parseObject.getString("my");
					serverLocalization.mm = parseObject.getString("mm");

					ServerMessageUtil.serverLocalizations.put(serverLocalization.keyword_map,serverLocalization);	
					System.out.println("ServerMessage location is " + serverLocalization.keyword_map);

				}
				System.out.println("ServerMessage location is " + ServerMessageUtil.serverLocalizations);
				ServerMessageUtil.extractServerMessages(context);
			}
		});		
	}

	@Override
	public void run() {

		System.out.println("Entering ParseCloudAsyncTask : doInBackground() ");
		// Must run before saveToParse, which reads userCustomData.
		initCustomData(qbuser.getCustomData());


		// save the user and the installation on parse cloud
		try {
			// Only IllegalArgumentException is caught around each step, so such a failure while
			// saving still lets the loads and the analytics event run.
			saveToParse();
		} catch (IllegalArgumentException e) {
			System.err.println("MainActivity : ParseCloudInstallationAsyncTask : doInBackground() : IllegalArgumentException caught! stacktrace to follow");
			e.printStackTrace();

		}

		try {
			retrieveFromParse();
		} catch (IllegalArgumentException e) {
			System.err.println("MainActivity : ParseCloudInstallationAsyncTask : doInBackground() : IllegalArgumentException caught! stacktrace to follow");			
			e.printStackTrace();
		}
		
		
		Tracker t = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXX-X");
		// Attributes the sign-in event to the QuickBlox user id through the "&uid" field.
		t.set("&uid", String.valueOf(qbuser.getId()));
		t.send(new HitBuilders.EventBuilder()
		.setCategory("UX")
		.setAction("User Sign In")
		.build());

		System.out.println("Exiting ParseCloudAsyncTask : doInBackground() ");
	}


	/**
	 * Falls back to an empty UserCustomData when parsing yields null, so later getStatus calls
	 * need no check on the object itself.
	 */
	private void initCustomData(String customData) {
		userCustomData = Utils.customDataToObject(customData);
		if (userCustomData == null) {
			userCustomData = new UserCustomData();
		}
	}
}
