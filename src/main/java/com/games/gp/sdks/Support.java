package com.games.gp.sdks;

/**
 * The SDK's own name for the shared transport (GPHttp uses it).
 */
public class Support extends com.support.utils.Support {
}
