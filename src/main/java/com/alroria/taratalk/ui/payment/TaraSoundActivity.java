/*
 * Opened through start(). onCreate calls createEmojiImagesPairs before it reads
 * PremiumStarUtils.imageIDs, then adds one fixed-size image per id to the grid. Finally it passes
 * the signed-in user's status to applyPremiumStars for the three star views.
 */
package com.alroria.taratalk.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.quickblox.users.model.QBUser;
import com.alroria.taratalk.R;
import com.alroria.taratalk.utils.PremiumStarUtils;
import com.alroria.taratalk_core.models.AppSession;

/**
 * The store's sound item. This build has no in-app billing (BuildConfig.HAS_IAB is false), so
 * nothing is sold here: it shows the premium stars there are and the signed-in user's own star.
 */
public class TaraSoundActivity extends Activity {

    /**
     * No flags are added, so a non-activity context would need FLAG_ACTIVITY_NEW_TASK for this to
     * start.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TaraSoundActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tarasounds);
        setContentView(R.layout.activity_tara_sound);

        PremiumStarUtils.createEmojiImagesPairs();
        GridLayout premiumStars = (GridLayout) findViewById(R.id.premium_stars);
        // Converts 48 dp to pixels, so a density of 2.0 gives 96 px squares.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (Integer imageId : PremiumStarUtils.imageIDs) {
            ImageView star = new ImageView(this);
            star.setImageResource(imageId);
            premiumStars.addView(star, size, size);
        }

        QBUser user = AppSession.getSession().getUser();
        // With no signed-in user the status is null, and it is passed on as is.
        String userCustomStatus = user == null ? null
                : PremiumStarUtils.getAppSessionUserCustomData(user).getStatus();
        PremiumStarUtils.applyPremiumStars(userCustomStatus, this,
                (ImageView) findViewById(R.id.star_one),
                (ImageView) findViewById(R.id.star_two),
                (ImageView) findViewById(R.id.star_three));
    }
}
