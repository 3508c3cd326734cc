/*
 * Shared static holder with no locking; any thread may read or replace curAccount.
 */
package com.games.gp.sdks.user.common;

public class Cache {
    /** The account of the last successful login in this process, null before it. */
    public static User curAccount;
}
