/*
 * Runs a setup pager and then hands over to MainActivity. onCreate picks the first page from the
 * stored token, nickname and an optional "name" extra. onNextPage skips pages whose step is
 * already done, and onPreviousPage steps back one page. When setup ends, a session that began
 * without a valid token first starts a photo and video sync and a heartbeat.
 */
package com.ixdatia.boys.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixdatia.boys.App;
import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.InitializationAdapter;
import com.ixdatia.boys.interfaces.OnInitializationFragmentListener;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import me.relex.circleindicator.CircleIndicator;

public class InitializationActivity extends BatchBaseActivity implements OnInitializationFragmentListener {

    /**
     * Static, so these values outlive this instance. Nothing here resets them.
     */
    public static boolean shouldSetNickName = false;
    public static String nickName = "";

    ViewPager mViewPager;
    Boolean tokenValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initialization);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        InitializationAdapter adapter = new InitializationAdapter(this, false);

        mViewPager.setAdapter(adapter);
        indicator.setViewPager(mViewPager);
        // Trace: a valid token, a nickname and a "name" extra give page 2 and save the extra. A
        // valid token and nickname without the extra give page 3. A valid token without a nickname
        // gives page 2. No valid token gives page 0.
        tokenValid = UserHelpers.getUserTokenValid(this);

        // Choose the starting page from the user's current state
        if (tokenValid) {
            if (UserHelpers.userHasPseudo(this)) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().getString("name") != null) {
                        shouldSetNickName = true;
                        nickName = getIntent().getExtras().getString("name");
                        mViewPager.setCurrentItem(2);
                    } else {
                        mViewPager.setCurrentItem(3);
                    }
                } else {
                    mViewPager.setCurrentItem(3);
                }

            } else {
                mViewPager.setCurrentItem(2);
            }
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onNextPage() {
        // nextItem 4 is handled as leaving the pager; it goes to the exit code below.
        int nextItem = mViewPager.getCurrentItem() + 1;
        switch (nextItem) {
            case 1:
                mViewPager.setCurrentItem(1, true);
                return;
            case 2:
                // Création de pseudo - controle s'il a déjà été crée
                if (!UserHelpers.userHasPseudo(this) || UserHelpers.getUser(this).getBirth_date() == null) {
                    mViewPager.setCurrentItem(nextItem);
                    return;
                }
                // Pseudo already set: continue with the photo check
            case 3:
                // From page 1, with nickname and birth date set, this check is reached with
                // nextItem 2. A user who has a photo or has the photo-ignore flag set skips page 3
                // and leaves.
                if (!UserHelpers.userHasPhoto(this) && !UserHelpers.getUserPhotoIgnore(this)) {
                    mViewPager.setCurrentItem(3);
                    return;
                }
                break;
            case 4:
                break;
            default:
                mViewPager.setCurrentItem(nextItem, true);
                return;
        }

        // tokenValid is read only in onCreate. The sync runs off the UI thread, and heartbeat
        // exceptions are printed and swallowed so navigation still happens.
        if (!tokenValid) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoHelpers.syncPhotosWithServer(getApplicationContext());
                    VideoHelpers.syncVideosWithServer(getApplicationContext());
                }
            }).start();
            try {
                ((App) getApplicationContext()).heartbeat(UserHelpers.getUserToken(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        // Removes this activity from the back stack, so Back from MainActivity does not return to
        // setup.
        finish();
    }

    @Override
    public void onPreviousPage() {
        // On page 0 this asks for -1, which ViewPager clamps to 0, so nothing moves.
        int nextItem = mViewPager.getCurrentItem() - 1;
        mViewPager.setCurrentItem(nextItem);
    }
}
