// Stand-in for pjsua2's EpConfig: the endpoint settings given to Endpoint.libInit. The stand-in
// endpoint needs none, so it stays at its defaults.
package org.pjsip.pjsua2;

public class EpConfig {
}
