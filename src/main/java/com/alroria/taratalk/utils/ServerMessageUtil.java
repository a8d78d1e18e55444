/*
 * Turns the server-supplied message list into values stored in static fields of several holder
 * classes, and builds the dialogs that show some of them. extractServerMessages walks
 * serverMessages in order, dispatches on each entry's keyword, and reads message1 to message4 as
 * numbers, ';'-separated lists, encrypted codes, image URLs or localization keys. Localized text
 * comes from serverLocalizations through getServerString, using the language captured at the start
 * of each extraction pass, so serverMessages and serverLocalizations must both be filled before
 * extraction runs. Image URLs are fetched by GetWelcomeMessageAsyncTask, which shows the welcome
 * dialog from createServerMessageDialog once the bitmap arrives. The dialog's Facebook share
 * button builds its content through getLinkContent and falls back to showError.
 */
package com.alroria.taratalk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.ui.servermessage.FacebookShareMessage;
import com.alroria.taratalk.ui.servermessage.MediaHomeMessage;
import com.alroria.taratalk.ui.servermessage.PAccess;
import com.alroria.taratalk.ui.servermessage.PlaylistFilter;
import com.alroria.taratalk.ui.servermessage.ServerLocalization;
import com.alroria.taratalk.ui.servermessage.ServerMessage;
import com.alroria.taratalk.ui.servermessage.SoundCloudSetup;
import com.alroria.taratalk.ui.servermessage.UpgradeMessage;
import com.alroria.taratalk.ui.servermessage.WelcomeMessage;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ServerMessageUtil {

    /**
     * Each entry's keyword picks the switch branch in extractServerMessages and decides how its
     * four message fields are read.
     */
    public static ArrayList<ServerMessage> serverMessages = new ArrayList<>();
    /**
     * Keyed by the raw message field value, not by the keyword; getServerString looks entries up
     * here.
     */
    public static Map<String, ServerLocalization> serverLocalizations =new HashMap<>();
    public static boolean isShowServerMessage = true;
    /**
     * Language code set by extractServerMessages; before the first pass it is "" and
     * getServerString falls back to English.
     */
    private static String lan="";
    
    /**
     * Keywords with no matching case are skipped. When two entries share a keyword, the later one
     * overwrites the holder fields it sets. The background image loads finish after this method
     * returns.
     */
    public static void extractServerMessages(Context context){
        Log.d("extractServerMessages","serverMessages size  is "+serverMessages.size());
        // Read once per pass so every localized lookup in the pass uses the same language.
        lan = PreferenceUtil.getPreferenceLanguage(context);
        for(int i=0;i<serverMessages.size();i++){

            Log.d("extractServerMessages","serverMessages keyword is "+serverMessages.get(i).keyword);
            switch (serverMessages.get(i).keyword){
                case "DownloadSizeLimit":

                    try{
                    // Each parse has its own try, so one malformed number keeps that field's
                    // previous value and does not stop the fields after it.
                    DownloadSizeLimit.dlFileSizeByDuration = Integer.parseInt(serverMessages.get(i).message1);
                    }catch (NumberFormatException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages dlFileSizeByDuration NumberFormatException caught");
                    }

                    try {
                        DownloadSizeLimit.availableStorageLimit = Integer.parseInt(serverMessages.get(i).message2);
                    }catch (NumberFormatException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages availableStorageAccept NumberFormatException caught");
                    }
                    try {
                        // Expects two ';'-separated counts, e.g. "50;200" sets
                        // numberOfFavouriteLimit to 50 and numberOfFavouriteLimitP to 200. A
                        // single token "50" sets the first, then the index error leaves the second
                        // unchanged. A null message throws from StringTokenizer and is caught.
                        String[] favouriteLimit = getSeparateArray(serverMessages.get(i).message3);
                        DownloadSizeLimit.numberOfFavouriteLimit=Integer.parseInt(favouriteLimit[0]);
                        DownloadSizeLimit.numberOfFavouriteLimitP=Integer.parseInt(favouriteLimit[1]);
                    }catch (NumberFormatException | IndexOutOfBoundsException | NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages availableStorageAccept NumberFormatException caught");
                    }
                    try {
                        // Same two-count format as message3, applied to the download-file limits.
                        String[] recentPlayedLimit = getSeparateArray(serverMessages.get(i).message4);
                        DownloadSizeLimit.numberOfDlFileLimit=Integer.parseInt(recentPlayedLimit[0]);
                        DownloadSizeLimit.numberOfDlFileLimitP=Integer.parseInt(recentPlayedLimit[1]);
                    }catch (NumberFormatException | IndexOutOfBoundsException | NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages availableStorageAccept NumberFormatException caught");
                    }
                    break;

                case "SoundCloudSetup":
                    try {
                        // getCode returns null when a value cannot be decrypted, so each result is
                        // checked before use.
                        String code = CodeDecryptor.getCode(serverMessages.get(i).message1);
                        String code2 = CodeDecryptor.getCode(serverMessages.get(i).message2);
                        String code3 = CodeDecryptor.getCode(serverMessages.get(i).message3);
                        String code4 = CodeDecryptor.getCode(serverMessages.get(i).message4);
                        // All-or-nothing: the four SoundCloudSetup codes are replaced only when
                        // every one decrypted to a non-empty string, so a partial failure keeps
                        // the whole previous set rather than mixing old and new.
                        if (code != null && !code.equals("")
                                && code2 != null && !code2.equals("")&&
                                code3 != null && !code3.equals("")&&
                                code4 != null && !code4.equals("")) {
                            SoundCloudSetup.cc = code;
                            SoundCloudSetup.cc2 = code2;
                            SoundCloudSetup.cc3 = code3;
                            SoundCloudSetup.cc4 = code4;
                        }
                    }catch (NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages NullPointerException NumberFormatException caught");
                    }
                    break;

                case "WelcomeMessage":
                    // Title and description are localization keys; message3 is an image URL loaded
                    // in the background, and the welcome dialog appears only after that load
                    // completes.
                    WelcomeMessage.title = getServerString(serverMessages.get(i).message1);
                    WelcomeMessage.description = getServerString(serverMessages.get(i).message2);
                    new GetWelcomeMessageAsyncTask(context).execute(serverMessages.get(i).message3,"WelcomeMessage");
                    break;

                case "MediaHomeMessage":
                    // Only the bitmap is stored for this keyword; the task reports 1, so no dialog
                    // is shown.
                    new GetWelcomeMessageAsyncTask(context).execute(serverMessages.get(i).message1,"MediaHomeMessage");
                    break;

                case "PlaylistFilter":
                    try {
                        // Each list is split separately, so a null message leaves only that list
                        // at its previous value.
                        PlaylistFilter.userSearch =  getSeparateArray(serverMessages.get(i).message1);
                    }catch (NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages userSearch NullPointerException caught");
                    }
                    try {
                        PlaylistFilter.newsSearch = getSeparateArray(serverMessages.get(i).message2);
                    }catch (NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages newsSearch NullPointerException caught");
                    }
                    try {
                        PlaylistFilter.genreSearch =  getSeparateArray(serverMessages.get(i).message3);
                    }catch (NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages genreSearch NullPointerException caught");
                    }
            break;

                case "FacebookShareMessage":
                    try {
                        // getServerString returns null when the key has no localization; the null
                        // checks keep the existing share text in that case.
                        String title = getServerString(serverMessages.get(i).message1);
                        if(title!=null)
                            FacebookShareMessage.appendToTitle = title;
                    }catch (NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages title NullPointerException caught");
                    }
                    try {
                        String description = getServerString(serverMessages.get(i).message2);
                        if(description!=null)
                            FacebookShareMessage.description = description;
                    }catch (NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages description NullPointerException caught");
                    }

                    try {
                        String contentUrl = getServerString(serverMessages.get(i).message3);
                        if(contentUrl!=null)
                            FacebookShareMessage.contentUrl = contentUrl;
                    }catch (NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages contentUrl NullPointerException caught");
                    }

                    try {
                        String imageUrl = getServerString(serverMessages.get(i).message4);
                        if(imageUrl!=null)
                            FacebookShareMessage.imageUrl = imageUrl;
                    }catch (NullPointerException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages imageUrl NullPointerException caught");
                    }
                    break;

                case "PAccess":
                    // Stored raw, without localization or decryption.
                    PAccess.pcode = serverMessages.get(i).message1;
                    try {
                        PAccess.selectedStar = serverMessages.get(i).message2;
                    }catch (NumberFormatException e){
                        Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages SelectedStar NumberFormatException caught");
                    }

                    // The status string is read once, so both grant conditions below test the same
                    // value. Payment handling runs when the user is not a premium user, or when
                    // the user is premium and isContainOldImageIntId matches. Both conditions also
                    // need pcode and selectedStar to be non-null.
                    String userCustomStatus = PremiumStarUtils.getAppSessionUserCustomData(AppSession.getSession().getUser()).getStatus();
                    String premium_one_star_str = context.getString(R.string.dd2);
                    if(PAccess.pcode!=null && PAccess.selectedStar!=null && !PremiumStarUtils.isPUser(userCustomStatus,premium_one_star_str)){
                        PremiumStarUtils.doWhenPaymentSuccess(context, PAccess.pcode,PAccess.selectedStar);
                    }

                    if(PAccess.pcode!=null && PAccess.selectedStar!=null && PremiumStarUtils.isPUser(userCustomStatus,premium_one_star_str) && PAccess.isContainOldImageIntId(userCustomStatus,premium_one_star_str)){
                        PremiumStarUtils.doWhenPaymentSuccess(context, PAccess.pcode,PAccess.selectedStar);
                    }
                    // These two keys are localized after payment handling has run, so they do not
                    // affect it.
                    PAccess.title=getServerString(serverMessages.get(i).message3);
                    PAccess.description=getServerString(serverMessages.get(i).message4);
                    break;

                case "UpgradeMessage":
                    UpgradeMessage.title = getServerString(serverMessages.get(i).message1);
                    UpgradeMessage.description = getServerString(serverMessages.get(i).message2);
                    // Stored as the raw version string and only logged beside the installed
                    // version; no comparison happens here.
                    UpgradeMessage.newVersionNumber = serverMessages.get(i).message3;
                    Log.e("ServerMessageUtil","Your Version "+Utils.getAppVersionName(context));
                    Log.e("ServerMessageUtil","New Version "+UpgradeMessage.newVersionNumber);
                    break;
            }
        }
    }

    /**
     * Picks the localization field matching lan: "en", "zh", "my" and "mm" map to their own
     * fields, and any other value, "" included, falls back to en. Returns null when the key has no
     * entry, which callers other than the Facebook share branch store as is.
     */
    private static String getServerString(String keywordMap) {
        ServerLocalization serverLocalization = serverLocalizations.get(keywordMap);
         String serverLocaleString = serverLocalization==null?null:
         lan.equals("en")?serverLocalization.en:
         lan.equals("zh")?serverLocalization.zh:
         lan.equals("my")?serverLocalization.my:
         lan.equals("mm")?serverLocalization.mm:serverLocalization.en;
        if (serverLocalization != null) {
            System.out.println("GetServerString : " + serverLocaleString);
        }
        return serverLocaleString;
    }

    /**
     * Splits on ';' and drops empty tokens, e.g. "a;;b;" gives ["a","b"] and "" gives an empty
     * array. The array is sized from countTokens before any token is consumed, so the loop fills
     * it exactly. A null message throws NullPointerException, which the callers above catch.
     */
    public static  String[] getSeparateArray(String message){
        StringTokenizer tokens = new StringTokenizer(message, ";");
        Log.d("ServerMessageUtil","getSeparateArray : token count "+tokens.countTokens());
        String singleEntryInList[] = new String[tokens.countTokens()];
        int i=0;
        while (tokens.hasMoreTokens()){

            singleEntryInList[i] = tokens.nextToken();
            i++;
        }
        return singleEntryInList;
    }
    /**
     * Returns a new array holding array1's items followed by array2's, e.g. {"a"} and {"b","c"}
     * give {"a","b","c"}; neither input may be null.
     */
    public static String[] getFilterArray(String[] array1,String[] array2){
        String[] concatenCategoryList = new String[array1.length + array2.length];
        System.arraycopy(array1, 0, concatenCategoryList, 0, array1.length);
        System.arraycopy(array2, 0, concatenCategoryList, array1.length, array2.length);
        return concatenCategoryList;
    }

    /**
     * Takes two parameters: params[0] is the image URL and params[1] is the keyword that chooses
     * the target field. A result of 0 means the welcome image path ran and the dialog should be
     * shown; 1 means it should not.
     */
    private static class GetWelcomeMessageAsyncTask extends AsyncTask<String, Void, Integer> {
        Context context;
        public GetWelcomeMessageAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String...params) {
            System.out.println("Entering getFavouritePlaylistAsyncTask donInBackground");
            int returnType = 0;
            try {
                // The fetch runs here, off the UI thread, because bitmapFromUrl loads the image
                // from the URL.
                switch (params[1]) {
                    case "WelcomeMessage":
                        WelcomeMessage.welcomeBitmap = ImageUtils.bitmapFromUrl(params[0]);
                        returnType = 0;
                        break;
                    case "MediaHomeMessage":
                        MediaHomeMessage.homeImage = ImageUtils.bitmapFromUrl(params[0]);
                        returnType = 1;
                        break;
                }
            }catch (NullPointerException e){
                // A NullPointerException while loading sets 1, so no welcome dialog follows a
                // failed load.
                returnType = 1;
                Log.e(ServerMessageUtil.class.getSimpleName(), "extractServerMessages welcomeBitmap NullPointerException caught");
            }

            return returnType;
        }

        @Override
        protected void onPostExecute(Integer returnType) {
            // Runs on the UI thread. The dialog appears only when both localized strings resolved;
            // a null bitmap still shows the dialog, without an image. The empty version string
            // suppresses the upgrade line, and false hides the share button.
            if(returnType==0 && WelcomeMessage.title!=null && WelcomeMessage.description!=null)
            createServerMessageDialog(context, WelcomeMessage.title,WelcomeMessage.description,"",false,WelcomeMessage.welcomeBitmap).show();
        }
    }

    /**
     * Builds but does not show the dialog; callers call show(). The layout is a vertical root
     * holding a description block (text, then an optional image) and, when requested, a Facebook
     * share button below it. latestUpgradeVersion must not be null, since it is compared with "".
     */
    public static Dialog createServerMessageDialog(final Context context, String title, String messageBody, final String latestUpgradeVersion, boolean isShowFacebookShareView, Bitmap image) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParam);

        LinearLayout descriptionLayout = new LinearLayout(context);
        descriptionLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descriptionLayout.setLayoutParams(layoutParam1);
        descriptionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Margins are set on the same params object already attached, so they still take effect at
        // layout time.
        layoutParam1.setMargins(15,5,15,15);
        TextView input = new TextView(context);
        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam2.setMargins(15,5,15,5);
        input.setLayoutParams(layoutParam2);
        input.setTextColor(context.getResources().getColor(R.color.blue));
        // Web URLs inside the server text become tappable links.
        input.setAutoLinkMask(Linkify.WEB_URLS);
        String DES_QUOTE_WITH_NEW_VERSION= "";
        // A non-empty version prefixes the body, e.g. "2.1" yields "TaraTalk latest version 2.1 is
        // out now.\n" followed by messageBody.
        if (!latestUpgradeVersion.equals("")) {
            DES_QUOTE_WITH_NEW_VERSION = "TaraTalk latest version " + latestUpgradeVersion + " is out now.\n";
        }
        input.setText(DES_QUOTE_WITH_NEW_VERSION+messageBody);
        descriptionLayout.addView(input);
        if(image!=null) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam3.setMargins(15,5,15,5);
            imageView.setLayoutParams(layoutParam3);
            imageView.setImageBitmap(image);
            descriptionLayout.addView(imageView);
        }
        layout.addView(descriptionLayout);

        if(isShowFacebookShareView) {
            LinearLayout fbShareButtonLayout = new LinearLayout(context);
            fbShareButtonLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParam4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            fbShareButtonLayout.setLayoutParams(layoutParam4);
            layoutParam4.setMargins(0,5,0,0);

            // A ShareButton typed as a plain Button; sharing goes through the click listener
            // below, which uses the ShareDialog.
            Button button = new ShareButton(context);
            button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_connect_facebook_selector));
            final CallbackManager callbackManager = CallbackManager.Factory.create();
            FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    Log.d("", "Canceled");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("", String.format("Error: %s", error.toString()));
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("", "Success!");
                }
            };

            // The cast requires context to be an Activity whenever isShowFacebookShareView is
            // true, otherwise a ClassCastException is thrown.
            final ShareDialog shareDialog = new ShareDialog((Activity) context);
            shareDialog.registerCallback(callbackManager, shareCallback);
            LinearLayout.LayoutParams layoutParam5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam5.setMargins(0,15,0,0);
            button.setLayoutParams(layoutParam5);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share content is built at click time, so it reflects the
                    // FacebookShareMessage fields as they are then, including values set by an
                    // extraction that finished after the dialog was built. Only native mode is
                    // tried; when it cannot show, the error dialog appears instead.
                    ShareContent shareContent = getLinkContent(context);
                    if (shareDialog.canShow(shareContent, ShareDialog.Mode.NATIVE)) {
                        shareDialog.show(shareContent, ShareDialog.Mode.NATIVE);
                    }
                    else{
                        showError(context.getString(R.string.facebook_share_button_error),context);
                    }
                }
            });

            fbShareButtonLayout.addView(button);
            layout.addView(fbShareButtonLayout);
        }


        builder.setView(layout);

        Dialog dialog = builder.create();
        // The window exists once create() has run, so its animation can be set before the dialog
        // is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.song_search_dialog_animation;
        dialog.setCancelable(true);
        return dialog;
    }

    public static ShareLinkContent getLinkContent(Context context){
        // The title is the app name with the server-supplied suffix appended; image and content
        // URLs are parsed from the stored strings.
        return new ShareLinkContent.Builder()
                .setContentTitle(context.getString(R.string.app_name)+FacebookShareMessage.appendToTitle)
                .setImageUrl(Uri.parse(FacebookShareMessage.imageUrl))
                .setContentUrl(Uri.parse(FacebookShareMessage.contentUrl))
                .setContentDescription(FacebookShareMessage.description)
                .build();
    }
    /**
     * Reuses the search-song dialog layout as a simple message box by hiding the search field and
     * cancel button and showing the launcher image. OK dismisses it, and it is cancelable, so back
     * also closes it.
     */
    public static void showError(String message,Context context) {

        final Dialog errorDialog=new Dialog(context,R.style.CustomAlertDialog);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflate.inflate(R.layout.search_song_dialog, null);
        errorDialog.setContentView(convertView);

        TextView dialogTitle = (TextView) convertView.findViewById(R.id.title);
        TextView description  = (TextView) convertView.findViewById(R.id.description);
        Button ok = (Button) convertView.findViewById(R.id.ok);
        Button cancel = (Button) convertView.findViewById(R.id.cancel);
        ImageView back_to = (ImageView) convertView.findViewById(R.id.back_to);
        EditText search_song = (EditText) convertView.findViewById(R.id.search_song);
        errorDialog.setCancelable(true);

        // The OK label uses a fixed size of 14 so it fits inside the reused layout.
        ok.setTextSize(14);
        ok.setText(context.getString(R.string.dlg_ok));

        description.setVisibility(View.VISIBLE);
        search_song.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        back_to.setVisibility(View.VISIBLE);
        back_to.setImageResource(R.drawable.taratalk_transparent_launcher);

        dialogTitle.setText(context.getString(R.string.facebook_exception));
        description.setText(message);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();

    }
}
