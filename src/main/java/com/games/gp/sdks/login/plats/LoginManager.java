/*
 * Creates ILogin implementations by reflection from each LoginPlat's class name and caches them.
 * It then lists the enabled ones, in enum declaration order, for the login dialog.
 */
package com.games.gp.sdks.login.plats;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginManager {

    private static HashMap<LoginPlat, ILogin> map = new HashMap<>();

    /**
     * Each platform is instantiated once and cached, including a null for a blank class name or a
     * failed load or cast. A failure is therefore never retried, and later calls get the same
     * object, so stateful implementations keep their stored callback.
     */
    public static ILogin getImpl(LoginPlat type) {
        if (map.containsKey(type)) {
            return map.get(type);
        }
        ILogin ret = null;
        try {
            if (!TextUtils.isEmpty(type.clsName)) {
                ret = (ILogin) Class.forName("com.games.gp.sdks.login.plats.impl." + type.clsName).newInstance();
            }
        } catch (Exception e) {
        }
        map.put(type, ret);
        return ret;
    }

    public static List<ILogin> getLoginTypes() {
        LoginPlat[] datas = LoginPlat.values();
        List<ILogin> ret = new ArrayList<>();
        for (LoginPlat pt : datas) {
            // The result follows the order of LoginPlat.values(). NULL is always skipped because
            // its empty class name yields a null instance.
            ILogin impl = getImpl(pt);
            if (impl != null && impl.enable()) {
                ret.add(impl);
            }
        }
        return ret;
    }


}
