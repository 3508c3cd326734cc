package com.vk.registration.funnels;

import com.vk.stat.sak.scheme.SchemeStatSak;

/** A screen that reports itself to the registration funnel. */
public interface RegistrationFunnelHost {
    SchemeStatSak.EventScreen getEventScreen();
}
