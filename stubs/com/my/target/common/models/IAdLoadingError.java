// Stand-in for the MyTarget ad network SDK's load error (an outside service, not part of this
// project).
package com.my.target.common.models;

public interface IAdLoadingError {
    int getCode();

    String getMessage();
}
