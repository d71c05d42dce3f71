// Stand-in for pjsua2's Call: one SIP call, with no far end on the network. Each state change
// happens at once and its onCallState (and, when the call is confirmed, onCallMediaState) is
// posted to the main looper, as pjsua calls back from its own thread; getInfo() reads the
// current state.
//   makeCall                      -> CALLING
//   far end answers               -> CONFIRMED, one active audio stream
//   answer(< 300) on an incoming  -> CONFIRMED, one active audio stream
//   answer(>= 300) on an incoming -> DISCONNECTED
//   hangup, or far end hangs up   -> DISCONNECTED
// Test hooks play the far end: remoteAnswer() and remoteHangup() on a call, and
// Call.remoteCall(account, fromUri), which posts account.onIncomingCall with a new call id (the
// app then wraps it with new Call(account, id); the call starts INCOMING).
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Call {

    // A call as pjsua keeps it, under its id, until it is disconnected.
    private static final class Line {
        final int id;
        final String localUri;
        final String remoteUri;
        final AudioMedia audio = new AudioMedia();
        pjsip_inv_state state;
        Call owner;

        Line(int id, String localUri, String remoteUri, pjsip_inv_state state) {
            this.id = id;
            this.localUri = localUri;
            this.remoteUri = remoteUri;
            this.state = state;
        }
    }

    private static final HashMap<Integer, Line> lines = new HashMap<>();
    private static int lastId = -1;

    private final Account account;
    private Line line;

    /** call_id -1 for a new outgoing call, or the id given by onIncomingCall. */
    public Call(Account acc, int call_id) {
        this.account = acc;
        if (call_id >= 0) {
            line = lines.get(call_id);
            if (line != null) {
                line.owner = this;
            }
        }
    }

    public int getId() {
        return line == null ? -1 : line.id;
    }

    public void makeCall(String dst_uri, CallOpParam prm) throws Exception {
        if (line != null) {
            throw new Exception("makeCall: call is already in use");
        }
        line = open(account.getInfo().getUri(), dst_uri, pjsip_inv_state.PJSIP_INV_STATE_CALLING);
        line.owner = this;
        postState(line, false);
    }

    public void answer(CallOpParam prm) throws Exception {
        if (line == null || line.state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
            throw new Exception("answer: not an incoming call");
        }
        pjsip_status_code code = prm.getStatusCode();
        if (code == null || code.swigValue() < 300) {
            confirm(line);
        } else {
            end(line);
        }
    }

    public void hangup(CallOpParam prm) throws Exception {
        if (line == null || line.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw new Exception("hangup: call is not active");
        }
        end(line);
    }

    public CallInfo getInfo() throws Exception {
        if (line == null) {
            throw new Exception("getInfo: invalid call");
        }
        CallMediaInfoVector media = new CallMediaInfoVector();
        if (line.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
        }
        // "sip:user@host:port" -> "<sip:user@127.0.0.1:localport>"
        String user = line.localUri.substring(line.localUri.indexOf(':') + 1);
        if (user.indexOf('@') >= 0) {
            user = user.substring(0, user.indexOf('@'));
        }
        String contact = "<sip:" + user + "@127.0.0.1:" + Endpoint.localPort + ">";
        return new CallInfo(line.localUri, line.remoteUri, contact, line.state, media);
    }

    /** The audio stream of index med_idx while the call is confirmed, else null. */
    public Media getMedia(long med_idx) {
        if (line != null && line.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED && med_idx == 0) {
            return line.audio;
        }
        return null;
    }

    /** Drops this object; a call still active ends without callbacks. */
    public void delete() {
        if (line != null) {
            if (line.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                line.state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
                lines.remove(line.id);
            }
            line.owner = null;
            line = null;
        }
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    /** Test hook: the far end answers this outgoing call while it is CALLING. */
    public void remoteAnswer() {
        if (line == null || line.state != pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
            throw new IllegalStateException("remoteAnswer: no outgoing call is ringing");
        }
        confirm(line);
    }

    /** Test hook: the far end hangs up this call. */
    public void remoteHangup() {
        if (line == null || line.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw new IllegalStateException("remoteHangup: call is not active");
        }
        end(line);
    }

    /** Test hook: a call from fromUri arrives at acc; returns the new call's id. */
    public static int remoteCall(final Account acc, String fromUri) throws Exception {
        Line l = open(acc.getInfo().getUri(), fromUri, pjsip_inv_state.PJSIP_INV_STATE_INCOMING);
        final OnIncomingCallParam prm = new OnIncomingCallParam(l.id);
        post(new Runnable() {
            @Override
            public void run() {
                acc.onIncomingCall(prm);
            }
        });
        return l.id;
    }

    private static Line open(String localUri, String remoteUri, pjsip_inv_state state) {
        lastId++;
        Line l = new Line(lastId, localUri, remoteUri, state);
        lines.put(l.id, l);
        return l;
    }

    private static void confirm(Line l) {
        l.state = pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
        postState(l, true);
    }

    private static void end(Line l) {
        l.state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
        lines.remove(l.id);
        postState(l, false);
    }

    // The callbacks go to the object that holds the call when they run.
    private static void postState(final Line l, boolean media) {
        post(new Runnable() {
            @Override
            public void run() {
                if (l.owner != null) {
                    l.owner.onCallState(new OnCallStateParam());
                }
            }
        });
        if (media) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (l.owner != null) {
                        l.owner.onCallMediaState(new OnCallMediaStateParam());
                    }
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
