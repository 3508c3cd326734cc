// Part of the MyTarget ad network SDK stand-in (an outside service, not part of this project): the
// error both ad kinds report when a slot has no ad.
package com.my.target.ads;

import com.my.target.common.models.IAdLoadingError;

final class NoFill {
    static final IAdLoadingError ERROR = new IAdLoadingError() {
        @Override
        public int getCode() {
            return 2;
        }

        @Override
        public String getMessage() {
            return "no fill";
        }
    };
}
