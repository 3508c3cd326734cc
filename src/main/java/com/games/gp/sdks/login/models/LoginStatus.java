/*
 * Three-way result carried by LoginResultMsg; FAIL is the default there.
 */
package com.games.gp.sdks.login.models;

/**
 * Outcome of one sign-in attempt.
 */
public enum LoginStatus {
    SUCCESS,
    FAIL,
    CANCEL
}
