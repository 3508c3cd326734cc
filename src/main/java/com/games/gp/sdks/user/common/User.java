/*
 * Plain data holder with public fields, filled by UserNet from the server's data.user object;
 * strings default to empty and regTime to 0.
 */
package com.games.gp.sdks.user.common;

/**
 * One guest account as the server returns it and the login records keep it. Ordered by regTime, so
 * the last of a sorted list is the newest account.
 */
public class User implements Comparable<User> {
    public String uid = "";
    public String nickname = "";
    public String username = "";
    public long regTime;

    @Override
    public int compareTo(User other) {
        // Long.compare avoids the overflow that subtracting two regTime values could cause; equal
        // times compare as 0.
        return Long.compare(regTime, other.regTime);
    }
}
