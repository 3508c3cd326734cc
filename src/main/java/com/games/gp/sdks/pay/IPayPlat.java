/*
 * Package-private hook that returns a platform's PayBase implementation.
 */
package com.games.gp.sdks.pay;

interface IPayPlat {
    PayBase getImpl();
}
