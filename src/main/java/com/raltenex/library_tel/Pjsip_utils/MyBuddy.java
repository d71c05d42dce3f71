package com.raltenex.library_tel.Pjsip_utils;

import org.pjsip.pjsua2.Buddy;

/**
 * A watched contact; only named by MyAppObserver.notifyBuddyState, as the app adds no buddies.
 */
public class MyBuddy extends Buddy {
}
