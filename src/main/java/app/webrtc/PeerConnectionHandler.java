/*
 * Sets up and runs one WebRTC peer connection to a single remote peer, identified by peerId, and
 * acts as that connection's PeerConnection.Observer. The offering side calls connect. The
 * answering side calls createConnection with offer false and the remote SDP in card. Either path
 * builds the native PeerConnection and registers the peer and this handler with the PeerManager.
 * It then exchanges SDP and local ICE candidates through the tracker's sendTransfer, while
 * addRemoteIceCandidate applies incoming candidates. The offerer creates the data channel itself,
 * and the answerer gets it in onDataChannel. ICE loss is sent to the connection manager through a
 * single-thread executor, and release tears everything down at most once.
 */
package app.webrtc;

import com.draribex.plugin.adapters.base.ExceptionLogger;
import com.draribex.plugin.core.ExceptionMessages;
import com.draribex.plugin.core.StackTraceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.messaging.MessageQueue;

import app.tracker.TrackerClient;

import media.storage.PeerManager;
import media.storage.RankedPeer;

import org.json.JSONObject;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.IceCandidateErrorEvent;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import settings.VariableSettings;

import core.AppContext;
import common.Assertions;
import common.LogTags;
import common.Logger;

public class PeerConnectionHandler implements PeerConnection.Observer {

    /**
     * Null until createConnection builds it and again after release disposes it; the SDP callbacks
     * read it at callback time through getPeerConnectionOf.
     */
    private PeerConnection peerConnection;
    /**
     * Used as the PeerManager key, as the label of the data channel opened by the offerer, and as
     * remotePeerID in every signaling message sent from here.
     */
    private final String peerId;
    AppContext session;
    /**
     * Set by createDataChannel on the offering side or by onDataChannel on the answering side;
     * createMessageQueue wraps whatever this holds when it runs.
     */
    private DataChannel dataChannel;
    /**
     * One worker thread, so disconnect requests raised in ICE callbacks run off the WebRTC
     * callback thread and in the order they were queued; shut down in release.
     */
    protected final ExecutorService executor;
    private MessageQueue messageQueue;
    /**
     * Holds the most recent observer from createDataChannelObserver so that release can close it.
     */
    DataChannelObserver dataChannelObserver;
    PeerManager peers;

    /**
     * connect stores the join date and the four locality values here, and the same values go to
     * addPeer and into the offer message.
     */
    Date joinDate;
    int sameIP;
    int sameCountry;
    int sameRegion;
    int sameCity;
    /**
     * Flipped once, by release; onDataChannel reads it to ignore a channel that arrives after
     * teardown has begun.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    /**
     * The PeerManager is fetched once here and reused by connect, createConnection and
     * onDataChannel; the executor is built eagerly so release always has one to shut down.
     */
    public PeerConnectionHandler(AppContext session, String peerId) {
        this.session = session;
        peers = session.getPeerManager();
        session.initialize();
        this.peerId = peerId;
        session.initialize();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * The anonymous SdpObservers use this to read the connection field when the callback fires
     * rather than capturing it when the observer is made.
     */
    public static PeerConnection getPeerConnectionOf(PeerConnectionHandler handler) {
        return handler.peerConnection;
    }

    /**
     * Read by the disconnect tasks queued from onIceConnectionChange.
     */
    public static String getPeerIdOf(PeerConnectionHandler handler) {
        return handler.peerId;
    }

    /**
     * Stores the new observer in the field for release and returns null instead of throwing, so
     * both callers can stop setup with a log line.
     */
    private DataChannelObserver createDataChannelObserver() {
        try {
            this.dataChannelObserver = new DataChannelObserver(this.peerId, this.session, this);
            return this.dataChannelObserver;
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error creating DataChannelObserver for peer ").append(peerId).append(": "), LogTags.WEBRTC);

            return null;
        }
    }

    /**
     * Expects the same three keys that onIceCandidate writes (sdpMid, sdpMLineIndex, candidate); a
     * missing or mistyped key makes org.json throw, and the exception is logged and the candidate
     * skipped.
     */
    public void addRemoteIceCandidate(JSONObject iceCandidateArg) {
        try {
            String sdpMid = iceCandidateArg.getString("sdpMid");
            int sdpMLineIndex = iceCandidateArg.getInt("sdpMLineIndex");
            String sdp = iceCandidateArg.getString("candidate");
            IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);

            // Candidates that arrive before createConnection has built the connection, or after
            // release has disposed it, are dropped and not kept for later.
            if (peerConnection != null) {
                peerConnection.addIceCandidate(iceCandidate);
                Logger.info(LogTags.WEBRTC, "Success in adding remote ice candidate " + sdp);
            }

        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("WEBRTC Error adding remote ice candidate : "), " Trace: "), LogTags.WEBRTC);
        }

    }

    /**
     * Offering entry point. It goes ahead unless the PeerManager has an entry for this peer that
     * reports closed. With no entry it connects, with an open entry it connects, and with a closed
     * entry it returns having done nothing.
     */
    public void connect(Date joinDate, int sameIP, int sameCountry, int sameRegion, int sameCity) {
        try {
            Logger.verbose(LogTags.WEBRTC, "Initiating connection with peer : " + this.peerId);
            RankedPeer peer = peers.getPeer(this.peerId);
            if (peer == null || !peer.isClosed()) {
                this.joinDate = joinDate;
                this.sameIP = sameIP;
                this.sameCountry = sameCountry;
                this.sameRegion = sameRegion;
                this.sameCity = sameCity;

                createConnection(true, this.peerId, joinDate, sameIP, sameCountry, sameRegion, sameCity, null);
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error connecting to peer ").append(this.peerId).append(": "), LogTags.WEBRTC);
        }
    }

    /**
     * The peerId parameter shadows the field. The blacklist check, addPeer, the data channel label
     * and the signaling messages use the parameter, while attachHandler uses this.peerId. With
     * offer false, card must hold the remote offer SDP; with offer true it is not read.
     */
    public void createConnection(final boolean offer, final String peerId, final Date joinDate, final int sameIP, final int sameCountry, final int sameRegion, final int sameCity, String card) {
        try {
            final TrackerClient tracker = this.session.getTrackerClient();
            // A blocked peer returns before any native object is created or any PeerManager entry
            // is added.
            if (this.session.getBlackListStorage().isBlocked(peerId)) {
                Logger.info(LogTags.WEBRTC, "Connection requested to an unreliable peer. Request ignored: " + peerId);
                return;
            }
            PeerConnectionFactory peerConnectionFactory = this.session.factory;
            // Without a factory nothing can be built. The two warnings differ only by whether the
            // session reports the native library as missing, and both paths return.
            if (peerConnectionFactory == null) {
                if (this.session.isNativeLibraryMissing()) {
                    Logger.warn(LogTags.WEBRTC, "WebRTC native library unavailable, skipping P2P connection for peer " + peerId);
                } else {
                    Logger.warn(LogTags.WEBRTC, "PeerConnectionFactory not initialized, skipping P2P connection for peer " + peerId);
                }
                return;
            }
            // Answering side: no data channel is opened here; it arrives later through
            // onDataChannel, which also builds the message queue.
            if (!offer) {
                try {
                    // Passing this as the observer routes every connection callback into the
                    // Observer methods below.
                    this.peerConnection = peerConnectionFactory.createPeerConnection(this.session.getPeersConnectionManager().getRtcConfiguration(), this);

                    peers.addPeer(peerId, joinDate, sameIP, sameCountry, sameRegion, sameCity);
                    peers.attachHandler(this.peerId, this);

                    peers.getPeer(peerId).refresh();

                    // Mark the network as ready when no peers are listed.
                    if (peers.getPeers().isEmpty()) {
                        this.session.getPeersConnectionManager().setReady(true);
                    } else {
                        int activePeers = peers.getPeers().size();
                    }
                } catch (Exception e) {
                    StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error creating PeerConnection for answer with peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
                    return;
                }
            } else {
                // Offering side: the connection, the channel and its observer are set up before
                // the peer is registered, so a failure here leaves the PeerManager without an
                // entry for this peer.
                try {
                    this.peerConnection = peerConnectionFactory.createPeerConnection(this.session.getPeersConnectionManager().getRtcConfiguration(), this);

                    DataChannel.Init dataChannelInit = new DataChannel.Init();
                    // Ordered delivery means messages arrive in send order; the other Init fields
                    // keep their library defaults.
                    dataChannelInit.ordered = true;
                    Assertions.checkNotNull(this.peerConnection);
                    // The channel label is the remote peer's id; the answering side receives this
                    // channel through its onDataChannel callback.
                    this.dataChannel = this.peerConnection.createDataChannel(peerId, dataChannelInit);

                    DataChannelObserver dataChannelObserver = createDataChannelObserver();
                    if (dataChannelObserver == null) {
                        Logger.info(LogTags.WEBRTC, "Failed to create DataChannel observer for peer " + peerId);
                        // Returning here also skips addPeer, attachHandler, queue creation and the
                        // offer itself.
                        return;
                    }
                    this.dataChannel.registerObserver(dataChannelObserver);

                    peers.addPeer(peerId, joinDate, sameIP, sameCountry, sameRegion, sameCity);
                    peers.attachHandler(this.peerId, this);

                    // The queue wraps the channel just opened, so it must come after
                    // createDataChannel.
                    createMessageQueue();
                } catch (Exception e) {
                    StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error creating PeerConnection/DataChannel for offer with peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
                    return;
                }
            }
            // Second stage: the offer or the answer is built only after the first stage has
            // finished, because any failure above has already returned.
            if (offer) {
                try {
                    // An optional voice-activity-detection constraint is the only constraint given
                    // to createOffer.
                    MediaConstraints sdpMediaConstraints = new MediaConstraints();
                    sdpMediaConstraints.optional.add(
                            new MediaConstraints.KeyValuePair("VoiceActivityDetection", "true"));
                    // Offer flow in one observer. onCreateSuccess installs the new offer as the
                    // local description and passes the same observer, so completion comes back to
                    // onSetSuccess below. That method then sends the offer through the tracker.
                    // Failures are only logged and nothing retries.
                    this.peerConnection.createOffer(
                            new SdpObserver() {
                                @Override
                                public void onCreateSuccess(SessionDescription sessionDescription) {
                                    try {
                                        Logger.debug(LogTags.WEBRTC, "Local offer created : " + sessionDescription.description);
                                        PeerConnectionHandler.getPeerConnectionOf(PeerConnectionHandler.this).setLocalDescription(this, sessionDescription);
                                    } catch (Exception e) {
                                        StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error during setLocalDescription from offer created : "), " Trace: "), LogTags.WEBRTC);
                                    }
                                }

                                @Override
                                public void onSetSuccess() {
                                    try {
                                        Logger.debug(LogTags.WEBRTC, "Local offer set successfully");
                                        // The SDP is read back from the connection after
                                        // setLocalDescription completes, not taken from the
                                        // created description.
                                        SessionDescription offer = PeerConnectionHandler.getPeerConnectionOf(PeerConnectionHandler.this).getLocalDescription();

                                        JSONObject jsonOffer = new JSONObject();
                                        jsonOffer.put("type", "offer");
                                        jsonOffer.put("sdp", offer.description);

                                        // Besides the SDP, the offer carries the four locality
                                        // values and joinDate as epoch milliseconds from getTime;
                                        // the answer message further down carries only
                                        // remotePeerID and the SDP.
                                        JSONObject message = new JSONObject();
                                        message.put("remotePeerID", peerId);
                                        message.put("description", jsonOffer);
                                        message.put("sameIP", sameIP);
                                        message.put("sameCountry", sameCountry);
                                        message.put("sameRegion", sameRegion);
                                        message.put("sameCity", sameCity);
                                        // A null joinDate throws here, which is caught and logged,
                                        // and the offer is never sent.
                                        message.put("joinDate", joinDate.getTime());

                                        tracker.sendTransfer(message);
                                    } catch (Exception e) {
                                        StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onSetSuccess for offer: "), " Trace: "), LogTags.WEBRTC);
                                    }
                                }

                                @Override
                                public void onCreateFailure(String s) {
                                    Logger.warn(LogTags.WEBRTC, "Failed to create local offer error:" + s);
                                }

                                @Override
                                public void onSetFailure(String s) {
                                    Logger.warn(LogTags.WEBRTC, "Failed to set local description error:" + s);
                                }
                            },
                            sdpMediaConstraints);
                } catch (Exception e) {
                    StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error creating offer for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
                    return;
                }
            } else {
                try {
                    // Answer flow with the same two-stage shape as the offer: the created answer
                    // is set as the local description, and onSetSuccess sends it through the
                    // tracker.
                    final SdpObserver observer = new SdpObserver() {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            try {
                                Logger.debug(LogTags.WEBRTC, "Local answer created after offer");
                                PeerConnectionHandler.getPeerConnectionOf(PeerConnectionHandler.this).setLocalDescription(this, sessionDescription);
                            } catch (Exception e) {
                                StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error during setLocalDescription from answer created : "), " Trace: "), LogTags.WEBRTC);
                            }
                        }

                        @Override
                        public void onSetSuccess() {
                            try {
                                Logger.debug(LogTags.WEBRTC, "Set local description after receiving offer was successful");
                                SessionDescription answer = PeerConnectionHandler.getPeerConnectionOf(PeerConnectionHandler.this).getLocalDescription();

                                JSONObject jsonAnswer = new JSONObject();
                                jsonAnswer.put("type", "answer");
                                jsonAnswer.put("sdp", answer.description);

                                JSONObject message = new JSONObject();
                                message.put("remotePeerID", peerId);
                                message.put("description", jsonAnswer);

                                tracker.sendTransfer(message);
                            } catch (Exception e) {
                                StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onSetSuccess for answer: "), " Trace: "), LogTags.WEBRTC);
                            }
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            Logger.warn(LogTags.WEBRTC, "Failed to create local answer error:" + s);
                        }

                        @Override
                        public void onSetFailure(String s) {
                            Logger.warn(LogTags.WEBRTC, "Failed to set description error:" + s);
                        }
                    };
                    // Observer for applying the remote offer; it only logs, and a failure here
                    // does not stop the createAnswer call below.
                    SdpObserver sdpObserver = new SdpObserver() {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                        }

                        @Override
                        public void onSetSuccess() {
                            Logger.debug(LogTags.WEBRTC, "Setting remote description was successful");
                        }

                        @Override
                        public void onCreateFailure(String s) {
                        }

                        @Override
                        public void onSetFailure(String s) {
                            Logger.warn(LogTags.WEBRTC, "Failed to setting remote description error:" + s);
                        }
                    };
                    // card is wrapped as an OFFER-type description, since this branch only ever
                    // answers an offer.
                    SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.OFFER, card);

                    MediaConstraints iceConstraints = new MediaConstraints();

                    // The remote offer is applied before createAnswer is called, because an answer
                    // can only be made against a remote offer.
                    this.peerConnection.setRemoteDescription(sdpObserver, sessionDescription);
                    this.peerConnection.createAnswer(observer, iceConstraints);
                } catch (Exception e) {
                    StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error creating answer for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
                    return;
                }
            }
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error during connection setup for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    /**
     * Null before the channel is assigned and again after release has closed it.
     */
    public DataChannel getDataChannel() {
        try {
            return this.dataChannel;
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error accessing DataChannel for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
            return null;
        }
    }

    public PeerConnection getPeerConnection() {
        try {
            return this.peerConnection;
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error accessing PeerConnection for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
            return null;
        }
    }

    /**
     * Null until createMessageQueue runs; on the answering side that is only after onDataChannel
     * accepts a channel.
     */
    public MessageQueue getMessageQueue() {
        try {
            return this.messageQueue;
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error accessing MessageQueue for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
            return null;
        }
    }

    /**
     * True from the moment release starts and never reset.
     */
    public boolean isReleased() {
        return this.released.get();
    }

    /**
     * Binds the queue to the current dataChannel value, so both callers run it only after the
     * channel field has been assigned.
     */
    public void createMessageQueue() {
        try {
            this.messageQueue = new MessageQueue(this.session, this.peerId, this.dataChannel);
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error managing DataChannel for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    /**
     * Tears down in a fixed order: the observer, then the channel, then the native connection,
     * then the executor. Each step has its own try, so a failure in one still lets the later ones
     * run.
     */
    public void release() {
        // compareAndSet lets exactly one caller through; repeated or concurrent calls return at
        // once without touching anything.
        if (!this.released.compareAndSet(false, true)) {
            return;
        }

        try {
            if (this.dataChannelObserver != null) {
                this.dataChannelObserver.close();
                this.dataChannelObserver = null;
            }
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error releasing DataChannelObserver for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }

        try {
            // The observer is unregistered before close so that the closing channel does not call
            // back into it; the channel is only touched while the connection is still present.
            if (this.peerConnection != null && this.dataChannel != null) {
                this.dataChannel.unregisterObserver();
                this.dataChannel.close();
                this.dataChannel = null;
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error closing DataChannel for peer ").append(peerId).append(": "), LogTags.WEBRTC);
        }

        try {
            if (this.peerConnection != null) {
                // After dispose the field is nulled, so later addRemoteIceCandidate calls skip the
                // candidate and the SDP callbacks cannot reach the disposed connection.
                this.peerConnection.dispose();
                this.peerConnection = null;
            }
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error closing PeerConnection for peer ").append(peerId).append(": "), LogTags.WEBRTC);
        }

        try {
            // It waits up to retryDelayMs for queued tasks and then interrupts and waits once
            // more, so the caller can block for about twice that delay. For example, a
            // retryDelayMs of 500 means up to roughly one second.
            if (this.executor != null && !this.executor.isShutdown()) {
                executor.shutdown();
                try {
                    if (!executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                        executor.shutdownNow();
                        if (!executor.awaitTermination(VariableSettings.retryDelayMs, TimeUnit.MILLISECONDS)) {
                            Logger.warn("DataChannel", "Executor did not terminate in the specified time.");
                        }
                    }
                } catch (InterruptedException ie) {
                    // If the waiting thread is interrupted, the executor is forced down and the
                    // interrupt flag is restored for the caller.
                    executor.shutdownNow();
                    Thread.currentThread().interrupt();
                }
            }
        } catch (Exception e) {
        }
    }

    // ===== Observer ===== //

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        // Signaling, gathering, receiving, candidate-removal and renegotiation callbacks only log
        // and change no state.
        try {
            Logger.debug(LogTags.WEBRTC, "onSignalingChange : " + signalingState);
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onSignalingChange for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {
        // Defers to the interface default; disconnect decisions come from onIceConnectionChange
        // instead.
        PeerConnection.Observer.super.onConnectionChange(peerConnectionState);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        try {
            Logger.debug(LogTags.WEBRTC, "onIceGatheringChange : " + iceGatheringState);
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onIceGatheringChange for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {

        try {
            Logger.debug(LogTags.WEBRTC, "onIceConnectionChange : " + iceConnectionState + " Peer: " + this.peerId + " Thread: " + Thread.currentThread().getName());
            // DISCONNECTED and CLOSED queue a disconnectPeer call at once, with no wait to see
            // whether ICE recovers. Teardown is left to the connection manager. Once release has
            // shut the executor down, execute throws RejectedExecutionException, which the outer
            // catch logs.
            if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED || iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
                // Disconnect peer
                this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PeerConnectionHandler.this.session.getPeersConnectionManager().disconnectPeer(PeerConnectionHandler.getPeerIdOf(PeerConnectionHandler.this));
                        } catch (Exception e) {
                            ExceptionLogger.logError(e, new StringBuilder("Error disconnecting peer ").append(peerId).append(": "), LogTags.WEBRTC);
                        }
                    }
                });
            }
            // FAILED takes the same disconnect path; every other state, such as CHECKING or
            // CONNECTED, is only logged.
            if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                // Disconnect peer
                this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PeerConnectionHandler.this.session.getPeersConnectionManager().disconnectPeer(PeerConnectionHandler.getPeerIdOf(PeerConnectionHandler.this));
                        } catch (Exception e) {
                            ExceptionLogger.logError(e, new StringBuilder("Error disconnecting peer ").append(peerId).append(": "), LogTags.WEBRTC);
                        }
                    }
                });
            }
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onIceConnectionChange for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        try {
            Logger.debug(LogTags.WEBRTC, "onIceConnectionReceivingChange : " + b);
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onIceConnectionReceivingChange for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        try {
            // The keys match what addRemoteIceCandidate reads on the far side, so each local
            // candidate can be rebuilt there unchanged.
            JSONObject ice = new JSONObject();
            ice.put("candidate", iceCandidate.sdp);
            ice.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            ice.put("sdpMid", iceCandidate.sdpMid);
            JSONObject message = new JSONObject();
            message.put("remotePeerID", this.peerId);
            message.put("candidate", ice);

            // Each candidate is sent as soon as WebRTC reports it, rather than collected and sent
            // in one batch.
            session.getTrackerClient().sendTransfer(message);

            Logger.debug("IceCandidate", "onIceCandidate: " + iceCandidate.sdp + " for peer " + peerId);
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Failed to handle onIceCandidate event: "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onIceCandidateError(IceCandidateErrorEvent event) {
        // Candidate errors go to the interface default and are not logged here.
        PeerConnection.Observer.super.onIceCandidateError(event);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        try {
            Logger.debug(LogTags.WEBRTC, "WEBRTC onIceCandidatesRemoved");
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onIceCandidatesRemoved for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        try {
            PeerConnection.Observer.super.onSelectedCandidatePairChanged(event);
            Logger.debug(LogTags.WEBRTC, "WEBRTC onSelectedCandidatePairChanged : " + event);
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onSelectedCandidatePairChanged for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onDataChannel(final DataChannel dataChannel) {

        try {
            // A channel that arrives during or after release is ignored, so no observer or queue
            // is attached to a torn-down handler.
            if (released.get()) {
                return;
            }
            boolean exists = false;
            RankedPeer rankedPeerObj = peers.getPeer(this.peerId);
            // Check if the peer is registered
            if (rankedPeerObj != null) {
                // A registered peer with a non-null cancellable counts as accepted. A missing
                // entry or a null cancellable sends the peer to disconnectPeer instead.
                if (rankedPeerObj.getCancellable() != null) {
                    exists = true;
                }
            }
            if(exists) {
                // Replaces any channel this handler already held; the new observer and queue are
                // built around this one.
                this.dataChannel = dataChannel;

                DataChannelObserver dataChannelObserver = createDataChannelObserver();
                if (dataChannelObserver == null) {
                    Logger.info(LogTags.WEBRTC, "Failed to create DataChannel observer for peer " + peerId);
                    return;
                }
                this.dataChannel.registerObserver(dataChannelObserver);

                // Notify listeners that the peer connection was added
                ArrayList<HashMap<String, String>> events = new ArrayList<>();
                HashMap<String, String> event = new HashMap<>();
                event.put("modification", "add");
                event.put("uuid", this.peerId);
                events.add(event);
                this.session.getEventBus().getEmitter().emit("peerConnectedRefreshed", events);

                // The queue is created after the observer is registered and the event is emitted,
                // and it wraps the channel assigned above.
                createMessageQueue();
            } else {
                try {
                    this.session.getPeersConnectionManager().disconnectPeer(this.peerId);
                } catch (Exception e) {
                    ExceptionLogger.logError(e, new StringBuilder("Error disconnecting unregistered peer ").append(peerId).append(": "), LogTags.WEBRTC);
                }
            }
            // Because && binds tighter than ||, this means the list is empty, or the list has
            // exactly one peer and this peer had no entry when checked above. For example, peers
            // {other} with no entry for this peer sets ready. Peers {this} with an entry changes
            // nothing. The check runs on both the accept and the disconnect branch.
            if (peers.getPeers().isEmpty() || peers.getPeers().size() == 1 && rankedPeerObj == null) {
                this.session.getPeersConnectionManager().setReady(true);
            }
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onDataChannel for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        // Track callbacks go to the interface defaults; this handler uses only the data channel.
        PeerConnection.Observer.super.onAddTrack(rtpReceiver, mediaStreams);
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
        PeerConnection.Observer.super.onTrack(transceiver);
    }

    @Override
    public void onRemoveTrack(RtpReceiver rtpReceiver) {
        PeerConnection.Observer.super.onRemoveTrack(rtpReceiver);
    }

    @Override
    public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState newState) {
        try {
            // Only logged; the disconnect decisions are made on the legacy onIceConnectionChange
            // callback.
            PeerConnection.Observer.super.onStandardizedIceConnectionChange(newState);
            Logger.debug(LogTags.WEBRTC, "WEBRTC onStandardizedIceConnectionChange : " + newState + " Peer: " + this.peerId);
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onStandardizedIceConnectionChange for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }

    @Override
    public void onRenegotiationNeeded() {
        try {
            // No new offer is made here, so renegotiation requests are only logged.
            Logger.debug(LogTags.WEBRTC, "WEBRTC onRenegotiationNeeded");
        } catch (Exception e) {
            StackTraceLogger.logStackTraceError(e, ExceptionMessages.appendExceptionMessage(e, new StringBuilder("Error in onRenegotiationNeeded for peer ").append(peerId).append(": "), " Trace: "), LogTags.WEBRTC);
        }
    }
}
