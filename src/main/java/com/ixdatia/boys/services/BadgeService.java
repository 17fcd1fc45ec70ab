/*
 * Sets the launcher badge to the sum of unread_messages across all stored conversations. Every
 * start command posts this recount to the main thread one second later, and the service asks to be
 * restarted if killed.
 */
package com.ixdatia.boys.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.utils.Config;

import io.realm.Realm;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeService extends Service {

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable applyBadge = new Runnable() {
            @Override
            public void run() {
                Realm convRealm = Realm.getInstance(Config.getConversationsConfig(BadgeService.this));
                // sum returns a Number that intValue truncates; with no conversations the sum is
                // zero, which clears the badge count.
                int badgeCount = convRealm.where(Conversation.class).findAll().sum("unread_messages").intValue();
                convRealm.close();

                ShortcutBadger.applyCount(BadgeService.this, badgeCount);
            }
        };

        mainHandler.postDelayed(applyBadge, 1000);

        return START_STICKY;
    }
}
