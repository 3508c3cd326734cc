/*
 * Keeps an in-memory copy of the mail box and the actions on it. getMailList replaces the copy
 * from the server's list, delMail removes ids once the server confirms, and receive deletes one
 * mail and then hands over its reward. showMailDialog fetches on the thread pool, copies the list
 * and builds MailDialog on the UI thread. The list is guarded by synchronizing on itself, and
 * SDKCallbacks.OnMailCountChanged is called outside that lock.
 */
package com.games.gp.sdks.user.mail;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.ui.mail.MailDialog;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.user.common.PlaneBiz;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mail box as last fetched from the server: mails {id,title,content,reward}. There is no read
 * flag, so the unread count is the number of mails in the box (fetched minus removed since).
 */
public class MailBiz {

    private static final MailBiz instance = new MailBiz();

    /**
     * Shared between pool threads and callers; every access in this class synchronizes on this
     * list.
     */
    private final List<JSONObject> mails = new ArrayList<>();

    public static MailBiz getInstance() {
        return instance;
    }

    public String getMailList() {
        String reply = PlaneBiz.getInstance().getMailList();
        // An empty or null reply returns null and leaves the cached list as it was.
        if (TextUtils.isEmpty(reply)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(reply);
            // Only a status-1 reply replaces the cache; any other status leaves it as it was and
            // still returns the reply.
            if (json.optInt("status", 0) == 1) {
                JSONArray data = json.optJSONArray("data");
                List<JSONObject> fetched = new ArrayList<>();
                // Built outside the lock, so an element that is not an object throws before the
                // cache is touched; a missing data array yields an empty fetch that clears the
                // box.
                for (int i = 0; data != null && i < data.length(); i++) {
                    fetched.add(data.getJSONObject(i));
                }
                int before;
                synchronized (mails) {
                    before = mails.size();
                    mails.clear();
                    mails.addAll(fetched);
                }
                // Compares sizes only: e.g. 3 mails replaced by 3 different ones fires no
                // callback, while going from 3 to 2 does.
                if (before != fetched.size()) {
                    SDKCallbacks.OnMailCountChanged();
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return reply;
    }

    public int getNeverReadMailNum() {
        synchronized (mails) {
            return mails.size();
        }
    }

    /** Deletes the mails of comma-separated ids on the server and, when it agrees, from the box. */
    public String delMail(String ids) {
        String reply = PlaneBiz.getInstance().delMails(ids);
        try {
            if (!TextUtils.isEmpty(reply) && new JSONObject(reply).optInt("status", 0) == 1) {
                // Split on commas with no trimming: "4,7" matches ids 4 and 7, but "4, 7" looks
                // for " 7".
                List<String> gone = Arrays.asList(ids.split(","));
                boolean changed = false;
                synchronized (mails) {
                    // Walks backwards so remove(i) does not shift the indexes still to be visited.
                    for (int i = mails.size() - 1; i >= 0; i--) {
                        // optString turns a numeric id into its text, so id 4 matches "4".
                        if (gone.contains(mails.get(i).optString("id"))) {
                            mails.remove(i);
                            changed = true;
                        }
                    }
                }
                // Fires only when the server confirmed and at least one cached mail matched.
                if (changed) {
                    SDKCallbacks.OnMailCountChanged();
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return reply;
    }

    /** Takes a mail out of the box; its reward, if any, goes to the game. True when deleted. */
    public boolean receive(JSONObject mail) {
        // Goes through delMail, so the cached box and the count callback are updated before any
        // reward is handed over.
        String reply = delMail(mail.optString("id"));
        try {
            // delMail returns the reply unparsed, so it is parsed again here; a reply that is not
            // status 1, or cannot be read, means no reward.
            if (TextUtils.isEmpty(reply) || new JSONObject(reply).optInt("status", 0) != 1) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // The reward is passed on as its raw string; a mail without one is simply deleted.
        String reward = mail.optString("reward", "");
        if (!TextUtils.isEmpty(reward)) {
            SDKCallbacks.giveUserReward(reward);
        }
        return true;
    }

    public void showMailDialog(final Action<Boolean> callback) {
        // Returns at once; the fetch needs the network and runs on the pool.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The result is ignored: if the fetch fails, the dialog shows the mails cached
                // before.
                getMailList();
                final List<JSONObject> shown;
                synchronized (mails) {
                    // A copy, so the dialog's rows are unaffected when receive or a later fetch
                    // edits the cache.
                    shown = new ArrayList<>(mails);
                }
                GlobalHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the activity that is current when this runnable runs, not when
                        // showMailDialog was called.
                        new MailDialog(GlobalHelper.getmCurrentActivity(), shown, callback).show();
                    }
                });
            }
        });
    }
}
