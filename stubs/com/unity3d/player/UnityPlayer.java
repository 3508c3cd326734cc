// Stand-in for Unity's messaging entry (the host engine, not part of this project): prints each
// message the game would receive as "[unity] object.method(text)" and keeps them in order so that
// the example and the tests can read what the game received.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final class Message {
        final String object, method, text;
        boolean taken;

        Message(String object, String method, String text) {
            this.object = object;
            this.method = method;
            this.text = text;
        }
    }

    private static final List<Message> received = new ArrayList<>();

    /**
     * No game receives this: the message is only printed and recorded, where Unity calls the named
     * method on the named GameObject.
     */
    public static void UnitySendMessage(String object, String method, String text) {
        System.out.println("[unity] " + object + "." + method + "(" + text + ")");
        synchronized (received) {
            received.add(new Message(object, method, text));
            received.notifyAll();
        }
    }

    /** Every message so far, each as "object.method(text)". */
    public static List<String> messages() {
        List<String> out = new ArrayList<>();
        synchronized (received) {
            for (Message m : received) {
                out.add(m.object + "." + m.method + "(" + m.text + ")");
            }
        }
        return out;
    }

    /** Text of the oldest message to object.method not yet returned here; null after timeoutMs. */
    public static String waitFor(String object, String method, long timeoutMs) {
        // Unity has no such call; each match is handed out once, oldest first.
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Message m : received) {
                    if (!m.taken && m.object.equals(object) && m.method.equals(method)) {
                        m.taken = true;
                        return m.text;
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
        }
    }
}
