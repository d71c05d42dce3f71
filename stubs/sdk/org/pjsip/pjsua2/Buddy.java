// Stand-in for pjsua2's Buddy: a contact whose presence is watched. The app only names its
// subclass in a callback that is never called, so it has no members here.
package org.pjsip.pjsua2;

public class Buddy {
}
