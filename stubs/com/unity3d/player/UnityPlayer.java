// Stand-in for Unity's messaging entry (the host engine, not part of this project): prints each
// message the game would receive as "[unity] object.method(text)" and keeps them in order so that
// the example and the tests can read what the game received.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String[]> received = new ArrayList<>();
    private static int[] taken = new int[0];

    public static void UnitySendMessage(String object, String method, String text) {
        System.out.println("[unity] " + object + "." + method + "(" + text + ")");
        synchronized (received) {
            received.add(new String[]{object, method, text});
            received.notifyAll();
        }
    }

    /** Every message so far, each as "object.method(text)". */
    public static List<String> messages() {
        List<String> out = new ArrayList<>();
        synchronized (received) {
            for (String[] m : received) {
                out.add(m[0] + "." + m[1] + "(" + m[2] + ")");
            }
        }
        return out;
    }

    /** Text of the oldest message to object.method not yet returned here; null after timeoutMs. */
    public static String waitFor(String object, String method, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                if (taken.length < received.size()) {
                    int[] grown = new int[received.size()];
                    System.arraycopy(taken, 0, grown, 0, taken.length);
                    taken = grown;
                }
                for (int i = 0; i < received.size(); i++) {
                    String[] m = received.get(i);
                    if (taken[i] == 0 && m[0].equals(object) && m[1].equals(method)) {
                        taken[i] = 1;
                        return m[2];
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    received.wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }

    public static void clear() {
        synchronized (received) {
            received.clear();
            taken = new int[0];
        }
    }
}
