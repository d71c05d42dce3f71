// Stand-in for pjsua2's Media: base of the media ports (Call.getMedia gives one per stream).
package org.pjsip.pjsua2;

public class Media {
}
