/*
 * Builds the About screen: version text, tappable links, a Facebook like button, a Facebook share
 * button and, when one is pending, an upgrade dialog. onCreate creates the CallbackManager and
 * ShareDialog, and onCreateView inflates the layout and configures the like view. initUI then
 * wires the remaining views and listeners. onActivityResult forwards results to the
 * CallbackManager, so the share callback registered in onCreate receives the outcome of a native
 * share. The upgrade check sets UpgradeMessage's static isShown flag before showing the dialog, so
 * later visits skip it while that flag stays true.
 */
package com.alroria.taratalk.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.base.BaseFragment;
import com.alroria.taratalk.ui.servermessage.UpgradeMessage;
import com.alroria.taratalk.utils.ImageUtils;
import com.alroria.taratalk.utils.ServerMessageUtil;
import com.alroria.taratalk_core.utils.Utils;

public class AboutFragment extends BaseFragment {

    private TextView about_info;
    private TextView aboutVersionTextView;
    private TextView about_connect;
    private TextView quickblox;
    private ImageView soundcloud;
    private LikeView likeView;
    private ShareButton shareButton;
    private static final String TAG = AboutFragment.class.getName();
    /**
     * Shared by the share dialog and onActivityResult; results that bypass it never reach the
     * share callback.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title is inherited from BaseFragment and set here, before the view exists.
        title = getString(R.string.nvd_title_about);


        callbackManager = CallbackManager.Factory.create();

        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Success!");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Canceled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, String.format("Error: %s", error.toString()));
            }
        };
        // Needs an attached activity, so the dialog is built in onCreate rather than at field
        // initialisation.
        shareDialog = new ShareDialog(getActivity());
        shareDialog.registerCallback(callbackManager, shareCallback);
    }


    /**
     * Kept as a field so the like view's error listener can reach a context for its Toast after
     * onCreateView returns.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.about, container, false);

        likeView = (LikeView) view.findViewById(R.id.likeViewFacebook);
        likeView.setLikeViewStyle(LikeView.Style.STANDARD);
        // The like target is a page object; errors from the widget are shown as a short toast
        // instead of failing silently.
        likeView.setObjectIdAndType("https://www.facebook.com/examplechat", LikeView.ObjectType.PAGE);
        likeView.setOnErrorListener(new LikeView.OnErrorListener() {
            @Override
            public void onError(FacebookException e) {
                Toast.makeText(view.getContext(), "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        likeView.setEnabled(true);

        initUI(view);
        return view;
    }


    private void initUI(View view) {
        // Lets this fragment add items to the host's options menu.
        setHasOptionsMenu(true);
        // Hyperlink Text
        about_info = (TextView) view.findViewById(R.id.homepage);
        about_info.setClickable(true);
        about_info.setMovementMethod(LinkMovementMethod.getInstance());
        // Each link text is passed through Html.fromHtml, and LinkMovementMethod makes the
        // resulting spans respond to taps; without the movement method the text would show but not
        // open.
        String text = ImageUtils.makeHyperLinkText("http://www.company.example", getResources().getString(R.string.tara_aung_company));
        about_info.setText(Html.fromHtml(text));
        aboutVersionTextView = (TextView) view.findViewById(R.id.aboutVersionTextView);
        // stn_version is a format string filled with the version name read from the host activity.
        aboutVersionTextView.setText(getString(R.string.stn_version,Utils.getAppVersionName(baseActivity)));
        about_connect = (TextView) view.findViewById(R.id.about_connect);
        about_connect.setClickable(true);
        about_connect.setMovementMethod(LinkMovementMethod.getInstance());
        String textConnect = ImageUtils.makeHyperLinkText("http://www.company.example/connect.html", getResources().getString(R.string.about_connect));
        about_connect.setText(Html.fromHtml(textConnect));
        quickblox = (TextView) view.findViewById(R.id.quickblox);
        quickblox.setClickable(true);
        quickblox.setMovementMethod(LinkMovementMethod.getInstance());
        String quickblox_link = ImageUtils.makeHyperLinkText("http://quickblox.com/", "QuickBlox");
        quickblox.setText(Html.fromHtml(quickblox_link));
        soundcloud = (ImageView) view.findViewById(R.id.soundcloud);
        soundcloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.soundcloud.com"));
                startActivity(intent);
            }
        });

        shareButton = (ShareButton) view.findViewById(R.id.shareOnFacebook);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the native share mode is tried; when the Facebook app cannot show that
                // content, an error message is shown instead of falling back to another mode.
                ShareContent content = ServerMessageUtil.getLinkContent(getActivity());
                if (shareDialog.canShow(content, ShareDialog.Mode.NATIVE)) {
                    shareDialog.show(content, ShareDialog.Mode.NATIVE);
                }
                else {
                    ServerMessageUtil.showError(
                            getString(R.string.facebook_share_button_error), getActivity());
                }
            }
        });

        // Shows the server's upgrade dialog when the installed version name differs from the
        // advertised one, a message exists and it has not been shown yet. Setting isShown first
        // stops the next initUI call, for example after returning to this screen, from showing it
        // again.
        if (!Utils.getAppVersionName(getActivity()).equals(UpgradeMessage.newVersionNumber)
                && UpgradeMessage.isNotEmpty() && !UpgradeMessage.isShown) {
            UpgradeMessage.isShown = true;
            ServerMessageUtil.createServerMessageDialog(getActivity(),
                    UpgradeMessage.title, UpgradeMessage.description,
                    UpgradeMessage.newVersionNumber, false, null).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Required for the share callback: without this forwarding, the result of the native share
        // activity is lost.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
